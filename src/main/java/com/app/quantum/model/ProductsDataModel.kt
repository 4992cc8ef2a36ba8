/*
 * Holds a Gson-parsed list of Product under the data key and the nextPage Int, and either stays
 * null when its key is missing.
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProductsDataModel(

    @Expose
    @SerializedName("data"                  ) var data                  : MutableList<Product>? = null,
    @Expose
    @SerializedName("nextPage"              ) var nextPage              : Int?                      = null

)
