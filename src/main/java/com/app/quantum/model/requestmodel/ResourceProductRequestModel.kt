package com.app.quantum.model.requestmodel

/*
Request body model to get the products list
 */
data class ResourceProductRequestModel(val search: String? = null,
                                       val categoryId: List<Int>,
                                       val language:String?=null,
                                       val resourceType: Int?=null,
                                       val page:Int?=null,
                                       val limit:String?=null)
