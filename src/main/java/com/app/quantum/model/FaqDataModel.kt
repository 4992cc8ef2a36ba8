/*
 * Holds an FAQ entry's id, title and details under their JSON keys, plus an isExpanded flag that
 * has no serialized-name annotation.
 */
package com.app.quantum.model

import com.google.gson.annotations.SerializedName

data class FaqDataModel(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("details") var details: String? = null,
    var isExpanded: Boolean
)
