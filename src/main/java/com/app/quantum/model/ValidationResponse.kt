/*
 * Pairs a validation message with a valid flag, both copied from the constructor arguments.
 */
package com.app.quantum.model

class ValidationResponse(errorMsg: String, isvalid: Boolean) {
    var message: String? = ""
    var valid: Boolean = false

    init {
        this.message = errorMsg
        this.valid = isvalid
    }
}
