/*
 * Holds the open-app spin state; the Int counters default to 0, while the two flags and tips
 * default to null.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import java.io.Serializable

class SpinOpenAppContent : Serializable {
    var isNewUser: Boolean? = null
    var showSpinActivityPop: Boolean? = null
    var state: Int = 0
    var tips: String? = null
    var tipsSecond: Int = 0
    var spin: Int = 0
    var remainSecond: Int = 0
}
