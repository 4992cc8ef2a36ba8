/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation that turns each
 * method into a request and each annotated parameter into a path segment, query parameter, form
 * field or JSON body. Every method returns an unstarted Call that the caller runs once with
 * execute or enqueue, and the type argument names what the converter parses the reply into. Every
 * v2 GET reply is wrapped in BaseResponse or BaseListResponse, while the settings and view-marking
 * POSTs return CommonResponse.
 */
package com.app.quantum.data.api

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
import com.app.quantum.model.requestmodel.SerialNumberSearchRequestModel
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.model.serialsearch.SearchDataModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import java.util.HashMap

interface ApiInterface {


    /*POST APIs*/

    @POST("api/v2/users/verify-folder-password")
    fun hitVerifyResourceApi(@Body verifyResourceRequestModel: VerifyResourceRequestModel):
            Call<VerifyPasswordResponse>


    //v1 apis
    @FormUrlEncoded
    @POST("/api/v1/users/read-notification")
    fun hitReadNotificationApi(@Field("notificationId") id: String): Call<CommonResponse>

    /*POST APIs*/
    @POST("SerialService/resources/serial/search")
    fun hitSearchApi(@Body requestModel: SerialNumberSearchRequestModel?): Call<SearchDataModel>


    /**
     * The order number is URL-encoded and put in place of {ordernumber}. A null details value
     * leaves the details query parameter out entirely.
     */
    @GET("OrderTracking/resources/tracking/getshipment/{ordernumber}")
    fun hitOrderTrackApi(@Path("ordernumber") id: String, @Query("details") details: String?): Call<TrackOrderDetailsDataModel>


    //v2 apis

    @GET("api/v2/users/home-list")
    fun hitHomeApi(): Call<BaseResponse<HomeDataModel>>


    /**
     * Each map entry becomes one query parameter, using the value's toString as its text. This
     * method and the next call the same endpoint and differ only in the model the reply is parsed
     * into, so the reply must fit whichever model the chosen method names.
     */
    @GET("api/v2/users/resource-product-list")
    fun hitResourcesProductListApi(@QueryMap map: HashMap<String, Any>): Call<BaseResponse<ResourcesProductDataModel>>

    @GET("api/v2/users/resource-product-list")
    fun hitResourcesPdfVediosApi(@QueryMap map: HashMap<String, Any>): Call<BaseResponse<ResourcesPdfVedioDataModel>>

    /**
     * The map works as above: the caller builds the product filter as key-value pairs, and each
     * pair becomes one query parameter.
     */
    @GET("api/v2/users/document-list-byproduct")
    fun hitResourceDocumentsListApi(@QueryMap map: HashMap<String, Any>): Call<BaseResponse<ResourceDocumentsDataModel>>


    /**
     * Page and limit are sent as text, and a null page omits the page parameter. The same paging
     * rule holds for the testimonial and news lists below.
     */
    @GET("api/v2/users/event-list")
    fun hitEventListApi(@Query("page") pageNo: String?, @Query("limit") limit: String): Call<BaseResponse<EventsDataModel>>

    @GET("api/v2/users/testimonial-list")
    fun hitTestimonialListApi(@Query("page") pageNo: String?, @Query("limit") limit: String): Call<BaseResponse<TestimonialsDataModel>>


    @GET("api/v2/users/news-list")
    fun hitNewsListApi(@Query("page") pageNo: String?, @Query("limit") limit: String): Call<BaseResponse<NewsDataModel>>


    /**
     * A null id leaves the id parameter out of the URL rather than sending an empty value. The
     * same holds for the banner and testimonial detail calls below.
     */
    @GET("api/v2/users/event-details")
    fun hitEventDetailsApi(@Query("id") id: String?): Call<BaseResponse<EventDetailDataModel>>

    @GET("api/v2/users/banner-details")
    fun hitBannerDetailsApi(@Query("id") id: String?): Call<BaseResponse<BannerDetailsDataModel>>

    @GET("api/v2/users/testimonial-details")
    fun hitTestimonialDetailsApi(@Query("id") id: String?): Call<BaseResponse<TestimonialDetailsDataModel>>

    /**
     * The product id is an Int here and becomes text in the query, unlike the String ids of the
     * detail calls above.
     */
    @GET("api/v2/users/product-details")
    fun hitProductDetailsApi(@Query("id") id: Int?): Call<BaseResponse<ProductsDetailsDataModel>>


    /**
     * Either id may be null, and then only the other one is sent. The reply is a list wrapper
     * rather than a single object.
     */
    @GET("api/v2/users/associated-products-list")
    fun hitAssociatedProductsApi(@Query("productId") id: Int?,
                                 @Query("categoryId") categoryId: Int?): Call<BaseListResponse<AssociatedProductsDataModel>>


    @GET("api/v2/users/search")
    fun hitSearchListApi(@Query("search") searchString: String?): Call<BaseResponse<ProductSearchResultModel>>

    @GET("api/v2/users/faqs-list")
    fun hitFaqApi(): Call<BaseListResponse<FaqDataModel>>

    /**
     * Form-encoded: each non-null field becomes a name=value pair in the request body, and a null
     * field is left out.
     */
    @FormUrlEncoded
    @POST("api/v2/users/user-setting")
    fun hitChangeCountryApi(@Field("country") country: String?, @Field("deviceToken") token: String?): Call<CommonResponse>

    /**
     * isPushNotification goes out under the form name type, not under its own name.
     */
    @FormUrlEncoded
    @POST("api/v2/users/notification-setting")
    fun hitOnOffNotificationsApi(@Field("type") isPushNotification: String,
                                 @Field("deviceToken") token: String?): Call<CommonResponse>


    /**
     * The type argument is nullable, so callers must treat the wrapped data as possibly null.
     */
    @GET("api/v2/users/news-event-list")
    fun hitEventAndNewsListApi(): Call<BaseResponse<EventAndNewsDataModel?>>


    @GET("api/v2/users/product-launch-list")
    fun hitProductLaunchBannerListApiApi(): Call<BaseResponse<ProductLaunchModel>>


    /**
     * The id model is serialized by the converter into the JSON body, not sent as form fields.
     */
    @POST("api/v2/users/product-launch-view")
    fun hitMarkStatusBannerViewed(@Body productLaunchIdModel: ProductLaunchIdModel): Call<CommonResponse>


    @GET("api/v2/users/resource-list")
    fun hitResourcesListApi(): Call<BaseResponse<ResourcesDataModel>>


    /**
     * Resources are looked up by a code string rather than by a numeric id.
     */
    @GET("api/v2/users/resource-details")
    fun hitGetResourceDetailsApi(@Query("code") code: String?): Call<BaseResponse<ResourceDetailsDataModel>>

    @GET("api/v2/users/products-list")
    fun hitProductListApi(@QueryMap map: HashMap<String, Any>): Call<BaseResponse<ProductsDataModel>>



    /**
     * The leading slash here and on read-notification makes Retrofit keep only the base URL's host
     * and drop any path it has. Paths without a slash are resolved under the full base URL.
     */
    @GET("/api/v1/users/notification-list")
    fun hitGetNotificationApi(@Query("page") pageNo: String?, @Query("limit") limit: String): Call<BaseResponse<NotifictionResponse>>


}
