/*
 * Shows one of four detail fragments, chosen by the launching intent's action, and acts as their
 * host for phone calls, map directions, meeting links, image zoom and toolbar visibility. onCreate
 * builds the permission helper and the location client before reading the intent, so that later
 * fragment callbacks can use them. Calls and directions both pass through a permission check. The
 * check either runs the action at once, or asks PermissionUtils and waits for
 * onRequestPermissionsResult to be forwarded back. The phone number and destination are kept in
 * fields first, because a later grant comes back with only the request code.
 */
package com.app.quantum.ui.homedetails

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.model.News
import com.app.quantum.ui.common.FullImageActivity
import com.app.quantum.ui.homedetails.bannerdetails.BannerDetailsFragment
import com.app.quantum.ui.homedetails.eventdetails.EventsDetailsFragment
import com.app.quantum.ui.homedetails.newsdetails.NewsDetailsFragment
import com.app.quantum.ui.homedetails.testimonialdetails.TestimonialDetailsFragment
import com.app.quantum.utils.PermissionUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

class HomeDetailsActivity : BaseActivity(), View.OnClickListener, PermissionUtils.IGetPermissionListener,
    BannerDetailsFragment.IBannerDetailsHost, EventsDetailsFragment.IEventsDetailsHost, NewsDetailsFragment.INewsDetailsHost {

    private lateinit var mPermissionUtils: PermissionUtils
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Set by onCallClick and read by makeCall, possibly after an asynchronous permission grant.
     */
    private var number: String? = null
    /**
     * A value of 0.0 in any of these four coordinates counts as unset, and showDirections then
     * opens nothing.
     */
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0
    private var latitude = 0.0
    private var longitude = 0.0

    /**
     * Reached directly from the check methods when the permission is already held, and as the
     * PermissionUtils listener after a grant.
     */
    override fun onPermissionsGiven(requestCode: Int) {
        // 101: location, 102: phone call
        when (requestCode) {
            102 -> {
                makeCall()
            }
            101 -> {
                getCurrentLocation()
            }
        }
    }

    /**
     * The number must already be in the number field, because makeCall reads it from there.
     */
    private fun checkCallPermissions() {
        if (mPermissionUtils.hasPermission(this, arrayOf(Manifest.permission.CALL_PHONE))) {
            onPermissionsGiven(102)
        } else {
            mPermissionUtils.requetsPermission(this, arrayOf(Manifest.permission.CALL_PHONE), requestCode = 102)
        }
    }

    private fun makeCall() {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$number")
        startActivity(intent)
    }

    private fun getCurrentLocation() {
        // lastLocation is asynchronous, so the map opens from this listener rather than from the
        // caller.
        fusedLocationClient.lastLocation.addOnSuccessListener {
            // No last known location is available
            if (it == null) return@addOnSuccessListener
            currentLatitude = it.latitude
            currentLongitude = it.longitude

            // Passes the destination stored by onDirectionClick, which the permission round trip
            // would otherwise lose.
            showDirections(latitude, longitude)
        }
    }

    /**
     * The destination is saved before the permission check because getCurrentLocation may run
     * later, from a permission result.
     */
    override fun onDirectionClick(lat: Double, longi: Double) {
        latitude = lat
        longitude = longi
        checkLocationPermissions()
    }

    private fun checkLocationPermissions() {
        if (mPermissionUtils.hasPermission(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
            )
        ) {
            onPermissionsGiven(101)
        } else {
            mPermissionUtils.requetsPermission(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION),
                requestCode = 101
            )
        }
    }

    private fun showDirections(latitude: Double?, longitude: Double?) {
        // All four coordinates must be non-zero. For example, a destination of (0.0, 12.5) or a
        // device fix of exactly 0.0 latitude opens nothing.
        if (currentLatitude != 0.0 && currentLongitude != 0.0 && latitude != 0.0 && longitude != 0.0) {
            // The map_url string resource receives the origin first, then the destination, in the
            // order current latitude, current longitude, latitude, longitude.
            val uri = String.format(
                getString(R.string.map_url), currentLatitude, currentLongitude, latitude, longitude
            )
            val gmmIntentUri = Uri.parse(uri)
            startActivity(Intent(Intent.ACTION_VIEW, gmmIntentUri))
        }
    }

    override fun onMeetingLinkClick(eventMeetingLink: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(eventMeetingLink)))
    }

    override fun onCallClick(no: String?) {
        number = no
        checkCallPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results so that PermissionUtils can match the request code and call
        // onPermissionsGiven.
        mPermissionUtils.setPermissionResult(requestCode, permissions as Array<String>, grantResults)
    }

    override fun getResourceId(): Int {
        return R.layout.activity_home_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These helpers must exist before getIntentData and any fragment callback, since the
        // permission and location paths use them.
        mPermissionUtils = PermissionUtils(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        getIntentData()

        setListeners()
    }

    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * An absent or unrecognised action, or missing extras, adds no fragment, so the container
     * stays empty.
     */
    private fun getIntentData() {
        intent?.action?.let {
            when (it) {
                "eventDetails" -> {
                    // Event details starts with the toolbar hidden. The event fragment can restore
                    // it later through onLayoutRender.
                    makeActivityFullscreen()
                    showHideToolBar(View.GONE)
                    if (intent.hasExtra("eventId")) {
                        // The default of 0 is never used here, since hasExtra was checked first.
                        loadEventDetailScreen(intent.getIntExtra("eventId", 0))
                    }
                }
                "bannerDetails" -> {
                    // An icon of 0 hides the toolbar's right icon, leaving only an empty title.
                    setupToolBar("", 0)
                    // Both extras are required. If either one is missing, no banner fragment is
                    // loaded.
                    if (intent.hasExtra("bannerId") && intent.hasExtra("template")) {
                        loadBannerDetailScreen(
                            intent.getIntExtra("bannerId", 0),
                            intent.getIntExtra("template", 0)
                        )
                    }
                }
                "newsDetails" -> {
                    setupToolBar("", 0)
                    if (intent.hasExtra("newsData")) {
                        loadNewsDetailScreen(intent.getParcelableExtra("newsData"))
                    }
                }
                "testimonialDetails" -> {
                    setupToolBar("", 0)
                    if (intent.hasExtra("testimonialId")) {
                        loadTestimonialDetailScreen(intent.getIntExtra("testimonialId", 0))
                    }
                }
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_toolbar_back -> {
                onBackPressed()
            }
        }
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
    }

    /**
     * Each loader copies its intent extras into a Bundle under the same keys and adds the fragment
     * to fl_container.
     */
    private fun loadEventDetailScreen(eventId: Int) {
        val bundle = Bundle()
        bundle.putInt("eventId", eventId)
        addFragment(
            R.id.fl_container, EventsDetailsFragment.getInstance(), EventsDetailsFragment::class.java.simpleName,
            bundle, false, false
        )
    }

    private fun loadNewsDetailScreen(newsData: News?) {
        val bundle = Bundle()
        bundle.putParcelable("newsData", newsData)
        addFragment(
            R.id.fl_container, NewsDetailsFragment.getInstance(), NewsDetailsFragment::class.java.simpleName,
            bundle, false, false
        )
    }

    private fun loadTestimonialDetailScreen(testimonialId: Int) {
        val bundle = Bundle()
        bundle.putInt("testimonialId", testimonialId)
        addFragment(
            R.id.fl_container, TestimonialDetailsFragment.getInstance(), TestimonialDetailsFragment::class.java.simpleName,
            bundle, false, false
        )
    }

    private fun loadBannerDetailScreen(bannerId: Int, template: Int) {
        val bundle = Bundle()
        bundle.putInt("bannerId", bannerId)
        bundle.putInt("template", template)
        addFragment(
            R.id.fl_container, BannerDetailsFragment.getInstance(), BannerDetailsFragment::class.java.simpleName,
            bundle, false, false
        )
    }

    /**
     * When icRight is 0 the right icon is hidden. Otherwise it is treated as a drawable resource
     * and shown.
     */
    private fun setupToolBar(title: String, icRight: Int) {
        findViewById<TextView>(R.id.tv_toolbar_title).text = title

        if (icRight != 0) {
            findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(icRight)
            findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.GONE
        }
    }

    private fun showHideToolBar(visibility: Int) {
        findViewById<View>(R.id.view_toolbar).visibility = visibility
    }

    /**
     * GONE also makes the activity fullscreen. VISIBLE only shows the toolbar again and does not
     * undo the fullscreen call.
     */
    override fun onLayoutRender(visibility: Int) {
        if (visibility == View.GONE) {
            makeActivityFullscreen()
        }
        showHideToolBar(visibility)
    }

    /**
     * The media path goes to FullImageActivity under the "url" key, even when it is null.
     */
    override fun onZoomImageClick(mediaFile: String?) {
        startActivity(
            Intent(this, FullImageActivity::class.java)
                .putExtra("url", mediaFile)
        )
    }
}
