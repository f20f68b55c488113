/*
 * Eases 0 to 1 as 3x² − 2x³, so motion starts and ends slowly, and 0.5 maps to 0.5.
 */
package fentario.mchatcore.ui.view.spin

import android.view.animation.Interpolator
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class SmoothSpinInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val squared = input * input
        return 3 * squared - 2 * (input * squared)
    }
}
