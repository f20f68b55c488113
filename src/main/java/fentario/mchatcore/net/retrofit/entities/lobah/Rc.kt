/*
 * Holds one record made of required, non-null strings plus an Ext value, with no serialized-name
 * mappings.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

data class Rc(
    val conversationType: String,
    val ext: Ext,
    val fromUserId: String,
    val id: String,
    val intent: String,
    val objectName: String,
    val pId: String,
    val sourceType: String,
    val tId: String
)
