package com.app.quantum.base

import com.app.quantum.model.FailureResponse

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class NetworkCallback<T> : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            /* Invoked in a successful network call. You should override to receive the success
            response */
            onSuccess(response.body())
        } else {
            /* Invoked in a unsuccessful network call with error received from API in proper JSON
            format. You should override to receive the failure response which contains a error
            message and code from the API */
            onFailure(getFailureErrorBody(response))
        }
    }

    override fun onFailure(call: Call<T>, throwable: Throwable) {
        // Only these two exceptions become a NO_INTERNET failure; every other throwable reaches
        // onError.
        if ((throwable is SocketTimeoutException) || (throwable is UnknownHostException)) {
            /* Invoked in an unsuccessful network call with error received because of some timeout
            error that could be due to network issue. You should override to receive the error
            message */
            onFailure(getFailureResponseForNoNetwork(throwable.toString()))
        } else {
            /* Invoked in an unsuccessful network call where the failure info is unknown. You
            should override to receive the failure info */
            onError(throwable)
        }
    }

    abstract fun onSuccess(response: T?)

    abstract fun onError(throwable: Throwable)

    abstract fun onFailure(failureResponse: FailureResponse)

    private fun getFailureErrorBody(errorResponse: Response<T>): FailureResponse {
        val failureResponse = FailureResponse()
        failureResponse.errorCode = errorResponse.code()
        failureResponse.errorMessage = errorResponse.message()
        try {
            // A missing error body parses "" and throws JSONException, so the HTTP code and status
            // message stay. string() consumes the body, so it cannot be read again.
            val errorObject = JSONObject(
                if (errorResponse.errorBody() != null) errorResponse.errorBody()!!
                    .string() else ""
            )
            // If "message" is read but "statusCode" is absent, the result pairs the JSON message
            // with the HTTP code.
            failureResponse.errorMessage = errorObject.getString("message")
            failureResponse.errorCode = errorObject.getInt("statusCode")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return failureResponse
    }

    private fun getFailureResponseForNoNetwork(message: String): FailureResponse {
        val failureResponse = FailureResponse()
        failureResponse.errorMessage = "No network"
        failureResponse.errorCode =
            NO_INTERNET
        return failureResponse
    }

    companion object {

        /**
         * Set locally for timeouts and unknown hosts, never taken from the server.
         */
        const val NO_INTERNET = 9
    }
}
