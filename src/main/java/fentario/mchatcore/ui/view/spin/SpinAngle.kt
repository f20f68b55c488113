/*
 * Six rotations in 60-degree steps from 0 to 300, each holding its degrees.
 */
package fentario.mchatcore.ui.view.spin

enum class SpinAngle(val degree: Float) {
    ANGLE_0(0f),
    ANGLE_60(60f),
    ANGLE_120(120f),
    ANGLE_180(180f),
    ANGLE_240(240f),
    ANGLE_300(300f),
}
