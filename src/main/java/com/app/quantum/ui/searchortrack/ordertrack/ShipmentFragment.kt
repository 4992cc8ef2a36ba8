/*
 * Shows the shipments of a tracked order as a list of expandable cards, or a no-result animation
 * when there are none. The list comes from the fragment's arguments in onCreate and is handed to
 * ShipmentAdapter once the view exists. The adapter calls back here for taps, and this fragment
 * passes link and browser actions on to the parent OrderTrackFragment.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.ordertrack.ShipmentsItem
import com.app.quantum.utils.VerticalRecylerViewItemDecoration

class ShipmentFragment : BaseFragment(), ShipmentAdapter.IShipmentDetails {

    /**
     * Stays empty unless onCreate finds a "shipments" list in the arguments; the adapter is later
     * given this same list object, so the isExpanded flags set in this fragment are the ones it
     * reads.
     */
    private var shipmentList: List<ShipmentsItem> = arrayListOf()
    /**
     * Built on first access through the factory and scoped to this fragment.
     */
    val viewModel: OrderTrackViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            OrderTrackViewModel(OrderTrackRepository.getInstance())
        })[OrderTrackViewModel::class.java]
    }

    companion object {
        fun getInstance(
        ) = ShipmentFragment()
    }

    /**
     * Only assigned by setupRecyclerView, which runs only for a non-empty list; the tap callbacks
     * come from this adapter, so they cannot arrive before it exists.
     */
    lateinit var adapter: ShipmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key or a null list leaves shipmentList empty, which leads to the no-result
            // animation in onViewCreated.
            it.getParcelableArrayList<ShipmentsItem>("shipments")?.let { it1 ->
                shipmentList = it1
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands the base fragment's error and failure observers to the view model.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        if (shipmentList.isNotEmpty()) {
            setupRecyclerView()
            // A lone shipment is marked expanded here, on the list the adapter already holds, so
            // its card starts open.
            if (shipmentList.size == 1) {//to expand view
                adapter.isListHave()
                shipmentList[0]?.isExpanded = true
            }
        } else {
            // With no shipments no adapter is created and only the animation is shown.
            requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility =
                View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shipment_and_component, container, false)
    }

    /**
     * Must run after onCreateView, because requireView throws while no view exists; the decoration
     * spaces the rows by the top and bottom margin dimension.
     */
    private fun setupRecyclerView() {
        adapter = ShipmentAdapter(shipmentList, this@ShipmentFragment)
        requireView().findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_list)?.layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_list)?.addItemDecoration(
            VerticalRecylerViewItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.dimen_top_bottom_margin
                )
            )
        )
    }

    override fun onTrackOrderCLick(trackingLink: String) {
        // The cast requires this fragment to be a child of OrderTrackFragment; any other parent
        // makes it throw ClassCastException.
        with(parentFragment as OrderTrackFragment) { trackOrder(trackingLink) }
    }

    /**
     * The !! below throws if the tapped item's isExpanded is null. Example: with three shipments
     * and the first expanded, tapping the second clears every flag and sets only the second;
     * tapping the second again just collapses it.
     */
    override fun onShipmentInfoClick(position: Int) {
        // Toggle the tapped shipment; expanding one collapses all others
        if (shipmentList[position]?.isExpanded!!) {
            shipmentList[position]?.isExpanded = false
        } else {
            for (item in shipmentList) {
                item?.isExpanded = false
            }
            shipmentList[position]?.isExpanded = true
        }
        // A full refresh, because up to two rows change state at once.
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(itemNumber: String?) {
        val fragmentParent: Fragment? = parentFragment
        // Unlike the other callbacks this checks the parent's type, so a blank number or a
        // different parent does nothing.
        if (!itemNumber.isNullOrEmpty() && fragmentParent is OrderTrackFragment) {
            fragmentParent.openUrlInBrowser(itemNumber)
        }
    }

    override fun onCopyLinkClick(trackingLink: String) {
        // Same parent cast rule as onTrackOrderCLick.
        with(parentFragment as OrderTrackFragment) { copyLink(trackingLink) }
    }
}
