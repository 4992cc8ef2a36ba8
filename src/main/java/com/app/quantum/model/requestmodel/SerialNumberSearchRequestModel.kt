/*
 * Mutable search request that combines two flags, two strings and a FilterModel.
 */
package com.app.quantum.model.requestmodel

class SerialNumberSearchRequestModel {
    var showdetail:Boolean=false
    var showhistory:Boolean=false
    var structure:String=""
    var itemtype:String=""
    var filter:FilterModel= FilterModel()
}
