/*
 * Loads one product's details through ProductDetailsViewModel for the productId passed in the
 * intent, then builds the screen from the response. When the response arrives, prepareData turns
 * the non-empty sections into a tab list. renderMainView then inflates a plain scrolling layout if
 * that list is empty or a tabbed app-bar layout if not, and setDataOnUI fills the header and
 * creates one fragment per tab. The header switches between a product image pager, a YouTube
 * player, a 360 view web dialog and per-color image sets, and mvpList is the one list behind the
 * pager that each of those choices refills. Other actions share the product link, open resources
 * and the order form in ResourcesDetailsActivity, and place a phone call once CALL_PHONE is held.
 */
package com.app.quantum.ui.productdetails

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.customviews.GuideView
import com.app.quantum.model.AssociatedCategory
import com.app.quantum.model.ProductColorsItem
import com.app.quantum.model.ProductImagesItem
import com.app.quantum.model.ProductResources
import com.app.quantum.model.ProductsDetailsDataModel
import com.app.quantum.ui.common.FullImageActivity
import com.app.quantum.ui.productdetails.associatedcategory.AssociatedProductsFragment
import com.app.quantum.ui.productdetails.dynamicpage.ProductsDynamicFragment
import com.app.quantum.ui.productdetails.features.ProductsFeaturesFragment
import com.app.quantum.ui.productdetails.resources.ProductResourcesFragment
import com.app.quantum.ui.productdetails.specifications.ProductsSpecificationFragment
import com.app.quantum.ui.resourcesdetails.ResourcesDetailsActivity
import com.app.quantum.utils.FCMAnalyticsManager
import com.app.quantum.utils.HorizontalRecyclerViewItemDecoration
import com.app.quantum.utils.PermissionUtils
import com.app.quantum.utils.StringUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import kotlinx.android.synthetic.main.activity_product_details.*
import kotlinx.android.synthetic.main.view_coach_mark_product_details.*
import kotlinx.android.synthetic.main.view_product_details_coordinate_layout.*
import java.io.Serializable

