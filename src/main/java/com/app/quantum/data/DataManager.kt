/*
 * Gives the app's screens one shared entry point for server requests and small locally stored
 * settings, created once by init(context) and reached through instance or getInstance(). Each hit*
 * method builds a Retrofit Call through the shared ApiManager and returns it unsent, so the caller
 * decides whether to enqueue or execute it. Each save/get pair keeps one value in
 * PreferenceManager under a fixed string key. The two notification and country requests also read
 * the stored FCM token, so saveFCMToken must run first or those requests carry null. The
 * JSON-backed getters return null until their matching save method has run.
 */
package com.app.quantum.data

import android.content.Context
import android.provider.Settings

import com.app.quantum.data.api.ApiManager
import com.app.quantum.data.preferances.PreferenceManager
import com.app.quantum.model.AssociatedProductsDataModel
import com.app.quantum.model.BannerDetailsDataModel
import com.app.quantum.model.BaseListResponse
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CategoryDataModel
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
import com.app.quantum.model.VerifyResourceListModel
import com.app.quantum.model.ordertrack.TrackOrderDetailsDataModel
import com.app.quantum.model.requestmodel.ResourceProductRequestModel
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.model.serialsearch.SearchDataModel
import com.google.gson.GsonBuilder

import retrofit2.Call

/**
 * Construct only through init(); building a second object directly would bypass the shared
 * mInstance that every other caller reads.
 */
class DataManager(context: Context) {


    /**
     * Both collaborators are process-wide singletons obtained in the init block, so every
     * DataManager call shares their state.
     */
    private var mapiManager: ApiManager
    private var mPreferenceManager: PreferenceManager
    var context: Context

    companion object {

        @Volatile
        private var mInstance: DataManager? = null

        /**
         * The getter is renamed because its default JVM name, getInstance, would clash with the
         * explicit getInstance() function below.
         */
        @get:JvmName("instance")
        val instance: DataManager
            get() = mInstance ?: throw IllegalStateException("Call init() before getInstance()")

        /**
         * Static form for Java callers; it throws IllegalStateException like the property if
         * init() has not run.
         */
        @JvmStatic
        fun getInstance(): DataManager = instance

        @Synchronized
        fun init(context: Context): DataManager {
            // Only the first call creates the object; a later init() with another Context returns
            // the existing instance and ignores the new Context.
            if (mInstance == null) {
                mInstance = DataManager(context)
            }
            // Under the lock mInstance has just been set, so this cast cannot fail. It exists
            // only because a mutable property cannot be smart-cast to non-null.
            return mInstance as DataManager
        }
    }

    // Property forms of the getters below, for the callers that read them as properties
    @get:JvmName("brand") val brand get() = getBrand()
    /**
     * As with brand, each getter is renamed so its JVM name does not clash with the explicit
     * getX() function it calls; the values are read from preferences on every access, not cached.
     */
    @get:JvmName("countryCode") val countryCode get() = getCountryCode()
    @get:JvmName("verifyResourceList") val verifyResourceList get() = getVerifyResourceList()
    /**
     * Throws NullPointerException when no category list has been saved, because
     * getCategoryDataModel() returns null in that case.
     */
    @get:JvmName("categoryDataModel") val categoryDataModel get() = getCategoryDataModel()!!
    @get:JvmName("notificationStatus") val notificationStatus get() = getNotificationStatus()

    /**
     * Queried from the system settings provider on each access, through the Context held by this
     * object.
     */
    val deviceId: String
        get() = Settings.Secure.getString(
            context.getContentResolver(),
            Settings.Secure.ANDROID_ID
        )


    /**
     * Runs after the field initialisers, so context is set before it is passed to
     * PreferenceManager.
     */
    init {
        this.context = context
        mPreferenceManager = PreferenceManager.getInstance(this.context)
        mapiManager = ApiManager.getInstance()
    }


    /**
     * None of the hit* methods sends anything; each returns a Call that the caller must enqueue or
     * execute, and a Call can run only once.
     */
    fun hitHomeApi(): Call<BaseResponse<HomeDataModel>> {
        return mapiManager.hitHomeApi()
    }

    fun hitProductDetailsApi(productId: Int?): Call<BaseResponse<ProductsDetailsDataModel>> {
        return mapiManager.hitProductDetailsApi(productId)
    }

