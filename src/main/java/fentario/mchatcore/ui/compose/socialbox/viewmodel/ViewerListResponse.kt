/*
 * Groups the viewers with a has_next flag, the host user and a gift-sender count.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class ViewerListResponse(val viewers:List<Viewer>, val has_next:Boolean, val hostUser:String, val totalSendGiftUser:Int)
