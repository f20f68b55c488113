/*
 * Gift target kinds, each paired with a fixed integer type code.
 */
package fentario.mchatcore.ui.compose.socialbox

enum class GiftType(val type: Int) {
    SINGLE_USER(1), MULTI_USER(2), PUBLIC_ROOM(3)
}
