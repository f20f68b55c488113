/*
 * Holds eight String settings; since none has @SerializedName, reflective JSON mapping uses the
 * property names, OpenUrlCustomizeSettings included, verbatim as keys.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

data class Ext(
    val OpenUrlCustomizeSettings: String,
    val alwaysShow: String,
    val displaySec: String,
    val highLine: String,
    val iconUrl: String,
    val jumpUrl: String,
    val notificationType: String,
    val online: String
)
