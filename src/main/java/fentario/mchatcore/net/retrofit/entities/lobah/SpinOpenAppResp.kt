/*
 * Wraps an optional SpinOpenAppContent; the private setter lets only this class assign content.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import java.io.Serializable

class SpinOpenAppResp : Serializable {
    var content: SpinOpenAppContent? = null
        private set
}
