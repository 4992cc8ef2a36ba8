/*
 * Hosts one list screen in fl_container: products, testimonials, events or news, chosen by the
 * intent action, with a toolbar set to match. Each list fragment reports clicks through its host
 * interface, and the activity turns them into intents for HomeDetailsActivity or
 * ProductDetailsActivity carrying an id or a News object. The search bar is shown only for
 * products and sends every text change to the product fragment. Its right-hand button clears the
 * text, or when the text is empty it checks the record-audio permission and starts speech
 * recognition. The recognised text is written back into the field, which in turn runs a search.
 */
package com.app.quantum.ui.homelist

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.data.DataManager
import com.app.quantum.model.News
import com.app.quantum.ui.homedetails.HomeDetailsActivity
import com.app.quantum.ui.homelist.eventlist.EventsListFragment
import com.app.quantum.ui.homelist.newslist.NewsListFragment
import com.app.quantum.ui.homelist.productlist.ProductListFragment
import com.app.quantum.ui.homelist.tetimonialist.TestimonialListFragment
import com.app.quantum.ui.productdetails.ProductDetailsActivity
import com.app.quantum.utils.PermissionUtils
import com.app.quantum.utils.SpeechRecognizationManager
import kotlinx.android.synthetic.main.activity_home_list.*

class HomeListActivity : BaseActivity(), View.OnClickListener,
    ProductListFragment.IProductListHost, TestimonialListFragment.ITestimonialListHost,
    EventsListFragment.IEventHost, NewsListFragment.INewsHost, PermissionUtils.IGetPermissionListener,
    SpeechRecognizationManager.ISpeechReconizationListener {

    // Callbacks are attached in initVariable, and listening is ended in onDestroy.
    private val speechRecognizationHandler = SpeechRecognizationManager()
    private lateinit var mPermissionUtils: PermissionUtils

    override fun getResourceId(): Int = R.layout.activity_home_list

    override fun onNewsClick(news: News) {
        loadNewsDetailScreen(news)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initVariable runs first so that the lateinit mPermissionUtils exists before any click or
        // permission result can reach it.
        initVariable()
        getIntentData()
        setListeners()
    }

    private fun initVariable() {
        mPermissionUtils = PermissionUtils(this)
        speechRecognizationHandler.setCallBacks(this, this)

    }

    override fun onEventClick(id: Int?) {
        loadEventDetailScreen(id)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The cast narrows the framework's Array<out String> to the Array<String> passed on to
        // PermissionUtils.
        mPermissionUtils.setPermissionResult(
            requestCode,
            permissions as Array<String>,
            grantResults
        )
    }

    override fun onTestimonialClick(id: Int?) {
        loadTestimonialDetailScreen(id)
    }

    override fun onTellUsYourStoryClick() {
        // Opens a PDF bundled in the app's assets.
        val uri =
            Uri.parse("file:///android_asset/share_story.pdf")
        openPdfFile(uri)
    }

    // Called by the product list when its layout changes; the given drawable replaces the icon on
    // iv_right.
    override fun onListToGridViewChange(drawable: Int) {
        changeTintColorOfImage(iv_right)
        iv_right.setImageResource(drawable)
    }

    override fun onProductClick(id: Int?) {
        loadProductDetailScreen(id)
    }

    private fun loadTestimonialDetailScreen(id: Int?) {
        // The action string and the testimonialId key tell HomeDetailsActivity which detail screen
        // to show and for which item.
        startActivity(
            Intent(
                this,
                HomeDetailsActivity::class.java
            ).setAction("testimonialDetails").putExtra(
                "testimonialId",
                id
            )
        )
    }

    private fun loadEventDetailScreen(id: Int?) {
        startActivity(
            Intent(
                this,
                HomeDetailsActivity::class.java
            ).setAction("eventDetails").putExtra("eventId", id)
        )
    }

    private fun loadNewsDetailScreen(news: News) {
        startActivity(
            Intent(
                this,
                HomeDetailsActivity::class.java
            ).setAction("newsDetails").putExtra("newsData", news)
        )
    }

    private fun loadProductDetailScreen(id: Int?) {
        // Products have their own activity, so no action is set and only productId is passed.
        startActivity(
            Intent(
                this,
                ProductDetailsActivity::class.java
            ).putExtra("productId", id)
        )
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            // Both bars have their own back button, so both ids lead to the same handler.
            R.id.iv_back, R.id.iv_toolbar_back -> {
                onBackPressed()
            }
            // Both bars also have their own right icon.
            R.id.iv_toolbar_right, R.id.iv_right -> {
                onToolbarRightClick()
            }
            R.id.iv_cross -> {
                // Clears the search text, or starts voice search when it is empty
                if (et_search.text.isNotEmpty()) {
                    et_search.setText("")
                } else {
                    checkAudioPermission()
                }
            }
        }
    }

    // If the permission is already held, onPermissionsGiven is called directly with the same code
    // 104 the request uses, so listening starts at once.
    fun checkAudioPermission() {
        if (mPermissionUtils.hasPermission(this, arrayOf(Manifest.permission.RECORD_AUDIO))) {
            onPermissionsGiven(104)
        } else {
            mPermissionUtils.requetsPermission(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                104
            )
        }
    }

    private fun onToolbarRightClick() {
        // Only the product list reacts to the right icon; any other fragment ignores the click.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_container)
        if (fragment != null && fragment is ProductListFragment) {
            fragment.onShowListOrGridViewClick()
        }
    }


    override fun onPermissionsGiven(requestCode: Int) {
        // Only code 104 is handled; any other request code does nothing.
        when (requestCode) {

            104 -> {
                startVoiceRecognition()
            }

        }
    }

    private fun startVoiceRecognition() {
        speechRecognizationHandler.startListening()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the recogniser so it does not outlive the activity.
        speechRecognizationHandler.endListening()
    }

    private fun setListeners() {
        iv_back.setOnClickListener(this)
        iv_toolbar_back.setOnClickListener(this)
        iv_toolbar_right.setOnClickListener(this)
        iv_right.setOnClickListener(this)
        iv_cross.setOnClickListener(this)

        et_search.addTextChangedListener(object : TextWatcher {
            // The icon shows a cancel mark while there is text and a microphone when the field is
            // empty, matching the two branches of the iv_cross click. Every change, including
            // clearing the field, is sent as a search.
            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! > 0) {
                    iv_cross.setImageResource(R.drawable.ic_cancel)
                } else {
                    iv_cross.setImageResource(R.drawable.ic_mic_small)
                }
                searchResults(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    private fun searchResults(s: CharSequence?) {
        // Only ProductListFragment gets the query; the other lists have no search.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_container)
        if (fragment != null && fragment is ProductListFragment) {
            fragment.getSearchResults(s!!)
        }
    }

    private fun getIntentData() {
        // The action picks the fragment and toolbar. A null or unknown action leaves the container
        // empty and the toolbar as the layout defines it.
        when (intent?.action) {
            "productList" -> {
                changeTintColorOfImage(iv_right)
                // Without categoryName the search bar is never switched on. Without categoryId no
                // product fragment is added, even though the tint was already applied.
                if (intent.hasExtra("categoryName")) {
                    setupToolBar(getIntent().getStringExtra("categoryName").toString(),
                        R.drawable.ic_list, true)
                }
                if (intent.hasExtra("categoryId")) {
                    iv_cross.visibility = View.VISIBLE
                    iv_cross.setImageResource(R.drawable.ic_mic_small)
                    loadProductListScreen(getIntent().getIntExtra("categoryId", 0))
                }
            }

            "testimonialList" -> {
                // Brand 2 and brand 1 each get their own title; any other brand value gives an
                // empty title.
                val title = when (DataManager.getInstance().brand) {
                    2 -> {
                        getString(R.string.profile_in_motion)
                    }

                    1 -> {
                        getString(R.string.journey_to_independence)
                    }

                    else -> ""
                }
                setupToolBar(title, 0, false)
                loadTestimonialListScreen()
            }

            "eventsList" -> {
                val title = getString(R.string.events)
                setupToolBar(title, 0, false)
                loadEventsListScreen()
            }

            "newsList" -> {
                val title = getString(R.string.news)
                setupToolBar(title, 0, false)
                loadNewsListScreen()
            }

        }
    }

    // isSearch chooses which of the two bars is visible, and icRight 0 hides that bar's right
    // icon. For example, productList passes (name, ic_list, true), which shows the search bar with
    // the list icon on iv_right. The other lists pass (title, 0, false), which shows the plain
    // toolbar with no right icon.
    private fun setupToolBar(title: String?, icRight: Int, isSearch: Boolean) {

        if (isSearch) {
            view_search_bar.visibility = View.VISIBLE
            view_toolbar.visibility = View.GONE
            tv_title.text = title
            if (icRight != 0) {
                iv_right.setImageResource(icRight)
                iv_right.visibility = View.VISIBLE
            } else {
                iv_right.visibility = View.GONE
            }
        } else {
            view_search_bar.visibility = View.GONE
            view_toolbar.visibility = View.VISIBLE
            tv_toolbar_title.text = title
            if (icRight != 0) {
                iv_toolbar_right.setImageResource(icRight)
                iv_toolbar_right.visibility = View.VISIBLE
            } else {
                iv_toolbar_right.visibility = View.GONE
            }
        }


    }

    private fun loadProductListScreen(categoryId: Int) {

        // The category id reaches the fragment only through this argument bundle.
        val bundle = Bundle()
        bundle.putInt("categoryId", categoryId)

        addFragment(
            R.id.fl_container,
            ProductListFragment.getInstance(),
            ProductListFragment::class.java.simpleName,
            bundle,
            false,
            false
        )
    }

    private fun loadTestimonialListScreen() {

        addFragment(
            R.id.fl_container,
            TestimonialListFragment.getInstance(),
            TestimonialListFragment::class.java.simpleName,
            null,
            false,
            false
        )
    }

    private fun loadNewsListScreen() {
        addFragment(
            R.id.fl_container,
            NewsListFragment.instance,
            NewsListFragment::class.java.simpleName,
            null,
            false,
            false
        )
    }

    private fun loadEventsListScreen() {
        addFragment(
            R.id.fl_container,
            EventsListFragment.getInstance(),
            EventsListFragment::class.java.simpleName,
            null,
            false,
            false
        )
    }

    override fun onResultFound(result: String) {
        // Empty results are ignored. Setting the text fires the TextWatcher, so a search runs, and
        // moving the selection to the end puts the cursor after the recognised text.
        if (!result.isNullOrEmpty()) {
            et_search.setText(result)
            et_search.setSelection(result.length)
        }
    }
}
