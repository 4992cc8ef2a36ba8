/*
 * Immutable folder record adding link and isProtected, the latter held as a nullable String.
 */
package com.app.quantum.model

data class Resources(
    val code: String? = null,
    val folderStructure: String? = null,
    val name: String? = null,
    val folderIcon: String? = null,
    val id: Int? = null,
    val folderType: String? = null,
    val link: String? = null,
    val isProtected: String? = null,
)
