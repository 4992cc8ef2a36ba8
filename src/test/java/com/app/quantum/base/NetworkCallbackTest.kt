/*
 * Checks how NetworkCallback turns Retrofit outcomes into its own callbacks by calling onResponse
 * and onFailure directly with hand-built responses and exceptions, with no network. The anonymous
 * callback stores whatever reaches onFailure or onError in fields, so each test can assert which
 * path ran and with what code and message.
 */
package com.app.quantum.base

import android.app.Application
import com.app.quantum.data.api.ApiInterface
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Runs under a plain Application, so the app's own startup and stub backend play no part.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkCallbackTest {

    /**
     * JUnit builds a new instance per test, so these start as null. Only the loop test resets
     * failure by hand between cases.
     */
    private var failure: FailureResponse? = null
    private var error: Throwable? = null
    // Only handed through: the callback never runs it
    private val call = Retrofit.Builder().baseUrl("http://localhost/").addConverterFactory(GsonConverterFactory.create())
        .build().create(ApiInterface::class.java).hitReadNotificationApi("1")

    private val callback = object : NetworkCallback<CommonResponse>() {
        override fun onSuccess(response: CommonResponse?) {}
        override fun onError(throwable: Throwable) { error = throwable }
        override fun onFailure(failureResponse: FailureResponse) { failure = failureResponse }
    }

    @Test
    fun httpErrorWithJsonBodyTakesTheServerMessageAndCode() {
        val body = ResponseBody.create(MediaType.get("application/json"), """{"message":"Wrong password","statusCode":403}""")
        // Retrofit's HTTP code 400 gives way to the statusCode 403 carried in the JSON body.
        callback.onResponse(call, Response.error(400, body))
        assertEquals(403, failure?.errorCode)
        assertEquals("Wrong password", failure?.errorMessage)
    }

    @Test
    fun httpErrorWithoutJsonBodyKeepsTheHttpCodeAndStatusText() {
        val raw = okhttp3.Response.Builder().code(502).message("Bad Gateway").protocol(Protocol.HTTP_1_1)
            .request(Request.Builder().url("http://localhost/").build()).build()
        // The body is HTML rather than JSON, so the code and message fall back to the raw
        // response's 502 and its status text.
        callback.onResponse(call, Response.error<CommonResponse>(ResponseBody.create(null, "<html>down</html>"), raw))
        assertEquals(502, failure?.errorCode)
        assertEquals("Bad Gateway", failure?.errorMessage)
    }

    @Test
    fun timeoutAndUnknownHostBecomeNoInternetFailures() {
        for (t in listOf(SocketTimeoutException(), UnknownHostException())) {
            failure = null
            callback.onFailure(call, t)
            // Both exception types are reported as NO_INTERNET with the message "No network", and
            // neither one reaches onError.
            assertEquals(NetworkCallback.NO_INTERNET, failure?.errorCode)
            assertEquals("No network", failure?.errorMessage)
        }
        assertNull(error)
    }

    @Test
    fun otherFailuresGoToOnError() {
        val t = IOException("connection reset")
        callback.onFailure(call, t)
        assertSame(t, error)
        assertNull(failure)
    }
}
