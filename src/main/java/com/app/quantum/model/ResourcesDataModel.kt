/*
 * One page of Resources, with nextPage and count defaulting to null.
 */
package com.app.quantum.model

data class ResourcesDataModel(
    val data: List<Resources>,
    val nextPage: Int? = null,
    val count: Int? = null
)
