/*
 * Holds one document type's descriptive fields and timestamps; every property is nullable and
 * defaults to null, so any subset can be supplied.
 */
package com.app.quantum.model

data class DocumentTypesDetails(
    val createdAt: String? = null,

    val code: String? = null,

    val folderStructure: String? = null,

    val name: String? = null,

    val folderIcon: String? = null,

    val id: Int? = null,

    val folderType: String? = null,

    val updatedAt: String? = null,

    val status: String?= null
)
