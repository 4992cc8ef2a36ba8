/*
 * Pairs a non-null product list with a nullable nextPage value.
 */
package com.app.quantum.model

data class ResourcesProductDataModel (
    val data:List<ResourcesProduct>,
    val nextPage:Int ?=null
)
