/*
 * Carries a spin check-task result: a new-user flag, optional tips and a mutable state code.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import java.io.Serializable

data class SpinCheckTaskContent(
        val isNewUser:Boolean? = null,
        val tips:SpinCheckTaskTips? = null,
        var state: Int? = null
) : Serializable
