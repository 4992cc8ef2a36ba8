/*
 * Mutable filter holding one serial number, an empty string by default.
 */
package com.app.quantum.model.requestmodel

class FilterModel {
    var serialnumber:String=""
}
