/*
 * Shows a home screen that loads one data model through HomeViewModel and spreads it over a
 * category grid, a horizontal testimonial list and a banner pager with a dot indicator.
 * onViewCreated wires listeners, adapters and the pager, then requests data; the LiveData observer
 * refills the four backing lists, refreshes the adapters and swaps the shimmer placeholder for the
 * content. User actions are not handled here but forwarded to the host activity through IHomeHost,
 * which onAttach requires the host to implement. The same response can open an update dialog that
 * sends the user to the store listing.
 */
package com.app.quantum.ui.home.home

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.BannerList
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CategoryList
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.HomeDataModel
import com.app.quantum.model.TestimonialList
import com.app.quantum.utils.GridRecyclerViewItemDecoration
import com.app.quantum.utils.HorizontalRecyclerViewItemDecoration
import com.app.quantum.utils.PeekRatioLLManager
import com.app.quantum.utils.shimmer.ShimmerFrameLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.startUpdateFlowForResult
import com.make.dots.dotsindicator.DotsIndicator

/**
 * Acts as the click listener for the category adapter, the testimonial adapter and three views,
 * turning adapter positions and view ids into IHomeHost calls.
 */
class HomeFragment : BaseFragment(), CategoryAdapter.IProdcutsListener, View.OnClickListener,
    TestimonialsAdapter.ITestimonialsListener {
    /**
     * Assigned in setupViewPager, which must run before the observer first fires, because the
     * observer reattaches this adapter to the pager.
     */
    private lateinit var bannerViewPagerAdapter: BannerViewPagerAdapter
    /**
     * Holds one BannerFragment per entry of bannerList, in the same order, so a pager position
     * indexes both lists alike.
     */
    private var fragmentList = mutableListOf<Fragment>()
    /**
     * Backing list handed to CategoryAdapter; the observer clears and refills it, then notifies
     * the adapter.
     */
    private var categoriesList = mutableListOf<CategoryList>()
    /**
     * Backing list handed to TestimonialsAdapter; after each load it holds the server testimonials
     * plus one extra entry appended by the observer.
     */
    private var testimonialList  = mutableListOf<TestimonialList>()
    /**
     * Parallel to fragmentList; onPageSelected uses the pager position as an index here.
     */
    private var bannerList = mutableListOf<BannerList>()
    /**
     * Set in onAttach from the host context, so it is initialised before any click can reach the
     * fragment.
     */
    private lateinit var listener: IHomeHost

    /**
     * Passed to startUpdateFlowForResult and matched again in onActivityResult to recognise the
     * update flow's result.
     */
    private val MY_APP_UPDATE_REQUEST_CODE = 101

    /**
     * Built on first access and scoped to this fragment through ViewModelProvider, so the same
     * instance and its LiveData survive configuration changes; the factory creates HomeViewModel
     * from HomeRepository.getInstance().
     */
    val viewModel: HomeViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { HomeViewModel(HomeRepository.getInstance()) }).get(HomeViewModel::class.java)
    }

    /**
     * position is an index into categoriesList, so the adapter must report positions of the list
     * it was given; the host receives that entry's id and name.
     */
    override fun onItemClick(position: Int) {
        listener.onCategoryClick(
            categoriesList[position].id,
            categoriesList[position].name
        )
    }

    /**
     * Forwards only the id of the entry at position; the appended story entry is built without an
     * id.
     */
    override fun onTestimonialClick(position: Int) {
        listener.onTestimonialClick(testimonialList[position].id)
    }

    override fun onTellusStoryClick() {
        listener.onTellUsYourStoryClick()
    }

    /**
     * Ids not listed fall through without any action, and a null view does the same because v?.id
     * is then null.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_search -> listener.onSearchClick()
            R.id.rel_of -> listener.onOrderFormClick()
            R.id.tv_testimonial_view_all -> listener.onViewAllTestimonialCLick()
        }
    }


    /**
     * Navigation contract the hosting activity must implement; every user action on this screen
     * ends in one of these calls.
     */
    interface IHomeHost {
        fun onCategoryClick(id: Int?, name: String?)
        fun onOrderFormClick()
        fun onTellUsYourStoryClick()
        fun onViewAllTestimonialCLick()
        fun onSearchClick()
        fun onTestimonialClick(id: Int?)


    }

    /**
     * Fails fast with ClassCastException when the host activity does not implement IHomeHost, so
     * listener never stays uninitialised.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IHomeHost)
            listener = context
        else
            throw ClassCastException("host must implement ${IHomeHost::class.java.simpleName}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_home, container, false)

    /**
     * Order matters: error listeners and the observer are registered before the request is sent,
     * and setupViewPager creates bannerViewPagerAdapter before the observer can use it. Passing
     * true makes a first load with no connection show the network error.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setGenericListeners(errorObserver, failureResponseObserver)
        subscribeObserver()
        setListeners()
        setupRecyclerView()
        setUpScreenAccordingToTheme()
        setupViewPager()
        getHomeData(true)
    }

    /**
     * @param pLoader whether to show the no network error when the internet is not available
     */
    fun getHomeData(pLoader: Boolean) {
        // With pLoader false and no connection nothing happens at all, so a caller doing a silent
        // refresh gets no feedback.
        if (isInternetAvailable())
            viewModel.getHomeData()
        else
            if (pLoader)
                showNoNetworkError()
    }

    /**
     * this method is used to listen the live data and handle the response when response is
     * successfully come from the server.
     */
    private fun subscribeObserver() {
        // Observed with viewLifecycleOwner so deliveries stop when the view is destroyed and every
        // requireView() call below finds a live view.
        viewModel.getHomeLiveData().observe(viewLifecycleOwner, object : Observer<BaseResponse<HomeDataModel>> {
            override fun onChanged(response: BaseResponse<HomeDataModel>?) {
                // The update dialog opens only when versionUpdate equals 1 and forceUpdate is
                // present; for example versionUpdate 1 with forceUpdate 0 opens a dialog that can
                // be dismissed.
                if (response?.data?.appUpdate != null) {
                    if (response.data?.appUpdate?.versionUpdate != null && response.data?.appUpdate?.versionUpdate == 1) {
                        if (response.data?.appUpdate?.forceUpdate != null) {
                            showUpdateAppDialog(response.data?.appUpdate?.forceUpdate!!)
                        }
                    }
                }
                // Any delivered response ends the loading state: the shimmer is hidden, the
                // content shown and a pull-to-refresh spinner stopped.
                requireView().findViewById<ShimmerFrameLayout>(R.id.sl_home).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.view_main_home).visibility = View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
                categoriesList.clear()
                // categoryList and testimonialList are required in the response; the !! asserts
                // both are non-null, while bannerList may be null or empty.
                categoriesList.addAll(response?.data?.categoryList!!)
                requireView().findViewById<RecyclerView>(R.id.rv_products_category)?.adapter?.notifyDataSetChanged()
                testimonialList.clear()
                testimonialList.addAll(response.data?.testimonialList!!)
                // This extra entry is added after the server testimonials on every load, so the
                // testimonial list always holds at least one item.
                testimonialList.add(TestimonialList().apply {
                    name = getString(R.string.share_your_client_s_story)
                    title = getString(R.string.fill_the_form_to_let_us_know)
                })
                if (testimonialList.isNotEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.rel_testimonial).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_testimonial_view_all).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rel_testimonial).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_testimonial_view_all).visibility = View.GONE
                }

                requireView().findViewById<RecyclerView>(R.id.rv_testimonial)?.adapter?.notifyDataSetChanged()
                // Both banner lists are cleared together so they stay the same length; with no
                // banners in the response both stay empty.
                bannerList.clear()
                fragmentList.clear()
                if (!response.data?.bannerList.isNullOrEmpty()) {
                    bannerList.addAll(response.data?.bannerList!!)

                    for (bannerData in bannerList) {
                        val b = Bundle()
                        // Each BannerFragment gets its banner as a Parcelable argument under the
                        // key bannerData.
                        b.putParcelable("bannerData", bannerData)
                        val fragment = BannerFragment()
                        fragment.arguments = b
                        fragmentList.add(fragment)
                    }
                }
                // Reassigning the adapter makes the pager build its pages again from the refilled
                // fragmentList, and the dot indicator is then rebound to that pager.
                requireView().findViewById<ViewPager>(R.id.vp_banners).adapter = bannerViewPagerAdapter
                requireView().findViewById<DotsIndicator>(R.id.piv_banner).setViewPager(requireView().findViewById(R.id.vp_banners))

                // Dots appear only when there is more than one banner; for example one banner
                // gives size 1, so the indicator is hidden.
                if (fragmentList.size > 1) {
                    requireView().findViewById<DotsIndicator>(R.id.piv_banner).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<DotsIndicator>(R.id.piv_banner).visibility = View.GONE
                }
            }
        })
    }

    /**
     * forceUpdate 1 leaves only the update button; any other value adds a Later button. The dialog
     * is not cancelable, so back and outside taps cannot close it, and a forced update can only be
     * left through the store.
     */
    private fun showUpdateAppDialog(pForceUpdate: Int) {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setTitle(getString(R.string.new_version_available))
        dialogBuilder.setMessage(getString(R.string.new_version_message))

        dialogBuilder.setPositiveButton(
            getString(R.string.update_app)
        ) { dialog, which ->
            moveToPlayStore()
        }

        if (pForceUpdate != 1) {
            dialogBuilder.setNegativeButton(getString(R.string.later)) { dialog, which ->
                dialog.dismiss()

            }
        }

        val dialog = dialogBuilder.create()
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun moveToPlayStore() {
        // The package name is fixed here instead of being read from the context, so the store link
        // always points at this listing.
        val appPackageName = "com.app.quantum"
        try {
            // Tries the market scheme first; a device without an app that handles it throws
            // ActivityNotFoundException.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (e: ActivityNotFoundException) {
            // If the Play Store app is not installed, open the app page in the browser
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    /**
     * Asks Play Core for update info asynchronously; only a successful lookup reaches
     * handleAppUpdateInfo, so failures are silently dropped.
     */
    private fun updateAppInBackground() {
        val appUpdateManager = AppUpdateManagerFactory.create(requireContext())
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            handleAppUpdateInfo(appUpdateInfo)
        }
    }

    /**
     * Starts an immediate update only when one is available and the immediate type is allowed; it
     * then requests fresh info from a new manager and checks both conditions again before starting
     * the flow with MY_APP_UPDATE_REQUEST_CODE.
     */
    private fun handleAppUpdateInfo(appUpdateInfo: AppUpdateInfo?) {
        if (appUpdateInfo != null) {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                val appUpdateManager = AppUpdateManagerFactory.create(requireContext())
                val appUpdateInfoTask = appUpdateManager.appUpdateInfo

                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                            AppUpdateType.IMMEDIATE, this, MY_APP_UPDATE_REQUEST_CODE)
                    }
                }
            }
        }
    }

    /**
     * Only non-OK results for the update request code are logged; every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == MY_APP_UPDATE_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            // Update flow failed or the user canceled it
            Log.d("DEBUG", "Update flow failed! Result code: $resultCode")
        }
    }

    /**
     * Registers every view listener; it relies on the inflated view, so it runs from
     * onViewCreated.
     */
    private fun setListeners() {
        // Controls the visible banner's video while scrolling. For example a scroll from 750 to
        // 760 has oldScrollY 750, at least 700, so pauseOrResumeVedio(false) is called; returning
        // to the top gives scrollY 0 and calls it with true. Nothing runs while the pager has no
        // pages.
        requireView().findViewById<NestedScrollView>(R.id.nsv_scroller).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->


                if (requireView().findViewById<ViewPager>(R.id.vp_banners)?.adapter != null && requireView().findViewById<ViewPager>(
                        R.id.vp_banners
                    )?.adapter?.count!! > 0
                ) {
                    val bannerAdapter =
                        requireView().findViewById<ViewPager>(R.id.vp_banners).adapter as BannerViewPagerAdapter
                    val childFragment =
                        bannerAdapter.getItem(requireView().findViewById<ViewPager>(R.id.vp_banners).currentItem)
                    if (oldScrollY >= 700 && childFragment is BannerFragment) {
                        childFragment.pauseOrResumeVedio(false)
                    }
                    if (scrollY == 0 && childFragment is BannerFragment) {
                        childFragment.pauseOrResumeVedio(true)
                    }

                }
            }
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener {
                // Pull-to-refresh calls the view model directly, without the connection check in
                // getHomeData; the observer or an error callback stops the spinner.
                viewModel.getHomeData()
            }
        )

        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rel_of).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_testimonial_view_all).setOnClickListener(this)

        requireView().findViewById<ViewPager>(R.id.vp_banners).addOnPageChangeListener(object :

            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Marks only the banner at the new position as selected and notifies the pager
            // adapter; position must be valid in bannerList, which holds because both lists are
            // filled together.
            override fun onPageSelected(position: Int) {
                for (banner in bannerList) {
                    banner.isSelected = false
                }

                bannerList[position].isSelected = true
                bannerViewPagerAdapter.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    private fun setupViewPager() {
        // The adapter receives fragmentList while it is still empty; the observer fills that list
        // later and reattaches the adapter.
        bannerViewPagerAdapter = BannerViewPagerAdapter(childFragmentManager, fragmentList)
        requireView().findViewById<ViewPager>(R.id.vp_banners).adapter = bannerViewPagerAdapter
        requireView().findViewById<ViewPager>(R.id.vp_banners).pageMargin =
            resources.getDimensionPixelSize(R.dimen.dimen_side_margin)
    }

    /**
     * this method is used to initialize the category and testimonial adapter and setup the RecyclerView.
     */
    private fun setupRecyclerView() {
        // Adapters are attached before layout managers; both are in place before any data arrives,
        // so the first notifyDataSetChanged has something to redraw.
        requireView().findViewById<RecyclerView>(R.id.rv_products_category).let {
            it.adapter = CategoryAdapter(categoriesList, this)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_testimonial).let {
            it.adapter = TestimonialsAdapter(testimonialList, this)
        }

        when {
            // Tablets get three category columns with the _3sdp spacing and 0.5f for
            // PeekRatioLLManager; other devices get two columns with the side-margin spacing and
            // 0.9f.
            isTablet() -> {
                Log.d("DEBUG","TABLET LAYOUT FOUND")
                requireView().findViewById<RecyclerView>(R.id.rv_products_category).layoutManager = GridLayoutManager(requireContext(), 3)
                requireView().findViewById<RecyclerView>(R.id.rv_products_category).addItemDecoration(
                    GridRecyclerViewItemDecoration(
                        resources.getDimensionPixelSize(
                            R.dimen._3sdp
                        )
                    )
                )
                requireView().findViewById<RecyclerView>(R.id.rv_testimonial).layoutManager = PeekRatioLLManager(requireContext(),RecyclerView.HORIZONTAL, false, 0.5f)
            }

            else -> {
                requireView().findViewById<RecyclerView>(R.id.rv_products_category).layoutManager = GridLayoutManager(requireContext(), 2)
                requireView().findViewById<RecyclerView>(R.id.rv_products_category).addItemDecoration(
                    GridRecyclerViewItemDecoration(
                        resources.getDimensionPixelSize(
                            R.dimen.dimen_shadowes_view_side_margin
                        )
                    )
                )
                requireView().findViewById<RecyclerView>(R.id.rv_testimonial).layoutManager = PeekRatioLLManager(requireContext(),RecyclerView.HORIZONTAL, false, 0.9f)

            }
        }

        // Spacing for the testimonial row is added once here on both device types, so calling this
        // method again would stack another decoration.
        requireView().findViewById<RecyclerView>(R.id.rv_testimonial).addItemDecoration(
            HorizontalRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen._10sdp))
        )
    }

    /**
     * Clears the loading indicators but leaves the content view as it was, so an earlier
     * successful load stays on screen.
     */
    override fun showNoNetworkError() {
        super.showNoNetworkError()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_home).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // Loading state is cleared whether or not the throwable has a message.
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_home).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
    }

    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        // Loading state is cleared whether or not the failure carries an error message.
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_home).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
    }

    /**
     * Brand values other than 1 or 2 leave both texts as they are in the layout.
     */
    fun setUpScreenAccordingToTheme() {

        // brand 2 uses the Pride texts, brand 1 the Quantum Rehab texts
        if (viewModel.getBrand() == 2) {
            requireView().findViewById<TextView>(R.id.tv_journey).text =
                getString(R.string.profile_in_motion)
            requireView().findViewById<TextView>(R.id.tv_see_how_quantum_rehab_s_products_empower).text =
                getString(R.string.see_how_priude_s_products_empower)
        } else if (viewModel.getBrand() == 1) {
            requireView().findViewById<TextView>(R.id.tv_journey).text =
                getString(R.string.journey_to_independence)
            requireView().findViewById<TextView>(R.id.tv_see_how_quantum_rehab_s_products_empower).text =
                getString(R.string.see_how_quantum_rehab_s_products_empower)
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all data comes from the view model after the
         * view is created.
         */
        fun getInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
