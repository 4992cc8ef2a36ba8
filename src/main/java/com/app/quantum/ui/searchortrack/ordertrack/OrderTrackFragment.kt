/*
 * Shows the tracking details of a single order, looked up by the order number passed in the
 * fragment arguments. The host activity must implement IOrderTrackHost. onCreate reads the
 * arguments, and onViewCreated attaches observers and listeners and, when online, starts the
 * lookup through the view model. Each emission of trackOrderLiveData hides the progress dialog,
 * fills the header views and rebuilds a two-page ViewPager with shipment and order-line child
 * fragments. Selecting the second page shows coach marks once, with the seen flag stored through
 * the view model.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.ordertrack.TrackOrderDetailsDataModel
import com.app.quantum.utils.DateAndTimeUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView

class OrderTrackFragment : BaseFragment() {

    companion object {
        fun getInstance(): OrderTrackFragment {
            return OrderTrackFragment()
        }
    }

    /**
     * Callbacks the host activity supplies. onAttach rejects any context that does not implement
     * them, so listener is set before any view callback runs.
     */
    interface IOrderTrackHost {
        fun openUrl(url: String)
        fun onDataLoaded(id: String)
        fun trackOrder(url: String)
        fun copyLink(trackingLink: String)
    }

    private var orderNumber: String? = null
    /**
     * Built on first access and scoped to this fragment; the factory lambda wires the view model
     * to the shared OrderTrackRepository instance.
     */
    val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            OrderTrackViewModel(OrderTrackRepository.getInstance())
        }).get(OrderTrackViewModel::class.java)
    }
    private lateinit var listener: IOrderTrackHost
    private lateinit var tabNamesList: List<String>
    /**
     * Pages for the ViewPager, kept in the order that tabNamesList names them; cleared and
     * refilled on every data emission.
     */
    private val mFragmentList: MutableList<Fragment> = mutableListOf()
    private lateinit var mViewPagerAdapter: TabsViewPagerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is IOrderTrackHost) {
            context
        } else {
            throw ClassCastException("host must implement IOrderTrackHost")
        }
    }

    /**
     * initVariables runs here, before onViewCreated, so orderNumber is already read when the
     * lookup starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariables()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error, failure and data observers are all set up before trackOrder runs, so the
        // request starts only once something listens for its outcome.
        viewModel.setGenericListeners(errorObserver, failureResponseObserver)
        subscribeObserver()
        setListener()

        if (isInternetAvailable()) {
            showProgressDialog(false)
            // The arguments must carry an "orderNumber" string, or this dereference throws. The
            // progress dialog opened above is closed by the trackOrderLiveData observer.
            viewModel.trackOrder(orderNumber!!)
        } else {
            showNoNetworkError()
        }
    }

    /**
     * Shows or hides the three coach-mark views together; callers pass View.VISIBLE or View.GONE.
     */
    private fun showCoachMarks(visibility: Int) {
        requireView().findViewById<View>(R.id.view_coach_bg).visibility = visibility
        requireView().findViewById<View>(R.id.cl_coach_mark_top).visibility = visibility
        requireView().findViewById<View>(R.id.cl_coach_mark_bottom).visibility = visibility
    }

    /**
     * Either the tv_got text or a tap on the dimmed background dismisses the coach marks.
     */
    private fun setListener() {
        requireView().findViewById<TextView>(R.id.tv_got).setOnClickListener {
            showCoachMarks(View.GONE)
        }
        requireView().findViewById<View>(R.id.view_coach_bg).setOnClickListener {
            showCoachMarks(View.GONE)
        }
        requireView().findViewById<TabLayout>(R.id.tl_tabs)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Gives the selected tab label the semibold font and unselected ones the regular
                // font. Both branches assume the tab view's second child is its MaterialTextView.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.view!!.getChildAt(1) as MaterialTextView).typeface =
                        activity?.let {
                            ResourcesCompat.getFont(it, R.font.sf_semibold)
                        }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.view!!.getChildAt(1) as MaterialTextView).typeface =
                        ResourcesCompat.getFont(activity!!, R.font.sf_regular)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            })
        requireView().findViewById<ViewPager>(R.id.vp_details)?.let {
            it
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Index 1 is the order-lines page. The stored flag makes the coach marks
                        // appear only on the first selection of that page, not on later ones.
                        if (position == 1 && !viewModel.getIsOrderTrackCoachMark()) {
                            showCoachMarks(View.VISIBLE)
                            viewModel.saveIsOrderTrackCoachMark(true)
                        }
                    }

                })
        }
    }

    private fun subscribeObserver() {
        // Tied to the view lifecycle, so delivery stops when the view is destroyed, and a new view
        // receives the latest value.
        viewModel.trackOrderLiveData.observe(viewLifecycleOwner, Observer {
            hideProgressDialog()
            setDataOnui(it)
        })
    }

    /**
     * A null response or a response without an order falls to the no-result branch below.
     * Otherwise the host is told the order number before the views are filled.
     */
    private fun setDataOnui(trackOrderResponse: TrackOrderDetailsDataModel?) {
        val order = trackOrderResponse?.order
        order?.let {
            orderNumber?.let {
                listener.onDataLoaded(orderNumber!!)
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_main).visibility = View.VISIBLE
            // Set details data
            requireView().findViewById<TextView>(R.id.tv_order_number).text = String.format(getString(R.string.serial_number), order.orderNumber)
            requireView().findViewById<TextView>(R.id.tv_provider_name).text =
                order.customerName
            requireView().findViewById<TextView>(R.id.tv_status).text = order.status
            requireView().findViewById<TextView>(R.id.tv_order_type).text = order.orderType
            // A null or blank bookDate leaves tv_book_date unchanged. Otherwise the date is
            // reformatted from the yyyy-MM-dd pattern to MMM dd, yyyy, so the numeric month
            // becomes its short name and moves first.
            order.bookDate?.let {
                if (it.isNotBlank()) {
                    requireView().findViewById<TextView>(R.id.tv_book_date).text =
                        DateAndTimeUtils.convertFormatOfDate(false, order.bookDate!!, "yyyy-MM-dd", "MMM dd, yyyy")
                }
            }
            requireView().findViewById<TextView>(R.id.tv_enter_by).text = order.enteredBy
            // Show ViewPager data
            // Set Shipment data to fragment
            val shipmentFragment = ShipmentFragment.getInstance()
            // With a null or empty shipment list, the child fragment gets no arguments at all
            // rather than an empty list; order lines below are handled the same way.
            order.shipments?.let {
                if (it.isNotEmpty()) {
                    val dataBundle = Bundle()
                    dataBundle.putParcelableArrayList(
                        "shipments",
                        order.shipments
                    )
                    shipmentFragment.arguments = dataBundle
                }
            }
            // Page index 0 holds shipments and index 1 holds order lines. onPageSelected relies on
            // index 1 and tabNamesList relies on this order. Each emission replaces both pages.
            mFragmentList.clear()
            mFragmentList.add(shipmentFragment)
            // Set Order Lines data to fragment
            val orderLinesFragment = OrderLinesFragment.getInstance()
            order.orderLines?.let {
                if (it.isNotEmpty()) {
                    val dataBundle = Bundle()
                    dataBundle.putParcelableArrayList("orderLines", order.orderLines)
                    orderLinesFragment.arguments = dataBundle
                }
            }
            mFragmentList.add(orderLinesFragment)
            setupViewPager()
        } ?: run {
            // Reached when the response or its order is null. The no-result animation is shown and
            // cl_main keeps its prior visibility.
            requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility =
                View.VISIBLE
            showToast(getString(R.string.order_not_found))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_track, container, false)
    }

    /**
     * Runs from onCreate, where the fragment is attached, so getString works. The tab names must
     * match the page order built in setDataOnui.
     */
    private fun initVariables() {
        tabNamesList = listOf(getString(R.string.shipment), getString(R.string.order_line))
        orderNumber = arguments?.getString("orderNumber")
    }

    /**
     * A new adapter is created on each emission so the rebuilt mFragmentList is shown.
     * setupWithViewPager then recreates the tabs from the adapter's page titles.
     */
    private fun setupViewPager() {
        mViewPagerAdapter = TabsViewPagerAdapter(childFragmentManager, mFragmentList, tabNamesList)
        requireView().findViewById<ViewPager>(R.id.vp_details).adapter = mViewPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tl_tabs).setupWithViewPager(requireView().findViewById(R.id.vp_details))
    }

    /**
     * These three public methods only pass their argument on to the matching host callback.
     */
    fun openUrlInBrowser(url: String) {
        listener.openUrl(url)
    }

    fun copyLink(trackingLink:String){
        listener.copyLink(trackingLink)
    }

    fun trackOrder(trackingLink:String){
        listener.trackOrder(trackingLink)
    }
}