    fun hitAssociatedProductsApi(
        productId: Int?,
        categoryId: Int?
    ): Call<BaseListResponse<AssociatedProductsDataModel>> {
        return mapiManager.hitAssociatedProductsApi(productId, categoryId)
    }

    /**
     * page, sequence and categoryId go to ApiManager unchanged; paging and sort meaning are
     * decided there.
     */
    fun hitProductListApi(
        page: Int,
        sequence: CharSequence,
        categoryId: Int
    ): Call<BaseResponse<ProductsDataModel>> {
        return mapiManager.hitProductListApi(page, sequence, categoryId)
    }

    fun hitTestimonialListApi(page: Int): Call<BaseResponse<TestimonialsDataModel>> {
        return mapiManager.hitTestimonialListApi(page)
    }

    /**
     * token is nullable and forwarded as given, so resource lists can be requested without a
     * token.
     */
    fun hitResourcesProductListApi(
        resourceProductRequestModel: ResourceProductRequestModel,
        token: String?
    ): Call<BaseResponse<ResourcesProductDataModel>> {
        return mapiManager.hitResourcesProductListApi(resourceProductRequestModel, token)
    }

    fun hitResourcesPdfVediosApi(
        page: Int,
        resourceId: Int,
        searchString: String?,
        token: String?
    ): Call<BaseResponse<ResourcesPdfVedioDataModel>> {
        return mapiManager.hitResourcesPdfVediosApi(
            page,
            resourceId,
            searchString,
            token
        )
    }

    fun hitResourceDocumentsListApi(
        productId: Int?,
        resourceId: Int?,
        searchString: String?,
        token: String?
    ): Call<BaseResponse<ResourceDocumentsDataModel>> {
        return mapiManager.hitResourceDocumentsListApi(
            productId,
            resourceId,
            searchString,
            token
        )
    }

    fun hitEventDetailsApi(id: Int): Call<BaseResponse<EventDetailDataModel>> {
        return mapiManager.hitEventDetailsApi(id)
    }

    fun hitEventListApi(page: Int): Call<BaseResponse<EventsDataModel>> {
        return mapiManager.hitEventListApi(page)
    }

    fun hitNewsListApi(page: Int): Call<BaseResponse<NewsDataModel>> {
        return mapiManager.hitNewsListApi(page)
    }

    fun hitResourcesListApi(): Call<BaseResponse<ResourcesDataModel>> {
        return mapiManager.hitResourcesListApi()
    }

    fun hitSearchListApi(searchString: String): Call<BaseResponse<ProductSearchResultModel>> {
        return mapiManager.hitSearchListApi(searchString)
    }

    /**
     * The body type is nullable, so a successful response can still carry no
     * EventAndNewsDataModel.
     */
    fun hitEventAndNewsListApi(): Call<BaseResponse<EventAndNewsDataModel?>> {
        return mapiManager.hitEventAndNewsListApi()
    }

    fun hitGetNotificationApi(pageNo: Int): Call<BaseResponse<NotifictionResponse>> {
        return mapiManager.hitGetNotificationApi(pageNo)
    }

    fun hitTestimonialDetailsApi(testimonialId: Int?): Call<BaseResponse<TestimonialDetailsDataModel>> {
        return mapiManager.hitTestimonialDetailsApi(testimonialId)
    }

    fun hitReadNotificationApi(id: String?): Call<CommonResponse> {
        return mapiManager.hitReadNotificationApi(id)
    }

    fun hitBannerDetailsApi(bannerId: Int?): Call<BaseResponse<BannerDetailsDataModel>> {
        return mapiManager.hitBannerDetailsApi(bannerId)
    }

    /**
     * Unlike most calls here, this one and hitOrderTrackApi return the model directly rather than
     * wrapped in BaseResponse, so callers read their results differently.
     */
    fun hitSearchApi(searchString: String): Call<SearchDataModel> {
        return mapiManager.hitSearchApi(searchString)
    }

    fun hitOrderTrackApi(orderid: String): Call<TrackOrderDetailsDataModel> {
        return mapiManager.hitOrderTrackApi(orderid)
    }

    fun hitFaqApi(): Call<BaseListResponse<FaqDataModel>> {
        return mapiManager.hitFaqApi()
    }

    fun hitProductLaunchBannerListApiApi(): Call<BaseResponse<ProductLaunchModel>> {
        return mapiManager.hitProductLaunchBannerListApiApi()
    }

