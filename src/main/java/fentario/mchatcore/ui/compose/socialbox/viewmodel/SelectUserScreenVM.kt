/*
 * Keeps Compose-observable state for picking users: the full user list and the chosen ids, so the
 * UI redraws on each change. Callers fill both through the setters, flip ids with toggleUser and
 * empty both with clear.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo

class SelectUserScreenVM() : ViewModel() {
    var allUsers = mutableStateOf(listOf<SimpleUserInfo>())
        private set
    var onClose:(()->Unit)? = null

    var selectedUserIds = mutableStateListOf<Int>()
        private set

    fun clear(){
        allUsers.value = emptyList()
        selectedUserIds.clear()
    }

    fun setAllUsers(users:List<SimpleUserInfo>){
        allUsers.value = users
    }

    fun setSelectedUserIds(ids:List<Int>){
        selectedUserIds.clear()
        selectedUserIds.addAll(ids)
    }

    /**
     * Removing a chosen id always works, even at the limit; an unchosen id is ignored once five
     * are chosen.
     */
    fun toggleUser(userId:Int){
        if (selectedUserIds.contains(userId)){
            selectedUserIds.remove(userId)
        }else{
            // at most five users can be selected
            if (selectedUserIds.size < 5){
                selectedUserIds.add(userId)
            }
        }
    }
}
