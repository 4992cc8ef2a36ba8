/*
 * Mutable folder record; every field is nullable and defaults to null.
 */
package com.app.quantum.model

data class ResourceDetailsDataModel(
    var code: String? = null,
    var folderStructure: String? = null,
    var name: String? = null,
    var folderIcon: String? = null,
    var id: Int? = null,
    var folderType: String? = null,
)
