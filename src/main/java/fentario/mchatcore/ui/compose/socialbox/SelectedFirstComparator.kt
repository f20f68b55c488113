/*
 * Orders users so that those whose userId is in selected come first.
 */
package fentario.mchatcore.ui.compose.socialbox

import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo

internal class SelectedFirstComparator(private val selected: List<Int>) : Comparator<SimpleUserInfo> {
    override fun compare(first: SimpleUserInfo, second: SimpleUserInfo): Int {
        val s1 = !selected.contains(first.userId)
        val s2 = !selected.contains(second.userId)

        // false sorts before true, so if first is selected and second is not,
        // false.compareTo(true) gives -1, and equal status gives 0.
        return s1.compareTo(s2)
    }
}
