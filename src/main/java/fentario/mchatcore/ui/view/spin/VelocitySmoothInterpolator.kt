/*
 * Maps elapsed fraction to progress: linear to 0.3, then cubic ease-out to 1, e.g. 0.65 gives
 * 0.9125; speed triples at the 0.3 joint.
 */
package fentario.mchatcore.ui.view.spin

import android.view.animation.Interpolator

class VelocitySmoothInterpolator(
    private val initialVelocity: Float,
    private val totalAngle: Float,
    private val duration: Long
) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        return if (input <= 0.3f) {
            input / 0.3f * 0.3f
        } else {
            val x = 1f - (input - 0.3f) / 0.7f
            0.3f + (1f - x * x * x) * 0.7f
        }
    }
}