    /**
     * Sends the whole list in one request instead of one call per banner.
     */
    fun hitMarkStatusBannerViewed(list: List<ProductLaunchData>): Call<CommonResponse> {
        return mapiManager.hitMarkStatusBannerViewed(list)
    }

    fun hitGetResourceDetailsApi(orderForm: String): Call<BaseResponse<ResourceDetailsDataModel>> {
        return mapiManager.hitGetResourceDetailsApi(orderForm)
    }

    /**
     * Adds the stored FCM token; if saveFCMToken has never run, getFCMToken() returns whatever
     * PreferenceManager gives for a missing key.
     */
    fun hitOnOffNotificationsApi(pushNotification: Boolean): Call<CommonResponse> {
        return mapiManager.hitOnOffNotificationsApi(pushNotification, getFCMToken())
    }

    fun hitChangeCountryApi(country: String): Call<CommonResponse> {
        return mapiManager.hitChangeCountryApi(country, getFCMToken())
    }

    fun hitVerifyResourceApi(requestModel: VerifyResourceRequestModel): Call<VerifyPasswordResponse> {
        return mapiManager.hitVerifyResourceApi(requestModel)
    }


    /**
     * Each coach-mark flag is a save/get pair that must use the same key string; changing one side
     * alone makes the getter read a different entry.
     */
    fun saveIsOrderTrackCoachMark(isOrderTrackCoachMarkVisited: Boolean) {
        mPreferenceManager.putBoolean("isOrderTrackCoachMarkVisited", isOrderTrackCoachMarkVisited)
    }

    fun getIsOrderTrackCoachMark(): Boolean {
        return mPreferenceManager.getBoolean("isOrderTrackCoachMarkVisited")
    }

    fun saveIsDocumotoCoachMark(isVisited: Boolean) {
        mPreferenceManager.putBoolean("isDocumotoCoachMarkVisited", isVisited)
    }

    fun getIsDocumotoCoachMark(): Boolean {
        return mPreferenceManager.getBoolean("isDocumotoCoachMarkVisited")
    }

    fun saveIsOrderTrackShareCoachMarkVisited(isOrderTrackShareCoachMarkVisited: Boolean) {
        mPreferenceManager.putBoolean("isOrderTrackShareCoachMarkVisited", isOrderTrackShareCoachMarkVisited)
    }

    fun getIsOrderTrackShareCoachMarkVisited(): Boolean {
        return mPreferenceManager.getBoolean("isOrderTrackShareCoachMarkVisited")
    }

    fun saveIsSerialSearchShareCoachMarkVisited(isSerialSearchShareCoachMarkVisited: Boolean) {
        mPreferenceManager.putBoolean("isSerialSearchShareCoachMarkVisited", isSerialSearchShareCoachMarkVisited)
    }

    fun getIsSerialSearchShareCoachMarkVisited(): Boolean {
        return mPreferenceManager.getBoolean("isSerialSearchShareCoachMarkVisited")
    }

    fun saveIsProductCoachMarkVisited(isProductCoachMarkVisited: Boolean) {
        mPreferenceManager.putBoolean("isProductCoachMarkVisited", isProductCoachMarkVisited)
    }

    fun getIsProductCoachMarkVisited(): Boolean {
        return mPreferenceManager.getBoolean("isProductCoachMarkVisited")
    }

    /**
     * The key is "isSerialSearchCoachMarkVisited", not a name built from the method name; it is
     * separate from "isSerialSearchShareCoachMarkVisited" used above.
     */
    fun saveIsSerialNumberCoachMark(isSerialNumberCoachMarkVisited: Boolean) {
        mPreferenceManager.putBoolean(
            "isSerialSearchCoachMarkVisited",
            isSerialNumberCoachMarkVisited
        )
    }

    fun getIsSerialNumberCoachMark(): Boolean {
        return mPreferenceManager.getBoolean("isSerialSearchCoachMarkVisited")
    }

    /**
     * The method name says "Caoch" but the key is "isHomeCoachMarkVisited", and
     * getIsHomeCaochMarkVisited reads that same key.
     */
    fun saveIsHomeCaochMarkVisited(isHomeCoachMarkVisited: Boolean) {
        mPreferenceManager.putBoolean("isHomeCoachMarkVisited", isHomeCoachMarkVisited)
    }

