// Stand-in for q.rorbin.badgeview (stubs/): a small badge view drawing a number over a target view; not the real library.
package q.rorbin.badgeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Shows [getBadgeNumber] in a filled circle at a corner of the bound target: 0 hides it, a negative number shows a dot. */
class QBadgeView(context: Context) : View(context) {

    private var number = 0
    private var gravity = Gravity.END or Gravity.TOP
    private val color = 0xFFE84E40.toInt()
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11 * resources.displayMetrics.scaledDensity; textAlign = Paint.Align.CENTER }

    init {
        visibility = GONE
    }

    private val text get() = if (number < 0) "" else if (number > 99) "99+" else number.toString()

    /** Puts the target and this badge together in a FrameLayout where the target stood in its parent. */
    fun bindTarget(target: View): QBadgeView {
        val parent = target.parent as? ViewGroup ?: throw IllegalStateException("target has no parent")
        val index = parent.indexOfChild(target)
        val params = target.layoutParams
        parent.removeView(target)
        val frame = FrameLayout(context)
        frame.addView(target, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        (this.parent as? ViewGroup)?.removeView(this)
        frame.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
        parent.addView(frame, index, params)
        return this
    }

    fun getBadgeNumber() = number

    fun setBadgeNumber(badgeNumber: Int): QBadgeView {
        number = badgeNumber
        visibility = if (number == 0) GONE else VISIBLE
        requestLayout()
        invalidate()
        return this
    }

    fun setBadgeGravity(gravity: Int) = apply {
        this.gravity = gravity
        (layoutParams as? FrameLayout.LayoutParams)?.let { it.gravity = gravity; layoutParams = it }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (number < 0) (8 * density).toInt() else (paint.fontSpacing + 4 * density).toInt()
        val width = maxOf(height, (paint.measureText(text) + 8 * density).toInt())
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (number == 0) return
        val r = minOf(width, height) / 2f
        paint.color = color
        paint.setShadowLayer(density, 0f, density / 2, 0x55000000)
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, paint)
        paint.clearShadowLayer()
        paint.color = Color.WHITE
        canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint)
    }
}
