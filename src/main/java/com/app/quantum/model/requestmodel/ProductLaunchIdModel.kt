package com.app.quantum.model.requestmodel

/*
Request body model holding the product launch ids
 */
data class ProductLaunchIdModel(val Id: List<Int>)
