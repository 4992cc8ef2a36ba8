/*
 * Hosts four bottom-tab pages in a pager and turns clicks from those pages, the banner fragment
 * and the product launch banner into intents that open other screens. On creation it builds the
 * fragment list and attaches it to the pager. It then wires the bottom navigation and the
 * observers, and either shows the one-time country dialog or asks the view model for launch
 * banners. Last, it handles any notification or deep-link action on the intent. A brand change is
 * stored through the view model and applied by recreating the activity, which first removes the
 * current fragments. The banner list and the two reused dialogs are state shared by several
 * methods.
 */
package com.app.quantum.ui.home

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.customviews.GuideView
import com.app.quantum.customviews.NonSwipeableViewPager
import com.app.quantum.model.News
import com.app.quantum.model.NotificationModel
import com.app.quantum.model.ProductLaunchData
import com.app.quantum.model.ProductLaunchModel
import com.app.quantum.ui.home.eventsandnews.EventsAndNewsFragment
import com.app.quantum.ui.home.home.BannerFragment
import com.app.quantum.ui.home.home.HomeFragment
import com.app.quantum.ui.home.more.MoreFragment
import com.app.quantum.ui.home.resources.ResourcesFragment
import com.app.quantum.ui.homedetails.HomeDetailsActivity
import com.app.quantum.ui.homelist.HomeListActivity
import com.app.quantum.ui.moredetails.MoreActivity
import com.app.quantum.ui.notifications.NotificationDetailsActivity
import com.app.quantum.ui.productLaunchBanner.ProductLaunchBannerAdapter
import com.app.quantum.ui.productdetails.ProductDetailsActivity
import com.app.quantum.ui.resourcesdetails.ResourcesDetailsActivity
import com.app.quantum.ui.searchortrack.SearchOrTrackActivity
import com.app.quantum.utils.FCMAnalyticsManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.make.dots.dotsindicator.DotsIndicator

/**
 * Implements the host callbacks of the four tab fragments, the banner fragment and the launch
 * banner adapter, so each click inside them ends up in one of the intent-building overrides below.
 */
