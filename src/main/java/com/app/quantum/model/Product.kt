/*
 * Holds one product as mapped from JSON by Gson, each property bound to its key by
 * @SerializedName; the @Expose marks only take effect if Gson is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so any key missing from the JSON leaves its
 * property null.
 */
data class Product (

  @Expose @SerializedName("id"            ) var id            : Int?                = null,
  @Expose @SerializedName("SKU"           ) var sku           : String?             = null,
  @Expose @SerializedName("productName"   ) var productName   : String?             = null,
  @Expose @SerializedName("createdAt"     ) var createdAt     : String?             = null,
  @Expose @SerializedName("updatedAt"     ) var updatedAt     : String?             = null,
  @Expose @SerializedName("status"        ) var status        : String?             = null,
  @Expose @SerializedName("colorCount"    ) var colorCount    : Int?                = null,
  @Expose @SerializedName("category"      ) var category      : Category?           = null,
  @Expose @SerializedName("productImages" ) var productImages : List<String>? = null,
  @Expose @SerializedName("coverImage"    ) var coverImage    : String?             = null


)
