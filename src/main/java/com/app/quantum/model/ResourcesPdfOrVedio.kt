/*
 * Media item; every field is nullable, and createdAt is held as a String.
 */
package com.app.quantum.model

data class ResourcesPdfOrVedio(
    val createdAt: String? = null,
    val id: Int? = null,
    val title: String? = null,
    val mediaLink: String? = null,
    val thumbnail: String? = null,
)
