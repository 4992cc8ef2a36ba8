/*
 * Non-null list of media items plus optional document-type details, defaulting to null.
 */
package com.app.quantum.model

data class ResourceDocumentsDataModel(
    val data: List<ResourcesPdfOrVedio>,
    val documentTypesDetails: DocumentTypesDetails? = null
)
