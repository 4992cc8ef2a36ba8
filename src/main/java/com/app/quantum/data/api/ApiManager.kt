package com.app.quantum.data.api

import android.os.Handler
import android.os.Looper
import com.app.quantum.BuildConfig
import com.app.quantum.data.DataManager
import com.app.quantum.model.AssociatedProductsDataModel
import com.app.quantum.model.BannerDetailsDataModel
import com.app.quantum.model.BaseListResponse
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.EventAndNewsDataModel
import com.app.quantum.model.EventDetailDataModel
import com.app.quantum.model.EventsDataModel
import com.app.quantum.model.FaqDataModel
import com.app.quantum.model.HomeDataModel
import com.app.quantum.model.NewsDataModel
import com.app.quantum.model.NotifictionResponse
import com.app.quantum.model.ProductLaunchData
import com.app.quantum.model.ProductLaunchModel
import com.app.quantum.model.ProductSearchResultModel
import com.app.quantum.model.ProductsDataModel
import com.app.quantum.model.ProductsDetailsDataModel
import com.app.quantum.model.ResourceDetailsDataModel
import com.app.quantum.model.ResourceDocumentsDataModel
import com.app.quantum.model.ResourcesDataModel
import com.app.quantum.model.ResourcesPdfVedioDataModel
import com.app.quantum.model.ResourcesProductDataModel
import com.app.quantum.model.TestimonialDetailsDataModel
import com.app.quantum.model.TestimonialsDataModel
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.ordertrack.TrackOrderDetailsDataModel
import com.app.quantum.model.requestmodel.ProductLaunchIdModel
import com.app.quantum.model.requestmodel.ResourceProductRequestModel
import com.app.quantum.model.requestmodel.SerialNumberSearchRequestModel
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.model.serialsearch.SearchDataModel
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Owns the Retrofit implementation of ApiInterface and turns DataManager's arguments into each
 * request's query, form fields or body. The base URL is the system property "quantum.baseUrl"
 * when it is set, else BuildConfig.BASE_URL.
 */
class ApiManager private constructor(baseUrl: String) {

    private val apiInterface: ApiInterface = Retrofit.Builder()
        .baseUrl(baseUrl)
        // Answers are delivered on the main thread, where the observers show them
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            // The lists take no brand or country parameter, yet their content follows the stored
            // choice (the home list is reloaded after the country is picked), so every request
            // carries both.
            val request = chain.request().newBuilder()
            DataManager.instance.getBrand()?.let { request.header("brand", it.toString()) }
            DataManager.instance.getCountryCode()?.let { request.header("country", it) }
            chain.proceed(request.build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiInterface::class.java)

    companion object {
        // Page size of the paged lists whose callers do not choose one
        private const val LIMIT = "10"

        @Volatile
        private var mInstance: ApiManager? = null

        fun getInstance(): ApiManager =
            mInstance ?: synchronized(this) {
                mInstance ?: ApiManager(System.getProperty("quantum.baseUrl", BuildConfig.BASE_URL))
                    .also { mInstance = it }
            }
    }

