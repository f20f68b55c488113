/*
 * Serializable data holding a download URL, checksum and size; Gson maps the key downloadURL to
 * downloadUrl.
 */
package fentario.mchatcore.game2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FirstPackageInfo(
    @SerializedName("downloadURL") val downloadUrl: String,
    val checksum: String,
    val size: Long
) : Serializable
