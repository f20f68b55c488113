/*
 * Immutable entry: contentType plus nullable tittle, textContent, their Ar variants and imageUrl.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class SayHiExpress(
    val id: Int,
    val contentType: Int,
    val tittle: String?,
    val tittleAr: String?,
    val textContent: String?,
    val textContentAr: String?,
    val imageUrl: String?
)
