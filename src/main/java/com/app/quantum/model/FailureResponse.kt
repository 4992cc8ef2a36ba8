/*
 * Holds an error code and message; the no-argument constructor leaves both null, and the other
 * sets both.
 */
package com.app.quantum.model

class FailureResponse {
    var errorCode: Int? = null
    var errorMessage: CharSequence? = null

    constructor()
    constructor(errorCode: Int, errorMessage: CharSequence) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }
}
