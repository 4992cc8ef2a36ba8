/*
 * Shows the FAQ screen: it asks FaqViewModel for the entries, copies each response into a list
 * shared with FAQAdapter and keeps at most one entry expanded. onViewCreated wires error handling,
 * the RecyclerView, the LiveData observer and pull-to-refresh before the first getFaq call, so the
 * first response finds the adapter attached. Every load, first or from a refresh, replaces the
 * list contents and rebinds all rows, while error and failure callbacks stop the refresh indicator
 * and hide sl_faq.
 */
package com.app.quantum.ui.moredetails.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.BaseListResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.FaqDataModel
import com.app.quantum.utils.VerticalRecylerViewItemDecoration

import kotlinx.android.synthetic.main.fragment_faq.*

class FAQFragment : BaseFragment(), FAQAdapter.IFaqClickListener {

    // The adapter holds this same list object, so it is changed in place and not reassigned; it
    // must be declared before adapter, which reads it during construction.
    private var faqList: MutableList<FaqDataModel> = mutableListOf()
    private val adapter : FAQAdapter = FAQAdapter(faqList,this)

    // Created on first access through a factory that supplies the repository instance, and scoped
    // to this fragment by ViewModelProvider.
    val viewModel: FaqViewModel by lazy {
        ViewModelProvider(
                this, BaseViewModelFactory { FaqViewModel(FaqViewRepository.getInstance()) }).get(
                FaqViewModel::class.java)
    }

    companion object {
        fun getInstance(): FAQFragment {
            return FAQFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        setupRecyclerView()
        subscribeObserver()
        setListeners()
        viewModel.getFaq()
    }

    private fun subscribeObserver() {
        // Bound to viewLifecycleOwner so the observer goes away with the view and is not stacked
        // when the view is recreated.
        viewModel.faqLiveData.observe(viewLifecycleOwner, Observer<BaseListResponse<FaqDataModel>> {
            hideProgressDialog()
            setDataOnUi(it)
        })
    }

    private fun setListeners() {
        sl_refresh.setOnRefreshListener {
            viewModel.getFaq()
        }
    }

    private fun setDataOnUi(response: BaseListResponse<FaqDataModel>) {
        sl_refresh.isRefreshing = false
        // A refresh reloads the whole list, so drop the previous entries first
        faqList.clear()
        // data must be non-null; a response without it throws here.
        faqList.addAll(response.data!!)

        // The adapter reads this same list, so a full notify is enough to show the new entries.
        rv_faq.adapter?.notifyDataSetChanged()

        sl_faq.visibility = View.GONE
        rv_faq.visibility = View.VISIBLE

        if (faqList.isNotEmpty()) {
            lv_no_result.visibility = View.GONE
        } else {
            lv_no_result.visibility = View.VISIBLE
        }
    }

    private fun setupRecyclerView() {
        rv_faq.adapter = adapter
        rv_faq.layoutManager = LinearLayoutManager(requireContext())
        rv_faq.addItemDecoration(
                VerticalRecylerViewItemDecoration(
                        resources.getDimensionPixelSize(R.dimen._10sdp)))
    }

    // Works as an accordion: tapping the open entry closes it, and tapping any other closes all
    // and opens that one, so at most one is expanded. A full notify is used because the previously
    // open row also needs rebinding, which reparses every visible answer.
    override fun onclick(position: Int) {
        if(faqList[position].isExpanded)
        {
            faqList[position].isExpanded = false
        }else{
            faqList.forEach {
                it.isExpanded = false
            }

            faqList[position].isExpanded = true

        }
        adapter.notifyDataSetChanged()
    }


    override fun showNoNetworkError() {
        super.showNoNetworkError()
        sl_refresh.isRefreshing = false
        sl_faq.visibility = View.GONE
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // Only errors carrying a message reset the refresh indicator and hide sl_faq; otherwise
        // both are left as they are.
        if (!throwable.message.isNullOrEmpty()) {
            sl_refresh.isRefreshing = false
            sl_faq.visibility = View.GONE
        }
    }

    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        if (!failureResponse.errorMessage.isNullOrEmpty()) {
            sl_refresh.isRefreshing = false
            sl_faq.visibility = View.GONE
        }
    }
}
