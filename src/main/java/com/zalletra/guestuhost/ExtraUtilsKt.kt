@file:JvmName("ExtraUtilsKt")

package com.zalletra.guestuhost

// Runs body when c is false; body has to leave the calling scope.
fun guard(c: Boolean, body: () -> Nothing) { if (!c) body() }