class HomeActivity : BaseActivity(), HomeFragment.IHomeHost, ResourcesFragment.IResourcesHost,
    EventsAndNewsFragment.IEventsAndNewsHost, MoreFragment.IMoreHost, BannerFragment.IBannerHost,
    ProductLaunchBannerAdapter.IProductLaunchBanner {

    /**
     * The order is fixed by initVariables: index 0 is home, 1 resources, 2 events and news, 3
     * more. The bottom navigation and the reload code index into this list directly.
     */
    private var mFragmentList: MutableList<Fragment> = mutableListOf()
    private lateinit var mViewPagerAdapter: HomeViewPagerAdapter
    /**
     * Set by the first back press and cleared again two seconds later by a posted runnable.
     */
    private var doubleBackToExitPressedOnce = false
    private var selectCountryDialog: Dialog? = null
    /**
     * Brand value last applied to this screen. onResume compares it with the stored one to detect
     * a change made elsewhere.
     */
    private var brand: Int = 0
    /**
     * Action of the last intent handled, kept so the deep-link branches can pass it on to the
     * search screen.
     */
    private var action: String? = null
    private var productLaunchBannerDialog: Dialog? = null
    /**
     * Shared by the banner adapter, the page listener, onItemClick and markSatusViewed. The page
     * listener sets isSelected on its entries before they are sent to the view model.
     */
    private var productLaunchBannerList: MutableList<ProductLaunchData> = mutableListOf()
    /**
     * Built on first access, which is the setGenericListeners call in onCreate. The factory gives
     * the view model the repository singleton.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory {
                HomeActivityViewModel(HomeActivityRepository.getInstance())
            }).get(HomeActivityViewModel::class.java)
    }

    override fun getResourceId(): Int = R.layout.activity_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Error and failure observers are attached before any request, so failures from the banner
        // call below are reported too.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        initVariables()
        setupBottomMenu()
        setListeners()
        subscribeObserver()
        // Read after the observers are set and before the dialog, because showSelectCountryDialog
        // uses brand for its caption.
        brand = viewModel.getBrand()!!
        // The country dialog and the banner request are mutually exclusive in one onCreate. On a
        // first run only the dialog appears, and the banner is fetched on a later creation.
        if (!viewModel.getIsCountryPopupShowed()) {
            showSelectCountryDialog()
        } else {
            if (isInternetAvailable()) viewModel.getProductLaunchBanner()
            else showNoNetworkError()
        }
        // Runs on every creation, so a launch from a notification or deep link forwards to its
        // target screen on top of home.
        handleIntentData(intent)

    }

    override fun onResume() {
        super.onResume()
        // Rebuild the screen when the stored brand no longer matches the shown one
        if (viewModel.getBrand() != brand) {
            // A changed brand is recorded before recreateView, so the rebuilt activity and the
            // next onResume compare against the new value.
            brand = viewModel.getBrand()!!
            recreateView()
        }
    }

    private fun showCoachMarks() {
        // Hides the floating button while the guide draws its own highlight over it; alpha is
        // restored only in the dismiss listener.
        findViewById<FloatingActionButton>(R.id.fab_of).alpha = 0f
        val guideView: GuideView =
            GuideView.Builder(this).targetView(findViewById<FloatingActionButton>(R.id.fab_of))
                .tipsView(R.layout.view_coach_mark_home).offsetX(0).offsetY(0).radian(10f)
                .roundRectOffset(10).layoutGravity(Gravity.BOTTOM).blurRadius(5f)
                .onDismissListener(object : GuideView.OnDismissListener {
                    override fun onDismiss() {
                        findViewById<FloatingActionButton>(R.id.fab_of).alpha = 1f
                    }
                }).create()

        guideView.show()
        // Any touch on the guide dismisses it. Returning false leaves the touch unconsumed.
        guideView.setOnTouchListener { _, _ ->
            guideView.dismiss()
            false
        }
        // The button is looked up in the activity's view hierarchy after show(), once the tips
        // layout has been added.
        findViewById<TextView>(R.id.tv_ok_got_it).setOnClickListener {
            guideView.dismiss()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntentData(intent)
    }

    /**
     * Called from onCreate and onNewIntent. It does nothing when the intent or its action is null.
     */
    fun handleIntentData(intent: Intent?) {
        if (intent != null && intent.action != null) {
            this.action = intent.action
            when (action) {
                "fromNotification" -> {
                    val notiData: NotificationModel =
                        intent.getParcelableExtra<NotificationModel>("notiData")!!
                    startActivity(
                        Intent(this, NotificationDetailsActivity::class.java).setAction(
                            "fromNotification"
                        ).putExtra("notiData", notiData)
                    )
                }
                "fromOrderTrackDeepLink" -> {
                    val id = intent.getStringExtra("id")
                    loadSearchScreen(id, this.action!!)
                }
                "fromSerialSearchDeepLink" -> {
                    val id = intent.getStringExtra("id")
                    loadSearchScreen(id, this.action!!)
                }
                "fromProductDeepLink" -> {
                    // A missing productId extra gives 0, which is still passed on to the product
                    // details screen.
                    val id = intent.getIntExtra("productId", 0)
                    loadProductDetailScreen(id)
                }
            }
            // Clearing the action means this intent, which getIntent still returns after recreate,
            // matches no branch and does not open the target screen again.
            intent.action = ""

        }
    }


    private fun showSelectCountryDialog() {
        // Starts as the device's current country and is changed by the two flag listeners. These
        // closures all capture this local, so Continue saves whichever flag was tapped last.
        var selectCountry: String = getCurrentCountry()
        // The dialog is inflated once and reused. The listeners below are set again on every call,
        // replacing the earlier ones.
        if (selectCountryDialog == null) {
            selectCountryDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
            selectCountryDialog?.setCancelable(false)
            selectCountryDialog?.setContentView(R.layout.dialog_change_country)
        }
        selectCountryDialog?.show()
        // The flag is saved when the dialog opens, not on Continue. A recreate before Continue
        // therefore skips the dialog and requests banners instead.
        viewModel.saveIsCountryPopupShowed(true)
        selectCountryDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        selectCountryDialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Brand 1 and 2 pick their caption strings. Any other value leaves the brand part of the
        // caption empty.
        val brandName = when (brand) {
            1 -> getString(R.string.quantum)
            2 -> getString(R.string.pride)
            else -> ""
        }


        // For a country other than CA or US, neither the caption nor the selection markers are set
        // here.
        when (selectCountry) {
            "CA" -> {
                selectCountryDialog?.findViewById<TextView>(R.id.tv_caption_country)
                    ?.let {
                        it.text = String.format(
                            getString(R.string.country_caption),
                            brandName,
                            getString(R.string.canada)
                        )
                    }
                selectCountryDialog?.findViewById<ImageView>(R.id.iv_selection_canada)?.visibility = View.VISIBLE
                selectCountryDialog?.findViewById<ImageView>(R.id.iv_selection_usa)?.visibility = View.GONE
            }
            "US" -> {
                selectCountryDialog?.findViewById<TextView>(R.id.tv_caption_country)
                    ?.let {
                        it.text = String.format(
                            getString(R.string.country_caption),
                            brandName,
                            getString(R.string.usa)
                        )
                    }
                selectCountryDialog?.findViewById<ImageView>(R.id.iv_selection_canada)?.visibility = View.GONE
                selectCountryDialog?.findViewById<ImageView>(R.id.iv_selection_usa)?.visibility = View.VISIBLE
            }
        }

        selectCountryDialog!!.findViewById<ImageView>(R.id.iv_canada).setOnClickListener {
            selectCountry = "CA"
            selectCountryDialog?.findViewById<ImageView>(R.id.iv_selection_canada)?.visibility = View.VISIBLE
            selectCountryDialog?.findViewById<ImageView>(R.id.iv_selection_usa)?.visibility = View.GONE
        }
        selectCountryDialog!!.findViewById<ImageView>(R.id.iv_usa).setOnClickListener {
            selectCountry = "US"
            selectCountryDialog?.findViewById<ImageView>(R.id.iv_selection_canada)?.visibility = View.GONE
            selectCountryDialog?.findViewById<ImageView>(R.id.iv_selection_usa)?.visibility = View.VISIBLE
        }

        selectCountryDialog!!.findViewById<TextView>(R.id.tv_countinue).setOnClickListener {
            // The choice is saved even when it is neither CA nor US. Only those two trigger the
            // home reload.
            viewModel.saveCountry(selectCountry)
            // Reload the home data for the newly chosen country
            if (selectCountry == "CA" || selectCountry == "US") {
                // Guards the pager lookup: it needs an adapter with at least one page before
                // getItem is called on the current index.
                if (findViewById<NonSwipeableViewPager>(R.id.vp_container)?.adapter != null &&
                    findViewById<NonSwipeableViewPager>(R.id.vp_container)?.adapter?.count!! > 0
                ) {
                    val item = (findViewById<NonSwipeableViewPager>(R.id.vp_container).adapter as HomeViewPagerAdapter).getItem(
                        findViewById<NonSwipeableViewPager>(R.id.vp_container).currentItem
                    )
                    // Reloads only when the visible page is the added, attached HomeFragment and
                    // the activity is not going away.
                    if (item != null && item is HomeFragment && !isFinishing && !isDestroyed) {
                        // mFragmentList[0] is the same HomeFragment as item while the pager shows
                        // page 0.
                        if (item.isAdded && !item.isDetached) {
                            (mFragmentList[0] as HomeFragment).getHomeData(false)
                        }
                    }

                }
            }
            selectCountryDialog?.dismiss()
            // The visited flag is written in onBackPressed, so coach marks appear after Continue
            // until the user has pressed back once.
            if (!viewModel.getIsHomeCaochMarkVisited())
                showCoachMarks()
        }
    }

    private fun showProductLaunchBannerDialog(productLaunchModel: ProductLaunchModel?) {
        // Created once and reused like the country dialog. setCancelable(false) leaves the close
        // icon and a banner tap as the ways out.
        if (productLaunchBannerDialog == null) {
            productLaunchBannerDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
            productLaunchBannerDialog?.setCancelable(false)
            productLaunchBannerDialog?.setContentView(R.layout.dialog_product_launch_banner)
        }
        productLaunchBannerDialog?.show()
        productLaunchBannerDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        productLaunchBannerDialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        productLaunchBannerList.clear()
        // Replaces the shared list contents in place. The new adapter is built over the same list
        // object.
        productLaunchBannerList.addAll(productLaunchModel?.data!!)
        productLaunchBannerDialog?.findViewById<ViewPager>(R.id.vp_product_launch_banners)
            ?.let {
                it.adapter = ProductLaunchBannerAdapter(productLaunchBannerList, this)
            }
        productLaunchBannerDialog?.findViewById<ViewPager>(R.id.vp_product_launch_banners)
            ?.let {
                it.pageMargin = resources.getDimensionPixelSize(R.dimen.dimen_side_margin)
            }
        // Dots are attached only when there are at least two banners; a single banner shows no
        // indicator.
        if (productLaunchBannerList.size > 1) {
            productLaunchBannerDialog?.findViewById<DotsIndicator>(R.id.piv_banner)?.let {
                it.setViewPager(
                    productLaunchBannerDialog?.findViewById<ViewPager>(
                        R.id.vp_product_launch_banners
                    )!!
                )
            }
        }
        productLaunchBannerDialog?.findViewById<ViewPager>(R.id.vp_product_launch_banners)
            ?.let {
                // Because the dialog is reused, each call adds another listener to the same pager.
                it.addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        // Marks the banner at the scrolled position as seen. markSatusViewed then
                        // sends the whole list, flags included, to the view model.
                        productLaunchBannerList[position].isSelected = true
                    }

                    override fun onPageSelected(position: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }


                })
            }
        // Closing with the cross reports the marked banners and then dismisses the dialog.
        productLaunchBannerDialog!!.findViewById<ImageView>(R.id.iv_cross).setOnClickListener {
            markSatusViewed()
            productLaunchBannerDialog?.dismiss()
        }
    }


    private fun markSatusViewed() {
        viewModel.markStatusBannerViewed(productLaunchBannerList)
    }

    private fun initVariables() {
        // Cleared first so the list holds exactly four pages, in the order the bottom navigation
        // indices expect.
        mFragmentList.clear()
        mFragmentList.add(HomeFragment.getInstance())
        mFragmentList.add(ResourcesFragment.getInstance())
        mFragmentList.add(EventsAndNewsFragment.getInstance())
        mFragmentList.add(MoreFragment.getInstance())
    }

    private fun subscribeObserver() {
        viewModel.getHomeActivityLiveData().observe(this, Observer {
            // Shows the banner dialog only when the response carries a non-empty banner list. An
            // empty list shows nothing.
            if (it != null && it.data != null) {

                if (!it.data?.data.isNullOrEmpty()) {
                    showProductLaunchBannerDialog(it.data)
                }
            }
        })
        viewModel.getResourceDetailsLiveData().observe(this, Observer {
            if (it != null && it.data != null) {
                // Ends the progress shown by the no-argument onOrderFormClick. The resource is
                // then opened with no link and no token.
                hideProgressDialog()
                onOrderFormClick(
                    it.data?.folderStructure,
                    it.data?.folderType,
                    it.data?.name,
                    it.data?.id,
                    null,
                    null,
                    it.data?.code
                )
            }
        })

    }

    private fun setupBottomMenu() {
        mViewPagerAdapter =
            HomeViewPagerAdapter(supportFragmentManager, mFragmentList)
        findViewById<NonSwipeableViewPager>(R.id.vp_container).adapter = mViewPagerAdapter
        // Size 4 minus 1 gives a limit of 3, so all four pages stay created while the user
        // switches tabs.
        findViewById<NonSwipeableViewPager>(R.id.vp_container).offscreenPageLimit =
            mFragmentList.size - 1
        // Picks the status bar style from the page shown at setup: the gradient for the home page
        // and white for any other page.
        val item = if (findViewById<NonSwipeableViewPager>(R.id.vp_container)?.adapter != null &&
            findViewById<NonSwipeableViewPager>(R.id.vp_container)?.adapter?.count!! > 0
        ) {
            (findViewById<NonSwipeableViewPager>(R.id.vp_container).adapter as HomeViewPagerAdapter).getItem(
                findViewById<NonSwipeableViewPager>(R.id.vp_container).currentItem
            )
        } else null
        if (item != null && item is HomeFragment) {
            setStatusBarGradiant()
        } else {
            setStatusBarWhite()
        }
    }

    /**
     * Called from the floating button. It switches the stored brand between 1 and 2 and rebuilds
     * the screen.
     */
    fun setUpScreenAccordingToTheme() {
        brand = viewModel.getBrand()!!
        // brand keeps the value read before the switch, and that value goes to setCurrentTheme.
        // For example, stored 1 becomes 2 in the view model while setCurrentTheme(1) runs. Any
        // value other than 1 or 2 is left unchanged.
        if (brand == 1) viewModel.setBrand(2)
        else if (brand == 2) viewModel.setBrand(1)
        setCurrentTheme(brand)
        viewModel.refreshObserver()
        recreateView()
    }


    /**
     * Removes every fragment in mFragmentList in one transaction before the activity is rebuilt.
     * Any exception from the transaction is ignored and super.recreate still runs.
     */
    override fun recreate() {
        try {
            supportFragmentManager.beginTransaction().also { ft ->
                mFragmentList.forEach { ft.remove(it) }
            }.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
        super.recreate()
    }

    fun recreateView() {
        // Moves the pager and the bottom navigation back to the home page before the rebuild.
        findViewById<NonSwipeableViewPager>(R.id.vp_container).currentItem = 0
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId =
            R.id.item_home
        recreate()
    }

    private fun setListeners() {
        findViewById<FloatingActionButton>(R.id.fab_of).setOnClickListener {
            setUpScreenAccordingToTheme()
        }
        // Each of the first three tabs sets the status bar, toolbar and page. It then reloads its
        // fragment when the page now shown is the expected type and the activity is alive. The
        // more tab only switches the page.
        findViewById<BottomNavigationView>(R.id.bottom_navigation_view).setOnNavigationItemSelectedListener()
        {
            when {
                it.itemId == R.id.item_home -> {
                    setStatusBarGradiant()
                    setToolBar(View.GONE, "")
                    findViewById<NonSwipeableViewPager>(R.id.vp_container).currentItem = 0
                    if (getCurrentFragment() != null && getCurrentFragment()!! is HomeFragment && !isFinishing&&!isDestroyed) {
                        (mFragmentList[0] as HomeFragment).getHomeData(false)
                    }
                }
                it.itemId == R.id.item_resources -> {
                    setStatusBarWhite()
                    setToolBar(View.VISIBLE, getString(R.string.resources))
                    findViewById<NonSwipeableViewPager>(R.id.vp_container).currentItem = 1
                    if (getCurrentFragment() != null && getCurrentFragment()!! is ResourcesFragment&&!isFinishing&&!isDestroyed) {
                        (mFragmentList[1] as ResourcesFragment).getResourcesList(false)
                    }
                }
                it.itemId == R.id.item_events -> {
                    setStatusBarWhite()
                    setToolBar(View.VISIBLE, getString(R.string.events_and_news))
                    findViewById<NonSwipeableViewPager>(R.id.vp_container).currentItem = 2
                    if (getCurrentFragment() != null && getCurrentFragment()!! is EventsAndNewsFragment&&!isFinishing&&!isDestroyed) {
                        (mFragmentList[2] as EventsAndNewsFragment).getEventsAndNews(false)
                    }
                }
                it.itemId == R.id.item_more -> {
                    setStatusBarWhite()
                    setToolBar(View.VISIBLE, getString(R.string.more_to_explore))
                    findViewById<NonSwipeableViewPager>(R.id.vp_container).currentItem = 3
                }
            }
            // Returning true lets the bottom navigation show the tapped item as selected.
            true
        }
    }

    /**
     * Returns the adapter's page at the current pager index, or null when the pager has no adapter
     * or no pages.
     */
    private fun getCurrentFragment(): Fragment? {
        return if (findViewById<NonSwipeableViewPager>(R.id.vp_container)?.adapter != null &&
            findViewById<NonSwipeableViewPager>(R.id.vp_container)?.adapter?.count!! > 0
        ) {
            (findViewById<NonSwipeableViewPager>(R.id.vp_container).adapter as HomeViewPagerAdapter).getItem(
                findViewById<NonSwipeableViewPager>(R.id.vp_container).currentItem
            )
        } else null
    }

    private fun setToolBar(visibility: Int, title: String) {
        findViewById<Toolbar>(R.id.tl_toolbar).visibility = visibility
        findViewById<TextView>(R.id.tv_toolbar_title).text = title
    }

    override fun onQuantumCaresClick() {
        startActivity(
            Intent(this, MoreActivity::class.java).setAction("quantumCares")
        )
    }

    override fun onPMQClick() {
        logEvent()
        startActivity(Intent(this, MoreActivity::class.java).setAction("pmq"))
    }

    /**
     * The instance is fetched before init is called and is used only if non-null. The event is
     * logged with the value "1".
     */
    private fun logEvent() {
        val instance = FCMAnalyticsManager.getInstance()
        FCMAnalyticsManager.init(this)
        instance?.logEvent("pm356_provider_login_android", "1")
    }

    override fun onPrideLearningInstituteClick() {
        startActivity(
            Intent(
                this, MoreActivity::class.java
            ).setAction("prideLearningInstitute")
        )
    }

    override fun onKnowMoreAboutQuantumClick() {
        startActivity(
            Intent(this, MoreActivity::class.java).setAction("knowMoreAboutQuantum")
        )
    }

    override fun onSettingClick() {
        startActivity(Intent(this, MoreActivity::class.java).setAction("setting"))
    }

    override fun onSocialIconClick(url: String) {
        openUrlInBrowser(url)
    }

    override fun onNotificationsClick() {
        startActivity(
            Intent(this, MoreActivity::class.java).setAction("notification")
        )
    }

    override fun onFaqClick() {
        startActivity(Intent(this, MoreActivity::class.java).setAction("faq"))
    }

    override fun onNewsClick(news: News) {
        startActivity(
            Intent(
                this, HomeDetailsActivity::class.java
            ).setAction("newsDetails")
                .putExtra("newsData", news)
        )
    }

    override fun onEventClick(id: Int) {

        startActivity(
            Intent(
                this, HomeDetailsActivity::class.java
            ).setAction("eventDetails").putExtra("eventId", id)
        )
    }

    override fun onBannerClick(bannerId: Int?, template: Int?) {
        startActivity(
            Intent(
                this, HomeDetailsActivity::class.java
            ).setAction("bannerDetails")
                .putExtra("bannerId", bannerId)
                .putExtra("template", template)
        )
    }

    override fun onTestimonialClick(id: Int?) {
        startActivity(
            Intent(
                this, HomeDetailsActivity::class.java
            ).setAction("testimonialDetails")
                .putExtra("testimonialId", id)
        )
    }

    override fun onTellUsYourStoryClick() {
        // Points at a PDF bundled in the app's assets, opened through openPdfFile.
        val filePath = Uri.parse("file:///android_asset/share_story.pdf")
        openPdfFile(filePath)
    }

    /**
     * Only starts the request. The resource details observer receives the result and then calls
     * the seven-argument onOrderFormClick.
     */
    override fun onOrderFormClick() {
        showProgressDialog(true)
        viewModel.getResourceDetails(getOrderFormCode())
    }

    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)
        // Puts the pager back on the first page once creation completes.
        findViewById<NonSwipeableViewPager>(R.id.vp_container).currentItem = 0
    }

    override fun onViewAllNewsCLick() {
        startActivity(
            Intent(
                this, HomeListActivity::class.java
            ).setAction("newsList")
        )
    }

    override fun onViewAllEventsCLick() {
        startActivity(
            Intent(
                this, HomeListActivity::class.java
            ).setAction("eventsList")
        )
    }

    override fun onViewAllTestimonialCLick() {
        startActivity(
            Intent(
                this, HomeListActivity::class.java
            ).setAction("testimonialList")
        )
    }

    override fun onCategoryClick(categoryId: Int?, name: String?) {
        startActivity(
            Intent(
                this, HomeListActivity::class.java
            ).setAction("productList")
                .putExtra("categoryId", categoryId)
                .putExtra("categoryName", name)
        )
    }

    override fun onSearchClick() {
        // The blank action makes loadSearchScreen start the search screen with no extras.
        loadSearchScreen(null, "")
    }

    override fun onOrderFormClick(
        folderStructure: String?,
        folderType: String?,
        name: String?,
        id: Int?,
        resourceLink: String?,
        resourceToken: String?,
        resourceCode: String?
    ) {
        // The link and token arguments are null when this is called from the resource details
        // observer.
        val intent = Intent(
            this, ResourcesDetailsActivity::class.java
        ).setAction("resources").putExtra("resourceName", name)
        intent.putExtra("resourceStructure", folderStructure)
        intent.putExtra("resourceType", folderType)
        intent.putExtra("resourceID", id)
        intent.putExtra("resourceLink", resourceLink)
        intent.putExtra("resourceCode", resourceCode)
        intent.putExtra("token", resourceToken)
        startActivity(intent)

    }

    private fun loadSearchScreen(id: String?, action: String) {
        val intent = Intent(
            this, SearchOrTrackActivity::class.java
        )
        // Extras are added only for a non-blank action, as with the two deep-link actions. A plain
        // search opens the screen with none.
        if (action.isNotBlank()) {
            intent.putExtra("action", action)
            intent.putExtra("id", id)
        }
        startActivity(intent)
    }

    private fun loadProductDetailScreen(productId: Int?) {
        startActivity(
            Intent(
                this, ProductDetailsActivity::class.java
            ).putExtra("productId", productId)
        )
    }

    /**
     * Opens the product of the banner currently shown and reports the seen banners. With an empty
     * list it only dismisses the dialog.
     */
    override fun onItemClick() {
        val pos =
            productLaunchBannerDialog?.findViewById<ViewPager>(R.id.vp_product_launch_banners)
                ?.currentItem
        if (productLaunchBannerList.isNotEmpty()) {
            if (pos!! >= 0) {
                loadProductDetailScreen(productLaunchBannerList[pos].productId)
                markSatusViewed()
            }
        }
        productLaunchBannerDialog?.dismiss()

    }

    private fun openUrlInBrowser(url: String) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
        )
    }

    override fun onBackPressed() {
        // Every back press records the home coach marks as visited, even the first press that does
        // not exit.
        viewModel.saveIsHomeCoachMarkVisisted()
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true
        showToast(getString(R.string.press_again_to_exit))
        // A second press within 2000 ms reaches super.onBackPressed. After that the flag resets
        // and the next press shows the toast again.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
