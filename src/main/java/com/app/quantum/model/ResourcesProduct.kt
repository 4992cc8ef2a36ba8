/*
 * Holds one product's id, name, link and media; every field is nullable.
 */
package com.app.quantum.model

data class ResourcesProduct(
    val productId:Int? =null,
    val productName:String? =null,
    val linkUrl:String ?= null,
    var media : List<String>? =null
)