    fun getIsHomeCaochMarkVisited(): Boolean {
        return mPreferenceManager.getBoolean("isHomeCoachMarkVisited")
    }

    fun saveIsTutorialVisited(isTutorialVisited: Boolean) {
        mPreferenceManager.putBoolean("isTutorialVisited", isTutorialVisited)
    }

    fun getIsTutorialVisited(): Boolean {
        return mPreferenceManager.getBoolean("isTutorialVisited")
    }

    fun saveIsSelectBrandVisited(isSelectBrandVisited: Boolean) {
        mPreferenceManager.putBoolean("isSelectBrandVisited", isSelectBrandVisited)
    }

    fun getIsSelectBrandVisited(): Boolean {
        return mPreferenceManager.getBoolean("isSelectBrandVisited")
    }


    fun saveIsTipDialogVisited(isTipDialogVisited: Boolean) {
        mPreferenceManager.putBoolean("isTipDialogVisited", isTipDialogVisited)
    }

    fun getIsTipDialogVisited(): Boolean {
        return mPreferenceManager.getBoolean("isTipDialogVisited")
    }

    fun saveIsCountryPopupShowed(isCountryPopupShowed: Boolean) {
        mPreferenceManager.putBoolean(
            "isCountryPopupShowed",
            isCountryPopupShowed
        )
    }

    fun getIsCountryPopupShowed(): Boolean {
        return mPreferenceManager.getBoolean("isCountryPopupShowed")
    }


    fun saveCountryCode(country: String) {
        mPreferenceManager.putString("country", country)
    }

    fun getCountryCode(): String? {
        return mPreferenceManager.getString("country")
    }

    /**
     * getCategoryDataModel reads the value back from the same "category_list" key and parses it as
     * a CategoryDataModel.
     */
    fun saveCategoryModel(categoryDataModel: CategoryDataModel) {
        mPreferenceManager.putObject("category_list", categoryDataModel)
    }

    fun getCategoryDataModel(): CategoryDataModel? {

        // Reads the raw string from sharedPref instead of a typed PreferenceManager getter; a
        // missing key yields null, and Gson returns null for a null string.
        val strObj = mPreferenceManager.sharedPref.getString("category_list", null)
        // A new Gson is built on every call; parsing fails if the stored string is not valid JSON
        // for this type.
        val gson = GsonBuilder().create()
        return gson.fromJson(strObj, CategoryDataModel::class.java)
    }

    fun saveVerifyResourceListModel(verifyResourceListModel: VerifyResourceListModel) {
        mPreferenceManager.putObject(
            "verified_resource_list",
            verifyResourceListModel
        )
    }

    /**
     * Same pattern as getCategoryDataModel: null until saveVerifyResourceListModel has stored
     * "verified_resource_list".
     */
    fun getVerifyResourceList(): VerifyResourceListModel? {

        val strObj =
            mPreferenceManager.sharedPref.getString("verified_resource_list", null)
        val gson = GsonBuilder().create()
        return gson.fromJson(strObj, VerifyResourceListModel::class.java)
    }


    fun saveFCMToken(token: String) {
        mPreferenceManager.putString("fcm_token", token)
    }

    /**
     * Read by hitOnOffNotificationsApi and hitChangeCountryApi, so the token stored here is the
     * one those requests send.
     */
    fun getFCMToken(): String? {
        return mPreferenceManager.getString("fcm_token")
    }


    fun saveNotificationStatus(notistatus: Int) {
        mPreferenceManager.putInt("noti_status", notistatus)
    }

    /**
     * Declared nullable; the value for a missing "noti_status" key comes from
     * PreferenceManager.getInt.
     */
    fun getNotificationStatus(): Int? {
        return mPreferenceManager.getInt("noti_status")
    }

    fun saveBrand(brand: Int) {
        mPreferenceManager.putInt("brand", brand)
    }

    /**
     * Backs the brand property, which has the same nullable Int result.
     */
    fun getBrand(): Int? {
        return mPreferenceManager.getInt("brand")
    }


    /**
     * Every save method in this class writes through mPreferenceManager, so this one call is the
     * reset point for all of them, including the FCM token and coach-mark flags.
     */
    fun clearPreferences() {
        mPreferenceManager.clearAllPrefs()
    }

}
