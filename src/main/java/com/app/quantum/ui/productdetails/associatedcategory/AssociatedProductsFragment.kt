/*
 * Shows a grid of products associated with a product and category, and forwards a tapped product's
 * id to the hosting context. The ids come from the fragment arguments in onCreate. Once the view
 * exists, onViewCreated wires the error observers, observes the view model's LiveData, attaches
 * the adapter and then asks for the load. The adapter holds the fragment's own
 * associatedProductsList, so the observer fills that list in place and notifies the adapter.
 */
package com.app.quantum.ui.productdetails.associatedcategory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.AssociatedProductsDataModel
import com.app.quantum.model.BaseListResponse
import com.app.quantum.utils.GridRecyclerViewItemDecoration

class AssociatedProductsFragment : BaseFragment(),
    AssociatedProductsAdapter.IAssociatedProductListener {

    companion object {
        fun getInstance() = AssociatedProductsFragment()
    }

    /**
     * Both ids stay null when the matching argument key is absent, and are passed to the request
     * as they are.
     */
    var categoryId: Int?=null
    var productId: Int?=null
    private lateinit var listener: IAssociatedProductHost
    /**
     * Created on first use, this scopes the view model to this fragment through a factory that
     * builds it over the shared repository.
     */
    val viewModel by lazy {
        ViewModelProvider(this,
            BaseViewModelFactory {
                AssociatedProductsViewModel(AssociatedProductsRepository.getInstance())
            }).get(AssociatedProductsViewModel::class.java)
    }
    private var associatedProductsList = mutableListOf<AssociatedProductsDataModel>()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement IAssociatedProductHost, and attaching to any other
        // context fails at once.
        if (context is IAssociatedProductHost) {
            this.listener = context
        } else throw ClassCastException("host must implement ${IAssociatedProductHost::class.java.name}")
    }

    interface IAssociatedProductHost {
        fun onProductClick(id: Int?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_associated_products, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.containsKey("categoryId") == true) {
            categoryId = arguments?.getInt("categoryId", 0)
        }
        if (arguments?.containsKey("productId") == true) {
            productId = arguments?.getInt("productId", 0)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        setupRecyclerView()
        viewModel.getAssociatedProducts(productId, categoryId)
    }
    private fun subscribeObserver() {
        viewModel.getassociatedProductsLiveData()
            .observe(viewLifecycleOwner, object :
                    Observer<BaseListResponse<AssociatedProductsDataModel>> {
                    override fun onChanged(response: BaseListResponse<AssociatedProductsDataModel>?) {
                        // A null response or null data is ignored. A non-empty list replaces the
                        // current items, while an empty list leaves the previous items in place.
                        response?.data?.let { list ->
                            if (list.isNullOrEmpty().not()) {
                                associatedProductsList.clear()
                            }
                            associatedProductsList.addAll(list)
                            // The RecyclerView is looked up again, so nothing happens if the view
                            // or its adapter is gone.
                            view?.findViewById<RecyclerView>(R.id.rv_associated_products)
                                ?.adapter?.notifyDataSetChanged()
                        }

                    }

            })
    }
    private fun setupRecyclerView() {
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.rv_associated_products)
        recyclerView.adapter =
            AssociatedProductsAdapter(
                associatedProductsList,
                this
            )
        // A tablet gets three columns and other devices get two, so six products fill two rows on
        // a tablet and three on a phone.
        if (isTablet()) {
            recyclerView.layoutManager = GridLayoutManager(requireContext(),
                3)
        } else {
            recyclerView.layoutManager = GridLayoutManager(requireContext(),
                2)
        }
        recyclerView.addItemDecoration(
            GridRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen._18sdp))
        )
    }

    override fun onProductClick(position: Int) {
        // Maps the row position back to the product id, which may be null.
        listener.onProductClick(associatedProductsList[position].id)
    }

}
