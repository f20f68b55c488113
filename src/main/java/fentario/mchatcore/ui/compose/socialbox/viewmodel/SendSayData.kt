/*
 * Pairs a result code with a flag for whether more can be sent.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class SendSayData(val code: Int, val canSendMore: Boolean)
