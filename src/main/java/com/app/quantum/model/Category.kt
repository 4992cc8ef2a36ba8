/*
 * A Gson-mapped category with a nullable id and name, using the same keys as AssociatedCategory.
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("categoryId") @Expose var categoryId: Int? = null,
    @SerializedName("catName") @Expose var catName: String? = null,
)
