/*
 * One page of media items with an optional nextPage, null by default.
 */
package com.app.quantum.model

data class ResourcesPdfVedioDataModel(
    val data: List<ResourcesPdfOrVedio>,
    val nextPage: Int? = null,
)
