/*
 * Shrinks a TextView's text size until the text fits the view's padded area. It starts from the
 * maximum size and steps down one sp at a time to a floor. Changes to size, text, max lines, max
 * width and the size limits each post a refit, so the refit runs after layout and uses the view's
 * current width and height. When maxLines is positive, the fit is checked by laying the text out
 * in a StaticLayout. Otherwise only the single-line text width is measured.
 */
package fentario.mchatcore.ui.view

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import fentario.rings.R

class AutoFitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The floor is kept in sp, and refitText converts it to pixels.
     */
    private var minTextSize = 8f // sp
    /**
     * The ceiling is kept in pixels. init replaces it with the XML text size, and setMaxTextSize
     * converts its sp argument before storing it.
     */
    private var maxTextSize = 48f
    /**
     * A separate paint used only for measuring, so trial sizes never change the displayed paint.
     */
    private val testPaint = TextPaint()

    init {
        testPaint.set(paint)
        maxTextSize = textSize

        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.AutoFitTextView).apply {
                // The attribute is read in pixels and stored as sp, which refitText converts back.
                minTextSize = getDimension(R.styleable.AutoFitTextView_minTextSize, spToPx(minTextSize)) /
                    resources.displayMetrics.scaledDensity
                recycle()
            }
        }
    }

    private fun isTextFitting(
        text: CharSequence,
        availableWidth: Int,
        availableHeight: Int,
        testTextSize: Float,
        maxLinesLimit: Int
    ): Boolean {
        // Each trial sets its size on the measuring paint before laying out or measuring.
        testPaint.textSize = testTextSize

        return if (maxLinesLimit > 0) {
            // 多行模式
            val builder = StaticLayout.Builder.obtain(
                text, 0, text.length,
                testPaint, availableWidth
            )
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setIncludePad(includeFontPadding)

            val layout = builder.build()
            val lineCount = layout.lineCount

            // The text fails to fit if it needs more lines than allowed, leaves characters after
            // the last line, or produces no lines while being non-empty.
            if (lineCount > maxLinesLimit) return false
            if (lineCount > 0 && layout.getLineEnd(lineCount - 1) < text.length) return false
            if (lineCount <= 0 && text.isNotEmpty()) return false
            // Once the line checks pass, the last test is the layout height against the padded
            // height.
            layout.height <= availableHeight
        } else {
            // 单行模式
            val textWidth = testPaint.measureText(text.toString())
            textWidth <= availableWidth
        }
    }

    private fun refitText() {
        val text = this.text ?: return
        if (text.isEmpty()) return

        val viewWidth = width
        val viewHeight = height
        // Before the first layout, width and height are zero, so nothing is done. onSizeChanged
        // posts another refit once a size exists.
        if (viewWidth <= 0 || viewHeight <= 0) return

        // A non-positive maxWidth is treated as no limit, so the full view width is used.
        val maxWidth = if (this.maxWidth > 0) minOf(this.maxWidth, viewWidth) else viewWidth
        val availableWidth = maxWidth - paddingLeft - paddingRight
        val availableHeight = viewHeight - paddingTop - paddingBottom
        if (availableWidth <= 0 || availableHeight <= 0) return

        val minSizePx = spToPx(minTextSize)
        // The step is one sp in pixels. For example, with scaledDensity 3, a 48px maximum and an
        // 8sp (24px) floor, the loop tries 48, 45, 42 and so on down to 24.
        val step = spToPx(1f)

        var sizePx = maxTextSize
        var bestSizePx = minSizePx

        val maxLinesLimit = maxLines

        // 从最大字号开始逐步减小，取第一个能容纳文本的字号
        do {
            // The first size that fits wins. If the starting size is already below the floor, it
            // is used as is. If no size fits, bestSizePx keeps the floor.
            if (sizePx < minSizePx || isTextFitting(text, availableWidth, availableHeight, sizePx, maxLinesLimit)) {
                bestSizePx = sizePx
                break
            }
            sizePx -= step
        } while (sizePx >= minSizePx)

        // 设置最佳字号
        setTextSize(TypedValue.COMPLEX_UNIT_PX, bestSizePx)
    }

    private fun spToPx(sp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            resources.displayMetrics
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 应用最大宽度限制
        val maxWidth = this.maxWidth
        if (maxWidth > 0 && measuredWidth > maxWidth) {
            // Clamps the measured width to maxWidth and keeps the measured height.
            setMeasuredDimension(maxWidth, measuredHeight)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            // Posting delays the refit until after the current layout pass has finished.
            post { refitText() }
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        post { refitText() }
    }

    override fun setMaxLines(maxlines: Int) {
        super.setMaxLines(maxlines)
        post { refitText() }
    }

    fun setMaxTextSize(maxSize: Float) {
        // The value is stored in pixels to match maxTextSize's unit.
        maxTextSize = spToPx(maxSize) // 注意：这里需要转换
        post { refitText() }
    }

    override fun setMaxWidth(maxPixels: Int) {
        super.setMaxWidth(maxPixels)
        post { refitText() } // 最大宽度变化时重新计算
    }

    fun setMinTextSize(minSize: Float) {
        // The value is stored in sp, unlike the maximum size.
        minTextSize = minSize
        post { refitText() }
    }
}
