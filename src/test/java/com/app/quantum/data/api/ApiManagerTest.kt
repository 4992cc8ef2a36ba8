/*
 * Executes ApiManager calls against a MockWebServer and checks the paths, query, bodies and
 * headers as the server receives them. setUp points the base-URL setting at the server and drops
 * the singleton so that getInstance builds a new one. tearDown restores the earlier value for
 * later tests.
 */
package com.app.quantum.data.api

import com.app.quantum.data.DataManager
import com.app.quantum.model.requestmodel.ResourceProductRequestModel
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call

/**
 * Each request is run against a local server and checked as that server receives it. The test
 * application has set up DataManager, whose brand and country every request carries.
 */
@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {

    private val server = MockWebServer()
    /**
     * This is read when the test instance is built, before setUp overwrites the property.
     */
    private val appBaseUrl = System.getProperty("quantum.baseUrl")
    private lateinit var api: ApiManager

    // The instance reads the base-URL setting when it is built
    private fun rebuild(baseUrl: String?) {
        // Clearing mInstance makes the next getInstance read the property just set.
        if (baseUrl == null) System.clearProperty("quantum.baseUrl") else System.setProperty("quantum.baseUrl", baseUrl)
        ApiManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    @Before
    fun setUp() {
        server.start()
        // Below a path, to tell paths relative to the base URL from root-relative ones
        rebuild(server.url("/app/").toString())
        api = ApiManager.getInstance()
    }

    @After
    fun tearDown() {
        server.shutdown()
        rebuild(appBaseUrl)
    }

    private fun receive(call: Call<*>): RecordedRequest {
        // Each call needs one queued answer. An empty JSON object lets execute return, and
        // takeRequest then yields the request as it was sent.
        server.enqueue(MockResponse().setBody("{}"))
        call.execute()
        return server.takeRequest()
    }

    private fun query(request: RecordedRequest): Map<String, String?> =
        request.requestUrl.queryParameterNames().associateWith { request.requestUrl.queryParameter(it) }

    @Test
    fun queryMapsLeaveOutNullAndBlankValues() {
        // The empty string and the null produce no parameters, which leaves productId 12 and
        // resourceType 4.
        val request = receive(api.hitResourceDocumentsListApi(12, 4, "", null))
        assertEquals("/app/api/v2/users/document-list-byproduct", request.requestUrl.encodedPath())
        assertEquals(mapOf("productId" to "12", "resourceType" to "4"), query(request))
    }

    @Test
    fun pagedListsSendTheFixedLimit() {
        val request = receive(api.hitProductListApi(2, "  ", 7))
        // A whitespace-only search is left out and limit is always 10, while "chair" is sent as
        // given.
        assertEquals(mapOf("page" to "2", "limit" to "10", "categoryId" to "7"), query(request))
        assertEquals("chair", query(receive(api.hitProductListApi(1, "chair", 7)))["search"])
    }

    @Test
    fun resourceProductListJoinsCategoriesAndTakesTheModelsLimit() {
        val model = ResourceProductRequestModel(null, listOf(3, 5), "es", 4, 1, "30")
        // Categories 3 and 5 are joined to "3,5", and the model's limit of 30 replaces the fixed
        // 10.
        val request = receive(api.hitResourcesProductListApi(model, "tok"))
        assertEquals(
            mapOf("page" to "1", "limit" to "30", "resourceType" to "4", "categoryId" to "3,5", "language" to "es", "token" to "tok"),
            query(request)
        )
    }

    @Test
    fun settingsAndReadNotificationAreSentAsFormFields() {
        // false sends type=1 and true sends type=0. A null token is left out, but a null id still
        // sends an empty field.
        assertEquals("type=1&deviceToken=tok", receive(api.hitOnOffNotificationsApi(false, "tok")).body.readUtf8())
        assertEquals("type=0", receive(api.hitOnOffNotificationsApi(true, null)).body.readUtf8())
        assertEquals("notificationId=", receive(api.hitReadNotificationApi(null)).body.readUtf8())
    }

    @Test
    fun serialSearchPostsTheSerialNumberAndAsksForDetails() {
        val request = receive(api.hitSearchApi("SN-100"))
        assertEquals("POST", request.method)
        // This path keeps the /app prefix, so it resolves relative to the base URL.
        assertEquals("/app/SerialService/resources/serial/search", request.path)
        val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        assertEquals("SN-100", body.getAsJsonObject("filter").get("serialnumber").asString)
        assertEquals(true, body.get("showdetail").asBoolean)
        assertEquals(false, body.get("showhistory").asBoolean)
    }

    @Test
    fun v1PathsResolveFromTheHostRoot() {
        // These v1 paths lose the /app prefix: they resolve from the host root, unlike the
        // relative paths above.
        assertEquals("/api/v1/users/notification-list?page=3&limit=10", receive(api.hitGetNotificationApi(3)).path)
        assertEquals("/api/v1/users/read-notification", receive(api.hitReadNotificationApi("5")).path)
    }

    @Test
    fun everyRequestCarriesTheStoredBrandAndCountry() {
        // The values are saved just before the call, so the headers reflect what is currently
        // stored.
        DataManager.instance.saveBrand(2)
        DataManager.instance.saveCountryCode("CA")
        val request = receive(api.hitHomeApi())
        assertEquals("2", request.getHeader("brand"))
        assertEquals("CA", request.getHeader("country"))
    }
}
