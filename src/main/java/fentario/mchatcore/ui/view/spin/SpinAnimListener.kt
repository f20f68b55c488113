/*
 * Callback interface with one no-argument method, onSpinEnd, that returns nothing.
 */
package fentario.mchatcore.ui.view.spin

interface SpinAnimListener {
    fun onSpinEnd()
}
