/*
 * Looks up the serial number passed in the fragment arguments and shows the matching order details
 * and component list. On view creation it wires the error observers, overlay and click listeners,
 * the observer on the view model's live data and the list, in that order, and starts the search
 * only when a network is available. Each answer hides the progress dialog. A usable answer fills
 * the details, refreshes the list and tells the host through onDataLoaded; any other answer shows
 * the no-result animation and a toast. Taps on components with a non-empty itemNumber go to the
 * host's openUrl.
 */
package com.app.quantum.ui.searchortrack.serialsearch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.serialsearch.Child
import com.app.quantum.model.serialsearch.SearchDataModel
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.GridRecyclerViewItemDecoration
import com.app.quantum.utils.VerticalRecylerViewItemDecoration

class SerialSearchFragment: BaseFragment(), ComponentsAdapter.IComponentListener {

    /**
     * The contract the host must meet: onAttach rejects any context that does not implement it, so
     * listener is set before either callback can fire.
     */
    interface ISerialSearchHost {
        fun onDataLoaded(id: String)
        fun openUrl(url: String)
    }

    private lateinit var listener: ISerialSearchHost

    /**
     * Created on first access. The factory hands the view model the shared repository singleton,
     * and ViewModelProvider keeps the same view model for this fragment across configuration
     * changes.
     */
    private val viewModel: SerialSearchViewModel by lazy {
        val mFactory = BaseViewModelFactory {
            SerialSearchViewModel(SerialSearchRepository.getInstance())
        }
        ViewModelProvider(this, mFactory).get(SerialSearchViewModel::class.java)
    }

    private var serialNumber: String? = null
    /**
     * Its contents are replaced on each successful result, and it stays empty until then.
     */
    private var components: ArrayList<Child> = arrayListOf()

    /**
     * Sets the background and both panels to the same visibility, so the overlay is shown or
     * hidden as a whole.
     */
    private fun showHideCoachMark(visibility: Int) {
        requireView().findViewById<View>(R.id.view_coach_bg).visibility = visibility
        requireView().findViewById<View>(R.id.cl_coach_mark_top).visibility = visibility
        requireView().findViewById<View>(R.id.cl_coach_mark_bottom).visibility = visibility
    }

    /**
     * Shows the overlay only while the stored flag is false, and stores true at once, so later
     * calls do nothing once the flag has been saved.
     */
    fun showCoachMark() {
        if (!viewModel.getIsSerialNumberCoachMark()) {
            showHideCoachMark(View.VISIBLE)
            viewModel.saveIsSerialNumberCoachMark(true)
        }
    }

    /**
     * Fails at attach time with ClassCastException, instead of failing later when a callback is
     * used.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ISerialSearchHost) {
            listener = context
        } else {
            throw ClassCastException("host must implement ${ISerialSearchHost::class.java.simpleName}")
        }
    }

    /**
     * Reads the serial number here, which is before onViewCreated passes it to the search.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariables()
    }

    companion object {
        fun getInstance(): SerialSearchFragment {
            return SerialSearchFragment()
        }
    }

    private fun subscribeObserver() {
        // Bound to the view lifecycle, so delivery stops when the view is destroyed. Every emitted
        // value, including null, hides the progress dialog before it is rendered.
        viewModel.searchLiveData.observe(viewLifecycleOwner, Observer { data ->
            hideProgressDialog()
            setDataOnui(data)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must come before the search starts, because the live data's error and failure
        // observers are read from fields that only this call sets.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        setListener()
        subscribeObserver()
        setupRecyclerView()
        // When offline, no request is made and no progress dialog is shown; only the network error
        // appears.
        if (isInternetAvailable()) {
            showProgressDialog(false)
            viewModel.searchSerailNumber(this.serialNumber!!)
        } else {
            showNoNetworkError()
        }
    }

    private fun setListener() {
        // The button and a tap on the dimmed background both dismiss the overlay; dismissing does
        // not change the stored flag.
        requireView().findViewById<TextView>(R.id.tv_got).setOnClickListener {
            showHideCoachMark(View.GONE)
        }
        requireView().findViewById<View>(R.id.view_coach_bg).setOnClickListener {
            showHideCoachMark(View.GONE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_serial_search, container, false)
    }

    private fun setDataOnui(searchData: SearchDataModel?) {
        // Details are shown only when at least one orderInfo entry exists, and every field below
        // is read from the first entry alone. An empty answer (null) shows the no-result view.
        if (searchData?.serialDetail != null && !searchData.serialDetail?.orderInfo.isNullOrEmpty()) {
            this.serialNumber?.let { listener.onDataLoaded(it) }
            requireView().findViewById<ConstraintLayout>(R.id.cl_main).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_order_number).text = String.format(getString(R.string.serial_number), searchData.serialDetail?.orderInfo?.get(0)?.orderNumber)
            requireView().findViewById<TextView>(R.id.tv_reg_by).text = searchData.serialDetail?.orderInfo?.get(0)?.enteredBy
            requireView().findViewById<TextView>(R.id.tv_brand_name).text = searchData.serialDetail?.orderInfo?.get(0)?.model
            requireView().findViewById<TextView>(R.id.tv_brand_details).text = searchData.serialDetail?.orderInfo?.get(0)?.accountName
            // The order date is parsed with the pattern yyyy-MM-dd and shown as MMM dd, yyyy.
            requireView().findViewById<TextView>(R.id.tv_time).text = DateAndTimeUtils.convertFormatOfDate(false, searchData.serialDetail?.orderInfo?.get(0)?.orderDate.toString(), "yyyy-MM-dd", "MMM dd, yyyy")
            components.clear()
            // If configuration, rootItem or children is null, the list ends up empty and the
            // cleared rows disappear.
            components.addAll(searchData.configuration?.rootItem?.children ?: arrayListOf())
            // The adapter was already attached in setupRecyclerView, which runs before the search
            // is started.
            requireView().findViewById<RecyclerView>(R.id.rv_data)?.adapter?.notifyDataSetChanged()
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility = View.VISIBLE
            showToast(getString(R.string.invalid_serial_number))
        }
    }

    private fun initVariables() {
        this.serialNumber = arguments?.getString("serialNumber")
    }

    private fun setupRecyclerView() {
        // The adapter holds this same components list, so later clear and addAll plus
        // notifyDataSetChanged refresh it without a new adapter.
        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = ComponentsAdapter(components, this)
        // Tablets get a two-column grid and phones get a single vertical column. Both use the same
        // spacing dimension, passed to the matching decoration.
        if (isTablet()) {
            requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = GridLayoutManager(requireContext(), 2)
            requireView().findViewById<RecyclerView>(R.id.rv_data).addItemDecoration(GridRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_top_bottom_margin)))
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.rv_data).addItemDecoration(VerticalRecylerViewItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_top_bottom_margin)))

        }
    }

    override fun onItemClick(position: Int, itemNumber: String?) {
        // A null or empty itemNumber is ignored, so the host is never asked to open an empty
        // value.
        if (!itemNumber.isNullOrEmpty()) {
            listener.openUrl(itemNumber)
        }
    }
}
