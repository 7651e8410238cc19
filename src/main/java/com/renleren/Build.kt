/*
 * Top-level checks of the running device's Android API level, each comparing Build.VERSION.SDK_INT
 * with a version code; the isAtLeast forms are inclusive lower bounds.
 */
package com.renleren

import android.os.Build

fun isAtLeastLollipop() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

fun isAtLeastMarshmallow() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
fun isMarshmallow() = Build.VERSION.SDK_INT == Build.VERSION_CODES.M

fun isAtLeastNougat() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
/**
 * True on both N and N_MR1, since the range is inclusive.
 */
fun isNougat() = Build.VERSION.SDK_INT in Build.VERSION_CODES.N..Build.VERSION_CODES.N_MR1

fun isAtLeastOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun isAtLeastPie() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