class ProductDetailsActivity : BaseActivity(),
    View.OnClickListener,
    ProductColorListAdapter.IProductColor,
    PermissionUtils.IGetPermissionListener,
    ProductResourcesFragment.IProductResourcesHost,
    AssociatedProductsFragment.IAssociatedProductHost, ProductsMediaViewPagerAdapter.IMediaListener {

    /**
     * True when the next tap on tv_read_more should expand the description; setDataOnUI sets it
     * after collapsing to four lines, and each tap flips it.
     */
    private var isProductInfoMore: Boolean = false
    /**
     * Built on the first 360 view request and reused afterwards; dismissed in onDestroy.
     */
    private var dialog: Dialog? = null
    /**
     * Null until the player view reports onReady, so pause, play and load calls made before that
     * do nothing.
     */
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Initialized only by setupViewPager, which runs only when there are tabs; setDataOnUI touches
     * it only under that same condition.
     */
    private lateinit var mViewPagerAdapter: TabsViewPagerAdapter
    /**
     * Holds one fragment per entry of mTiltleList, in the same order; the tabs adapter reads both
     * lists directly, so they are filled first and the adapter is notified afterwards.
     */
    private var mFragmentList: MutableList<Fragment> = ArrayList()
    private var mTiltleList: MutableList<AssociatedCategory> = ArrayList()
    /**
     * Shared with ProductColorListAdapter; after loading only the isSelected flags change, and at
     * most one of them is true.
     */
    private var mcolorList: MutableList<ProductColorsItem?> = ArrayList()
    /**
     * Every product image from the response; copied into mvpList whenever the images view is
     * chosen.
     */
    private var mProductImagesList: MutableList<ProductImagesItem> = ArrayList()
    /**
     * The list behind the media pager; it is cleared and refilled for the images view or a chosen
     * color, then the adapter is notified and the pager reset to page 0.
     */
    private var mvpList: MutableList<ProductImagesItem> = ArrayList()
    private lateinit var mPermissionUtils: PermissionUtils
    private var youtubelistener: AbstractYouTubePlayerListener? = null
    /**
     * Raw HTML of the description, kept so read more can rebuild the full text after collapsing
     * has replaced tv_description's text with a shortened copy.
     */
    private var description = ""
    /**
     * While null, the share button does nothing.
     */
    private var shareUrl: String? = null

    /**
     * Created on first access, with a factory that hands the view model the shared repository
     * instance.
     */
    val viewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { ProductDetailsViewModel(ProductDetailsRepository.getInstance()) }
        ).get(ProductDetailsViewModel::class.java)
    }

    private lateinit var country: String
    /**
     * Stays 0 when the intent carries no productId extra.
     */
    private var productId: Int? = 0
    /**
     * Id taken from the intro video URL; while null or blank the video icon is hidden.
     */
    private var youtubeVedioId: String? = null
    /**
     * Address loaded into the 360 dialog's WebView; while null or blank the 360 icon is hidden.
     */
    private var threeSixtyViewLink: String? = null
    /**
     * Set by getNumber before any response arrives, so setDataOnUI and makeCall can read it.
     */
    private lateinit var number: String

    override fun getResourceId(): Int = R.layout.activity_product_details

    /**
     * Order matters here: the error listeners and productId are in place before the request is
     * made, and the observers are attached before it so the response is handled. Without a
     * connection no request is sent and only the network error is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())

        initVariables()
        subscribeObserver()
        getNumber()

        if (isInternetAvailable()) {
            showProgressDialog(false)
            viewModel.getproductDetails(productId)
        } else {
            showNoNetworkError()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.hasExtra("productId")!!) {
            productId = intent?.getIntExtra("productId", 0)
        }
    }

    /**
     * Overlays a tip pointing at the share button; a touch anywhere on it or the OK button hides
     * it. It is called only while the view model reports the tip as not yet visited, and that flag
     * is saved right after.
     */
    private fun showCoachMarks() {

        /**
         * for creating constructor of GuideView, use 'GuideView.Builder'
         */
        val guideView = GuideView.Builder(this)
            .targetView(iv_share)
            .tipsView(R.layout.view_coach_mark_product_details).blurRadius(8f).offsetX(50).offsetY(50)
            .radian(10f).roundRectOffset(10).create()
        guideView.show()

        /**
         * Add touch listener for hide GuideView
         */
        guideView.setOnTouchListener { _, _ ->
            guideView.hide()
            // Consuming the touch keeps it from reaching the views underneath.
            true
        }
        tv_ok_got_it.setOnClickListener { guideView.hide() }

    }

    /**
     * The country from the view model picks one of two fixed support numbers: "CA" gets the first,
     * any other value gets the second.
     */
    private fun getNumber() {
        country = viewModel.getCountry().toString()
        number = if (country == "CA") "555-010-0100" else "555-010-0200"
    }

    private fun initVariables() {
        mPermissionUtils = PermissionUtils(this)

        if (intent.hasExtra("productId")) {
            productId = intent?.getIntExtra("productId", 0)
        }
    }

    /**
     * prepareData runs first because renderMainView chooses its layout from the tab list
     * prepareData fills, and setDataOnUI then fills views inside the layout renderMainView adds.
     */
    private fun subscribeObserver() {
        viewModel.getproductDetailsLiveData().observe(this) {
            hideProgressDialog()
            prepareData(it?.data)
            renderMainView()
            setDataOnUI(it?.data)
            if (!viewModel.getIsProductCoachMarkVisited()) {
                showCoachMarks()
                viewModel.saveIsProductCoachMarkVisited()
            }
        }
        viewModel.getResourceDetailsLiveData().observe(this) {
            hideProgressDialog()
            // The order form response is reshaped into a ProductResources so it takes the same
            // path as a resource tapped in the resources tab; its id goes into documentType and an
            // empty token is passed.
            val resourceListItem = ProductResources().apply {
                folderType = it?.data?.folderType
                name = it?.data?.name
                folderStructure = it?.data?.folderStructure
                documentType = it?.data?.id
                code = it?.data?.code
            }

            showResouceDetails(resourceListItem, "")
        }
    }

    /**
     * With no tabs, a plain nested scroll layout is added to rel_main; with tabs, a coordinator
     * layout with a collapsing app bar, a tab strip and a tab pager is added and its listeners are
     * wired.
     */
    private fun renderMainView() {
        rel_parent.visibility = View.VISIBLE
        if (mTiltleList.isEmpty()) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            val layoutInflater: LayoutInflater =
                (getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
            val viewChild = layoutInflater.inflate(R.layout.view_product_details_nested_scroll, null)
            rel_main.addView(viewChild, params)
        } else {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            val layoutInflater: LayoutInflater =
                (getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
            val viewChild =
                layoutInflater.inflate(R.layout.view_product_details_coordinate_layout, null)
            rel_main.addView(viewChild, params)
            // Binds the adapter to the still-empty fragment and title lists; setDataOnUI fills
            // them later and notifies it.
            setupViewPager()
            iv_toolbar_back.setOnClickListener(this)
            tl_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // The child at index 1 of the tab view is cast to the title text; the selected
                    // tab gets the semibold font and unselected tabs the regular one.
                    val tabTitle = tab?.view?.getChildAt(1) as MaterialTextView
                    tabTitle.typeface =
                        ResourcesCompat.getFont(this@ProductDetailsActivity, R.font.sf_regular)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tabTitle = tab?.view?.getChildAt(1) as MaterialTextView
                    tabTitle.typeface =
                        ResourcesCompat.getFont(this@ProductDetailsActivity, R.font.sf_semibold)
                }

            })
            // show the toolbar title only while the app bar is collapsed
            abl_appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                tv_toolbar_title.visibility =
                    if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) View.VISIBLE else View.INVISIBLE
            })
            vp_media.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                }
            })
        }
    }

    /**
     * Opens the resource screen with the resource's fields as extras; resourceStructure is always
     * "open". On the order form path linkUrl is never set and the token is empty, while taps in
     * the resources tab pass that tab's token.
     */
    private fun showResouceDetails(productResources: ProductResources, token: String?) {
        val intent = Intent(this, ResourcesDetailsActivity::class.java).setAction("productResources")
            .putExtra("resourceName", productResources.name)
        intent.putExtra("resourceStructure", "open")
        intent.putExtra("resourceType", productResources.folderType)
        intent.putExtra("resourceID", productResources.documentType as Serializable?)
        intent.putExtra("resourceCode", productResources.code)
        intent.putExtra("productId", productId as Serializable?)
        intent.putExtra("resourceLink", productResources.linkUrl)
        intent.putExtra("token", token)
        startActivity(intent)
    }

    /**
     * All header buttons share onClick, which dispatches by view id; called from setDataOnUI once
     * the header views have been filled.
     */
    private fun setListener() {
        iv_vedio.setOnClickListener(this)
        iv_zoom.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_image.setOnClickListener(this)
        iv_360_view.setOnClickListener(this)
        tv_order_form.setOnClickListener(this)
        fl_call.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_read_more.setOnClickListener(this)
    }

    private fun setupViewPager() {
        mViewPagerAdapter = TabsViewPagerAdapter(supportFragmentManager, mFragmentList, mTiltleList)
        vp_details.adapter = mViewPagerAdapter
        tl_tabs.setupWithViewPager(vp_details)

    }

    /**
     * The adapter holds mcolorList itself, so colors added later only need a notify to appear.
     */
    private fun setupRecyclerView() {
        // colors images
        rv_product_colors.adapter = ProductColorListAdapter(mcolorList, this)
        rv_product_colors.layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
            )
        // Adds a horizontal gap of one 12sdp dimension between color items.
        rv_product_colors.addItemDecoration(HorizontalRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen._12sdp)))
    }


    /**
     * Dispatches by view id; ids not listed fall through and do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back, R.id.iv_toolbar_back -> {
                onBackPressed()
            }

            R.id.iv_share -> {
                // Inside apply, this is the share URL, so the text is the share caption, a
                // newline, then the link; when shareUrl is null nothing happens.
                shareUrl?.apply {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    val shareMessage =
                        getString(R.string.share_text).plus("\n")

                    intent.putExtra(
                        Intent.EXTRA_TEXT, shareMessage
                            .plus(this)
                    )
                    intent.type = "text/plain"
                    startActivity(Intent.createChooser(intent, null))
                }
            }

            // Each media button first refreshes which icons are visible, then marks its own icon
            // as selected: 1 for images, 2 for video, 3 for the 360 view.
            R.id.iv_image -> {
                showHideImageVedioThreeSixtyViewIcons()
                showSelectionOnImageVedioThreeSixtyViewIcons(1)
                onShowImageClick()
            }

            R.id.iv_zoom -> {
                // Opens the page currently shown in the pager at full size.
                onMediaClick(vp_media.currentItem)
            }

            R.id.iv_360_view -> {
                // Switches the header back to the product images before the 360 dialog opens, so
                // closing the dialog returns to that view.
                onShowImageClick()
                showHideImageVedioThreeSixtyViewIcons()
                showSelectionOnImageVedioThreeSixtyViewIcons(3)
                onShow360ViewClick()
            }

            R.id.iv_vedio -> {
                showHideImageVedioThreeSixtyViewIcons()
                showSelectionOnImageVedioThreeSixtyViewIcons(2)
                onShowVedioClick()
            }

            // The call is logged before the permission check, so it is counted even if the
            // permission is then refused.
            R.id.fl_call -> {
                logEvent()
                checkCallPermissions()
            }

            R.id.tv_order_form -> {
                onOrderFormClick()
            }

            R.id.tv_read_more -> {
                // The text is rebuilt from the raw HTML on each tap because collapsing replaced
                // tv_description's text with a shortened copy.
                if (description.isNotBlank()) {
                    val description: Spanned =
                        HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    tv_description.movementMethod = LinkMovementMethod.getInstance()
                    tv_description.text = description.trim()
                }

                tv_description.invalidate()
                // Trace: after loading the flag is true and four lines show. First tap: label read
                // less, full text, flag false. Second tap: label read more, cut back to four lines
                // with an ellipsis, flag true.
                if (isProductInfoMore) {
                    tv_read_more.text = getString(R.string.read_less)
                    expandOrCollapeseText(-1)
                } else {
                    tv_read_more.text = getString(R.string.read_more)
                    expandOrCollapeseText(4)
                }
                isProductInfoMore = !isProductInfoMore

            }
            else -> Unit
        }

    }

    private fun logEvent() {
        val mFcmAnalyticsManager = FCMAnalyticsManager.getInstance()
        FCMAnalyticsManager.init(this)
        mFcmAnalyticsManager?.logEvent(
            "call_from_product_android",
            "2"
        )
    }

    /**
     * Shows a progress dialog and asks for the resource whose code is the order form code; the
     * reply arrives on the resource details observer, which opens it.
     */
    private fun onOrderFormClick() {
        showProgressDialog(true)
        viewModel.getResourceDetails(getOrderFormCode())
    }

    // on show icons of image , vedio and 3 sixty view
    private fun showHideImageVedioThreeSixtyViewIcons() {
        // Icons show only for media the product has: video when there is an id, 360 when there is
        // a link, and the images and zoom buttons only when there is at least one product image.
        iv_vedio.visibility =
            if (youtubeVedioId.isNullOrBlank()) View.GONE else View.VISIBLE
        iv_360_view.visibility =
            if (threeSixtyViewLink.isNullOrBlank()) View.GONE else View.VISIBLE

        if (mProductImagesList.isNotEmpty()) {
            iv_image.visibility =
                View.VISIBLE
            iv_zoom.visibility =
                View.VISIBLE
        } else {
            iv_image.visibility =
                View.GONE
            iv_zoom.visibility =
                View.GONE
        }
    }

    // on selection of image , vedio or 3 sixty view set respected icons
    private fun showSelectionOnImageVedioThreeSixtyViewIcons(pos: Int) {
        // For 1 to 3, exactly one of the three icons gets its selected look; 4, used when a color
        // is chosen, leaves all three unselected. Selected icons come from theme attributes:
        // resolveAttribute fills the TypedValue and its resourceId is used.
        when (pos) {
            1 -> {
                iv_image.setImageResource(TypedValue().let {
                    theme.resolveAttribute(R.attr.ImageViewSelectIcon, it, true)
                    it.resourceId
                })

                iv_vedio.setImageResource(R.drawable.ic_video)

                iv_360_view.setImageResource(R.drawable.ic_view)
            }

            2 -> {
                iv_image.setImageResource(R.drawable.ic_images)

                iv_vedio.setImageResource(TypedValue().let {
                    theme.resolveAttribute(R.attr.VideoSelectIcon, it, true)
                    it.resourceId
                })

                iv_360_view.setImageResource(R.drawable.ic_view)
            }

            3 -> {
                iv_image.setImageResource(R.drawable.ic_images)

                iv_vedio.setImageResource(R.drawable.ic_video)

                iv_360_view.setImageResource(TypedValue().let {
                    theme.resolveAttribute(R.attr.threeSixtyViewSelectIcon, it, true)
                    it.resourceId
                })
            }

            4 -> {
                iv_image.setImageResource(R.drawable.ic_images)

                iv_vedio.setImageResource(R.drawable.ic_video)

                iv_360_view.setImageResource(R.drawable.ic_view)
            }
        }
    }

    private fun onShow360ViewClick() {
        showWebViewDialog()
    }

    private fun showWebViewDialog() {
        // The dialog is built once and reused; later calls only show it again and reload the link.
        // It cannot be cancelled, so only iv_cross (or onDestroy) closes it.
        if (dialog == null) {
            dialog = Dialog(this)
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCancelable(false)
            dialog?.setContentView(R.layout.dialog_three_sixty_degree)
        }
        dialog?.show()
        dialog?.findViewById<ImageView>(R.id.iv_three_sixty)?.apply {
            changeTintColorOfImage(this)
        }
        // The window exists once show has run; the transparent background and full width leave
        // only the dialog layout's content visible across the screen.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // JavaScript and DOM storage are turned on for the 360 page, and the link is loaded again
        // on every open.
        dialog?.findViewById<WebView>(R.id.wv_url)?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            loadUrl(threeSixtyViewLink.toString())
        }
        dialog!!.findViewById<ImageView>(R.id.iv_cross).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Closing puts the icons back in the images state, matching the view the 360
                    // click switched to before opening the dialog.
                    iv_image.setImageResource(R.drawable.ic_image_select)
                    iv_vedio.setImageResource(R.drawable.ic_video)
                    iv_360_view.setImageResource(R.drawable.ic_view)
                    dialog?.dismiss()
                }
            })

        }
    }

    /**
     * Clears any color selection, pauses the video and fills the pager with all product images
     * from page 0. The page indicator shows only for two or more pages; a single image hides it.
     */
    private fun onShowImageClick() {
        for (item in mcolorList) {
            item?.isSelected = false
        }
        rv_product_colors?.adapter?.notifyDataSetChanged()
        tv_color_name.visibility = View.GONE
        youTubePlayer?.pause()
        ypv_product.visibility = View.GONE
        vp_media.visibility = View.VISIBLE
        mvpList.clear()
        mvpList.addAll(mProductImagesList)
        if (mvpList.size > 1) {
            pi_media.visibility = View.VISIBLE
            pi_media.setViewPager(vp_media)
        } else {
            pi_media.visibility = View.GONE
        }

        vp_media?.adapter?.notifyDataSetChanged()
        vp_media.currentItem = 0
    }

    /**
     * Clears the color selection and swaps the pager for the player. Playback starts only once
     * onReady has set youTubePlayer, and the video loads from 0 seconds.
     */
    private fun onShowVedioClick() {
        for (item in mcolorList) {
            item?.isSelected = false
        }
        rv_product_colors?.adapter?.notifyDataSetChanged()
        tv_color_name.visibility = View.GONE
        vp_media.visibility = View.GONE
        pi_media.visibility = View.GONE
        ypv_product.visibility = View.VISIBLE
        youTubePlayer?.play()
        youtubeVedioId?.apply {
            if (youtubeVedioId.isNullOrBlank().not()) {
                youTubePlayer?.loadVideo(youtubeVedioId.toString(), 0f)
            }
        }
    }

    /**
     * position must be a valid index into mcolorList. Example: a color with three media files
     * gives three pager pages and a visible indicator, one file hides the indicator, and no files
     * leave the pager empty.
     */
    private fun showColorProductData(position: Int) {
        for (item in mcolorList) {
            item?.isSelected = false
        }
        // Only the tapped color stays selected, which the adapter shows after the notify.
        mcolorList[position]?.isSelected = true
        rv_product_colors?.adapter?.notifyDataSetChanged()
        tv_color_name.visibility = View.VISIBLE
        tv_color_name?.text = mcolorList[position]?.colorName
        youTubePlayer?.pause()
        ypv_product.visibility = View.GONE
        vp_media.visibility = View.VISIBLE
        mvpList.clear()
        mcolorList[position]?.mediaFile?.let { item ->
            if (!item.isNullOrEmpty()) {
                for (image in item) {
                    val productImages = ProductImagesItem().apply {
                        mediaFile = image
                    }
                    mvpList.add(productImages)
                }
            }
        }
        if (mvpList.size > 1) {
            pi_media.visibility = View.VISIBLE
            pi_media.setViewPager(vp_media)
        } else {
            pi_media.visibility = View.GONE
        }
        vp_media?.adapter?.notifyDataSetChanged()
        vp_media.currentItem = 0
    }

    /**
     * Tabs are added in a fixed order: features if its text is not blank, specifications if there
     * is a list or notes, each associated category, resources if any exist, then one tab per
     * product page. Example: features text, no specifications, two categories and no resources
     * give Features, category one, category two.
     */
    private fun prepareData(data: ProductsDetailsDataModel?) {
        if (data?.details?.features.isNullOrBlank().not()) {
            val categoryItem = AssociatedCategory().apply {
                catName = getString(R.string.features)
                infoType = TAB_INFO_TYPE_FEATURES
            }
            mTiltleList.add(categoryItem)
        }
        if (!data?.specification?.specificationsList.isNullOrEmpty() || !data?.specification?.notes.isNullOrEmpty()) {
            val categoryItem = AssociatedCategory().apply {
                catName = getString(R.string.specifications)
                infoType = TAB_INFO_TYPE_SPECIFICATIONS
            }
            mTiltleList.add(categoryItem)
        }
        data?.associatedCategories.let {
            if (!it.isNullOrEmpty()) {

                for (item in it) {
                    // Categories keep their own name and categoryId; only their infoType is set,
                    // so that setDataOnUI builds associated-products tabs for them.
                    item?.infoType = TAB_INFO_TYPE_ASSOCIATED_CATEGORY
                }
                mTiltleList.addAll(it)
            }
        }
        data?.resourcesList.let {
            if (!it.isNullOrEmpty()) {
                // The order form button shows only when some resource's code equals the order form
                // code; with no resources it stays hidden.
                val orderForm = it.find {
                    it?.code == getOrderFormCode()
                }
                if (orderForm != null) {
                    tv_order_form.visibility = View.VISIBLE
                } else {
                    tv_order_form.visibility = View.GONE
                }
                val categoryItem = AssociatedCategory().apply {
                    catName = getString(R.string.resources)
                    infoType = TAB_INFO_TYPE_RESOURCES
                }
                mTiltleList.add(categoryItem)
            } else {
                tv_order_form.visibility = View.GONE
            }
        }

        data?.details?.productPages.let {
            if (!it.isNullOrEmpty()) {
                for (productPage in it) {
                    val categoryItem = AssociatedCategory().apply {
                        catName = productPage?.name
                        // The page's value is carried in the tab item and later handed to the
                        // dynamic page fragment.
                        value = productPage?.value!!
                        infoType = TAB_INFO_TYPE_PAGES
                    }
                    mTiltleList.add(categoryItem)
                }

            }
        }

    }

    /**
     * The steps follow setup needs: the player listener, the color adapter and the pager adapter
     * exist before images or colors are added, and the click listeners are attached once the views
     * are filled.
     */
    private fun setDataOnUI(data: ProductsDetailsDataModel?) {
        shareUrl = data?.shareUrl
        initYoutubePlayer()
        setupRecyclerView()
        // The adapter gets mvpList itself, so later refills of that list only need a notify; taps
        // on a page come back through onMediaClick.
        vp_media.adapter = ProductsMediaViewPagerAdapter(mvpList, this)
        setListener()
        tv_number.text = number
        tv_title.text = data?.details?.productName
        if (data?.details?.modelNumber.isNullOrEmpty().not()) {
            tv_model.visibility = View.VISIBLE
            tv_model.text = data?.details?.modelNumber
        } else {
            tv_model.visibility = View.GONE
        }
        if (data?.details?.series.isNullOrEmpty().not()) {
            tv_series.visibility = View.VISIBLE
            tv_series.text = data?.details?.series
        } else {
            tv_series.visibility = View.GONE
        }

        // product images list
        data?.productImages.let {
            if (!it.isNullOrEmpty()) {
                mProductImagesList.addAll(it)
                // Starts the header in the images view when the product has images.
                onShowImageClick()
            }
        }

        // color images list
        data?.productColors.let {
            if (!it.isNullOrEmpty()) {
                tv_caption_colors.visibility = View.VISIBLE
                rv_product_colors.visibility = View.VISIBLE
                mcolorList.addAll(it)
                rv_product_colors?.adapter?.notifyDataSetChanged()
            }
        }

        threeSixtyViewLink = data?.details?.video360

        // vedio link
        data?.details?.introVideo.let {
            if (!it.isNullOrBlank()) {
                youtubeVedioId = StringUtils.getIdFromUrl(it)
            }
        }

        showHideImageVedioThreeSixtyViewIcons()

        // Without tabs the whole description shows and read more is hidden. With tabs it starts
        // collapsed to four lines, and the following layout pass shows read more only if the text
        // runs longer.
        if (mTiltleList.isEmpty()) {
            val description = data?.details?.description
            if (description.isNullOrBlank().not()) {
                this.description = description.toString()
                val description: Spanned =
                    HtmlCompat.fromHtml(description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                tv_description.movementMethod = LinkMovementMethod.getInstance()
                tv_description.text = description.trim()
                tv_read_more.visibility = View.GONE
            }
        } else {
            val description = data?.details?.description
            if (description.isNullOrBlank().not()) {
                this.description = description.toString()
                val description: Spanned =
                    HtmlCompat.fromHtml(description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                tv_description.movementMethod = LinkMovementMethod.getInstance()
                tv_description.text = description.trim()
                // Set to true so that the first tap on read more expands the text.
                isProductInfoMore = true
                expandOrCollapeseText(4)
                tv_read_more.visibility = View.VISIBLE
            }

            // for setting main title
            tv_toolbar_title.text = data?.details?.productName


            // Each title gets its fragment at the same index, so tab i and page i stay matched.
            // Types 1, 2, 4 and 5 map to their own fragments; any other type, which here means
            // only associated categories, gets an associated-products fragment with the category
            // and product ids.
            for (tabItem in mTiltleList) {
                val fragment = when (tabItem.infoType) {
                    TAB_INFO_TYPE_FEATURES -> {
                        val bundle = Bundle()
                        bundle.putString(
                            "productFeatures",
                            data?.details?.features
                        )
                        ProductsFeaturesFragment().apply {
                            arguments = bundle
                        }
                    }
                    TAB_INFO_TYPE_SPECIFICATIONS -> {
                        val bundle = Bundle()

                        bundle.putParcelableArrayList(
                            "productSpecifications",
                            data?.specification?.specificationsList
                        )
                        bundle.putString(
                            "productSpecificationsNotes",
                            data?.specification?.notes
                        )
                        ProductsSpecificationFragment().apply {
                            arguments = bundle
                        }
                    }

                    TAB_INFO_TYPE_RESOURCES -> {
                        val bundle = Bundle()
                        bundle.putParcelableArrayList(
                            "resourceData",
                            data?.resourcesList
                        )
                        ProductResourcesFragment().apply {
                            arguments = bundle
                        }
                    }

                    TAB_INFO_TYPE_PAGES -> {
                        val bundle = Bundle()
                        bundle.putString(
                            "productDynamicFeatures",
                            tabItem.value
                        )
                        ProductsDynamicFragment().apply {
                            arguments = bundle
                        }
                    }
                    else -> {
                        val bundle = Bundle()
                        bundle.putInt(
                            "categoryId",
                            tabItem.categoryId!!
                        )
                        bundle.putInt("productId", productId!!)
                        AssociatedProductsFragment().apply {
                            arguments = bundle
                        }
                    }
                }

                mFragmentList.add(fragment)
            }
            // The adapter already holds these lists, so the notify shows the new pages; setting
            // the tabs up again rebuilds the tab strip with the new titles.
            mViewPagerAdapter.notifyDataSetChanged()
            tl_tabs?.setupWithViewPager(vp_details)
        }
    }

    private fun initYoutubePlayer() {
        // The player's default options already leave out the fullscreen button and keep the
        // YouTube branding small (fs=0, modestbranding=1).
        // Tying the player view to the activity lifecycle lets it follow the activity's lifecycle
        // events. onDestroy also removes the listener and releases it.
        lifecycle.addObserver(ypv_product)
        // Stores the ready player in the field so the header code can play, pause and load videos
        // through it.
        val listener = object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@ProductDetailsActivity.youTubePlayer = youTubePlayer
            }
        }
        youtubelistener = listener
        ypv_product.addYouTubePlayerListener(listener)

    }


    /**
     * Waits for the next layout so lineCount matches the text just set, and removes itself so it
     * runs only once. Read more is shown only for text longer than four lines. maxLine 4 cuts the
     * text after line four and adds an ellipsis, while -1 keeps every line. Example: ten lines
     * with maxLine 4 keep the characters up to getLineEnd(3), followed by "...".
     */
    private fun expandOrCollapeseText(maxLine: Int) {

        tv_description.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tv_description.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (tv_description.lineCount > 4) {
                    tv_read_more.visibility = View.VISIBLE
                } else {
                    tv_read_more.visibility = View.GONE
                }

                // With maxLine -1 this return never happens, so expanding always rewrites the full
                // text. With maxLine 4 and 4 or fewer lines there is nothing to cut.
                if (tv_description.lineCount <= maxLine) return

                tv_description.text =
                    (if (maxLine == 0)
                        tv_description.layout.getLineEnd(0)
                            .let { tv_description.text.subSequence(0, it) }
                    else if (maxLine > 0 && tv_description.lineCount >= maxLine)
                        tv_description.layout.getLineEnd(maxLine - 1)
                            .let { tv_description.text.subSequence(0, it) }
                    else
                        tv_description.layout.getLineEnd(tv_description.layout.lineCount - 1)
                            .let { tv_description.text.subSequence(0, it) })
                        .trim()

                // Only the collapsed state gets the ellipsis; expanding leaves the full text as
                // laid out.
                if (maxLine == 4) {
                    tv_description.append("...")
                }
            }

        })
    }

    /**
     * A color tap refreshes icon visibility, unselects all three media icons and shows that
     * color's images.
     */
    override fun onColorClick(position: Int) {
        showHideImageVedioThreeSixtyViewIcons()
        showSelectionOnImageVedioThreeSixtyViewIcons(4)
        showColorProductData(position)
    }

    /**
     * A resource tapped in the resources tab opens with the token that tab provides.
     */
    override fun onProductResourcesClick(productResources: ProductResources, token: String?) {
        showResouceDetails(productResources, token)
    }

    /**
     * 102 is the request code checkCallPermissions uses; other codes are ignored here.
     */
    override fun onPermissionsGiven(requestCode: Int) {
        if (requestCode == 102) {
            makeCall()
        }
    }

    /**
     * ACTION_CALL dials straight away without a confirmation screen, which Android allows only
     * while CALL_PHONE is granted; so this runs only from the permission path.
     */
    private fun makeCall() {
        val dialIntent = Intent(Intent.ACTION_CALL)
        dialIntent.data = Uri.parse("tel:${number}")
        startActivity(dialIntent)
    }


    /**
     * Hands each permission result and its request code to mPermissionUtils.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        mPermissionUtils.setPermissionResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * If CALL_PHONE is already held, the call starts at once; otherwise a request goes out under
     * code 102.
     */
    private fun checkCallPermissions() {
        if (mPermissionUtils.hasPermission(this, arrayOf(Manifest.permission.CALL_PHONE))) {
            onPermissionsGiven(102)
        } else {
            mPermissionUtils.requetsPermission(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                102
            )
        }
    }


    /**
     * Detaches the player listener, releases the player and dismisses the 360 dialog so it does
     * not outlive the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (youtubelistener != null) {
            ypv_product?.removeYouTubePlayerListener(youtubelistener!!)
        }
        ypv_product?.release()
        dialog?.dismiss()
    }

    /**
     * Opens another product's details screen from an associated-products tab, passing its id under
     * the same productId key that initVariables reads.
     */
    override fun onProductClick(id: Int?) {
        val intent = Intent(this, ProductDetailsActivity::class.java)
            .putExtra("productId", id as Serializable?)
        startActivity(intent)
    }

    /**
     * Ignores positions outside mvpList and items without a media file; otherwise opens that
     * file's URL full screen. Example: with two pages, position 2 does nothing.
     */
    override fun onMediaClick(position: Int) {
        if (mvpList.isNotEmpty()) {
            if (mvpList.size > position) {
                val item = mvpList[position]
                item?.mediaFile.let {
                    if (!it.isNullOrEmpty()) {
                        val intent = Intent(this, FullImageActivity::class.java)
                        intent.putExtra("url", item?.mediaFile)
                        startActivity(intent)
                    }
                }
            }
        }

    }

    /**
     * The infoType values tell setDataOnUI which fragment to build for each tab.
     */
    companion object {
        private const val TAB_INFO_TYPE_FEATURES = 1
        private const val TAB_INFO_TYPE_SPECIFICATIONS = 2
        private const val LIST_TYPE_COLOR_IMAGES = 1
        private const val LIST_TYPE_IMAGES = 2
        private const val TAB_INFO_TYPE_ASSOCIATED_CATEGORY = 3
        private const val TAB_INFO_TYPE_RESOURCES = 4
        private const val TAB_INFO_TYPE_PAGES = 5
    }

}
