@file:JvmName("ImageUtilsKotlin")

package com.renleren.utils

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

/**
 * Screen density
 */
var density: Float = 1f

/**
 * Set screen density
 *
 * @param resources resources
 */
fun setDensity(resources: Resources) {
    // Until this runs, density keeps its default of 1.0.
    density = resources.displayMetrics.density
}

/**
 * Gets a dynamic colored circle
 *
 * @param color color as ARGB
 * @return Shape drawable
 */
fun getOvalDrawable(color: Int): ShapeDrawable {
    val ret = ShapeDrawable(OvalShape())
    ret.paint.color = color
    return ret
}

/**
 * Gets a dynamic stroke-colored circle
 *
 * @param color color as ARGB
 * @return Shape drawable
 */
fun getBorderedOvalDrawable(color: Int, width: Int): ShapeDrawable {
    val ret = ShapeDrawable(OvalShape())
    ret.paint.color = color
    ret.paint.style = Paint.Style.STROKE
    // The width goes to the paint as given, in pixels. It is not multiplied by density.
    ret.paint.strokeWidth = width.toFloat()
    return ret
}
