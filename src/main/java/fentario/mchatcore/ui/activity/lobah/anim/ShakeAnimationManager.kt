/*
 * Declares ShakeAnimationManager as a class with no fields or methods, so an instance holds no
 * state.
 */
package fentario.mchatcore.ui.activity.lobah.anim

class ShakeAnimationManager {


}
