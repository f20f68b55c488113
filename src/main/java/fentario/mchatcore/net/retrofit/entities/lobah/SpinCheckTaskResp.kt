/*
 * Wraps one optional SpinCheckTaskContent, which defaults to null, as a Serializable data class.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import java.io.Serializable

data class SpinCheckTaskResp(val content: SpinCheckTaskContent? = null) : Serializable