    /**
     * A QueryMap must not hold null, so values that are null or blank are left out.
     */
    private fun queryMap(vararg pairs: Pair<String, Any?>): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        for ((key, value) in pairs) {
            if (value != null && value.toString().isNotBlank()) map[key] = value
        }
        return map
    }

    fun hitHomeApi(): Call<BaseResponse<HomeDataModel>> = apiInterface.hitHomeApi()

    fun hitProductDetailsApi(productId: Int?): Call<BaseResponse<ProductsDetailsDataModel>> =
        apiInterface.hitProductDetailsApi(productId)

    fun hitAssociatedProductsApi(productId: Int?, categoryId: Int?): Call<BaseListResponse<AssociatedProductsDataModel>> =
        apiInterface.hitAssociatedProductsApi(productId, categoryId)

    fun hitProductListApi(page: Int, sequence: CharSequence, categoryId: Int): Call<BaseResponse<ProductsDataModel>> =
        apiInterface.hitProductListApi(
            queryMap("page" to page, "limit" to LIMIT, "categoryId" to categoryId, "search" to sequence.toString())
        )

    fun hitTestimonialListApi(page: Int): Call<BaseResponse<TestimonialsDataModel>> =
        apiInterface.hitTestimonialListApi(page.toString(), LIMIT)

    /**
     * The category ids go as one comma-separated value.
     */
    fun hitResourcesProductListApi(
        model: ResourceProductRequestModel,
        token: String?
    ): Call<BaseResponse<ResourcesProductDataModel>> =
        apiInterface.hitResourcesProductListApi(
            queryMap(
                "page" to model.page, "limit" to model.limit, "resourceType" to model.resourceType,
                "search" to model.search, "categoryId" to model.categoryId.joinToString(","),
                "language" to model.language, "token" to token
            )
        )

    fun hitResourcesPdfVediosApi(
        page: Int,
        resourceId: Int,
        searchString: String?,
        token: String?
    ): Call<BaseResponse<ResourcesPdfVedioDataModel>> =
        apiInterface.hitResourcesPdfVediosApi(
            queryMap(
                "page" to page, "limit" to LIMIT, "resourceType" to resourceId,
                "search" to searchString, "token" to token
            )
        )

    fun hitResourceDocumentsListApi(
        productId: Int?,
        resourceId: Int?,
        searchString: String?,
        token: String?
    ): Call<BaseResponse<ResourceDocumentsDataModel>> =
        apiInterface.hitResourceDocumentsListApi(
            queryMap("productId" to productId, "resourceType" to resourceId, "search" to searchString, "token" to token)
        )

    fun hitEventDetailsApi(id: Int): Call<BaseResponse<EventDetailDataModel>> =
        apiInterface.hitEventDetailsApi(id.toString())

    fun hitEventListApi(page: Int): Call<BaseResponse<EventsDataModel>> =
        apiInterface.hitEventListApi(page.toString(), LIMIT)

    fun hitNewsListApi(page: Int): Call<BaseResponse<NewsDataModel>> =
        apiInterface.hitNewsListApi(page.toString(), LIMIT)

    fun hitResourcesListApi(): Call<BaseResponse<ResourcesDataModel>> = apiInterface.hitResourcesListApi()

    fun hitSearchListApi(searchString: String): Call<BaseResponse<ProductSearchResultModel>> =
        apiInterface.hitSearchListApi(searchString)

    fun hitEventAndNewsListApi(): Call<BaseResponse<EventAndNewsDataModel?>> = apiInterface.hitEventAndNewsListApi()

    fun hitGetNotificationApi(pageNo: Int): Call<BaseResponse<NotifictionResponse>> =
        apiInterface.hitGetNotificationApi(pageNo.toString(), LIMIT)

    fun hitTestimonialDetailsApi(testimonialId: Int?): Call<BaseResponse<TestimonialDetailsDataModel>> =
        apiInterface.hitTestimonialDetailsApi(testimonialId?.toString())

    fun hitReadNotificationApi(id: String?): Call<CommonResponse> = apiInterface.hitReadNotificationApi(id ?: "")

    fun hitBannerDetailsApi(bannerId: Int?): Call<BaseResponse<BannerDetailsDataModel>> =
        apiInterface.hitBannerDetailsApi(bannerId?.toString())

    /**
     * Asks for the serial's details, which the screen shows; the history is not shown, so it is
     * not asked for.
     */
    fun hitSearchApi(searchString: String): Call<SearchDataModel> =
        apiInterface.hitSearchApi(SerialNumberSearchRequestModel().apply {
            showdetail = true
            filter.serialnumber = searchString
        })

    fun hitOrderTrackApi(orderid: String): Call<TrackOrderDetailsDataModel> = apiInterface.hitOrderTrackApi(orderid, null)

    fun hitFaqApi(): Call<BaseListResponse<FaqDataModel>> = apiInterface.hitFaqApi()

    fun hitProductLaunchBannerListApiApi(): Call<BaseResponse<ProductLaunchModel>> =
        apiInterface.hitProductLaunchBannerListApiApi()

    fun hitMarkStatusBannerViewed(list: List<ProductLaunchData>): Call<CommonResponse> =
        apiInterface.hitMarkStatusBannerViewed(ProductLaunchIdModel(list.map { it.id }))

    fun hitGetResourceDetailsApi(orderForm: String): Call<BaseResponse<ResourceDetailsDataModel>> =
        apiInterface.hitGetResourceDetailsApi(orderForm)

    /**
     * "0" turns the notifications on and "1" off, the values the settings screen stores.
     */
    fun hitOnOffNotificationsApi(pushNotification: Boolean, token: String?): Call<CommonResponse> =
        apiInterface.hitOnOffNotificationsApi(if (pushNotification) "0" else "1", token)

    fun hitChangeCountryApi(country: String, token: String?): Call<CommonResponse> =
        apiInterface.hitChangeCountryApi(country, token)

    fun hitVerifyResourceApi(requestModel: VerifyResourceRequestModel): Call<VerifyPasswordResponse> =
        apiInterface.hitVerifyResourceApi(requestModel)
}
