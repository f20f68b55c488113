/*
 * Orders users so that those whose userId is in the given list come first.
 */
package fentario.mchatcore.ui.compose.socialbox

import java.util.Comparator

import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo

/**
 * 用于排序，true排在false前面
 */
internal class SelectedUserComparator<T>(private val selectedInlined: List<Int>) :
    Comparator<T> {
    /**
     * Negating membership makes selected users compare as false, which sorts before true; two
     * selected or two unselected users compare equal.
     */
    override fun compare(o1: T, o2: T): Int {
        val result =
            compareValues(
                !selectedInlined.contains((o1 as SimpleUserInfo).userId),
                !selectedInlined.contains((o2 as SimpleUserInfo).userId)
            )
        return result
    }
}
