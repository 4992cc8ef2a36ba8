/*
 * Shows the order lines passed in the fragment arguments as an accordion list, or a no-result
 * animation when there are none. onCreate reads the lines, and onViewCreated builds the adapter
 * over that same list object. Row taps come back through onclick, which flips isExpanded on the
 * shared items and rebinds every row. Component link taps are forwarded to the parent
 * OrderTrackFragment.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.ordertrack.OrderLinesItem
import com.app.quantum.utils.VerticalRecylerViewItemDecoration

class OrderLinesFragment : BaseFragment(),OrderLinesAdapter.IOrderLinesDetails {
    lateinit var adapter: OrderLinesAdapter
    /**
     * This same list instance is handed to the adapter, so flag changes made here are what the
     * adapter reads on bind. It stays empty when the arguments or the orderLines entry are
     * missing.
     */
    private var orderLines: List<OrderLinesItem> = ArrayList()

    val viewModel: OrderTrackViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            OrderTrackViewModel(OrderTrackRepository.getInstance())
        }).get(OrderTrackViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getParcelableArrayList<OrderLinesItem>("orderLines")?.let { list ->
                orderLines = list
            }
        }
    }

    companion object {
        fun getInstance(): OrderLinesFragment {
            return OrderLinesFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shipment_and_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the base fragment's error and failure observers on the view model.
        viewModel.setGenericListeners(errorObserver, failureResponseObserver)
        if (orderLines.isNotEmpty()) {
            setupRecyclerView()
            // A single line starts expanded, so its details show without a tap.
            if (orderLines.size == 1) {
                orderLines[0].isExpanded = true
            }
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility =
                View.VISIBLE
        }
    }

    private fun setupRecyclerView() {
        adapter = OrderLinesAdapter(orderLines, this)
        requireView().findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_list)?.layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_list)?.addItemDecoration(
            VerticalRecylerViewItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_top_bottom_margin))
        )
    }

    override fun onclick(position: Int) {
        if (orderLines[position].isExpanded) {
            orderLines[position].isExpanded=false
        }else{
            for(line in orderLines)
                line.isExpanded=false
            orderLines[position].isExpanded=true
        }
        // A full refresh is used because up to two rows can change state in one tap.
        adapter.notifyDataSetChanged()
    }

    override fun onLinkClick(itemNumber: String) {
        var  orderTrackFragment=parentFragment
        // Does nothing for an empty item number, or when this fragment is not hosted inside an
        // OrderTrackFragment.
        if(!itemNumber.isNullOrEmpty() && orderTrackFragment is OrderTrackFragment) {
            orderTrackFragment.openUrlInBrowser(itemNumber)
        }
    }
}
