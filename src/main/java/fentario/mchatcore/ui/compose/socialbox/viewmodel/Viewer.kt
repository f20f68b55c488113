/*
 * Wraps a user with gift count, entry time, relationship and online flags, remark and nullable
 * activity status.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class Viewer(val user:User, val giftCount:Int, val enterTime: Long, val blocked: Boolean,
                  val friendState: Int, val online: Boolean, val remark: String, val activityStatus: ActivityStatus?)
