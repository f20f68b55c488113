/*
 * Plain user record; id, avatar and name can change, gender cannot.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class User (var userId: Int, var avatar: String, var userName:String, val gender:Int)
