/*
 * An animation interpolator that evaluates a cubic Bezier with end values 0 and 1 and control
 * values p1y and p2y, using the input fraction directly as the curve parameter.
 */
package fentario.mchatcore.ui.view

import android.view.animation.Interpolator

class BezierInterpolator(
    private val p1x: Float,
    private val p1y: Float,
    private val p2x: Float,
    private val p2y: Float
) : Interpolator {

    /**
     * Every control coordinate must lie in 0..1, or construction throws IllegalArgumentException.
     */
    init {
        require(p1x in 0f..1f) { "p1x must be between 0 and 1, got $p1x" }
        require(p1y in 0f..1f) { "p1y must be between 0 and 1, got $p1y" }
        require(p2x in 0f..1f) { "p2x must be between 0 and 1, got $p2x" }
        require(p2y in 0f..1f) { "p2y must be between 0 and 1, got $p2y" }
    }

    // 仅使用控制点的 y 坐标，直接以 t 作为曲线参数
    private fun cubicBezier(t: Float, p1x: Float, p1y: Float, p2x: Float, p2y: Float): Float {
        val clampedT = t.coerceIn(0f, 1f)

        val u = 1 - clampedT
        val tSquared = clampedT * clampedT
        // For example, with p1y 0.25, p2y 0.75 and t 0.5, the terms are 0.09375 + 0.28125 + 0.125,
        // which gives 0.5.
        return (u * u * 3 * clampedT * p1y +
                u * 3 * tSquared * p2y +
                tSquared * clampedT).coerceIn(0f, 1f)
    }

    override fun getInterpolation(input: Float): Float {
        return cubicBezier(input, p1x, p1y, p2x, p2y)
    }

    companion object
}
