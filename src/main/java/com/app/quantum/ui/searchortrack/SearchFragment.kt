/*
 * Offers a search box that sends every non-empty edit to the view model and shows the answer as
 * two lists, products and resources, each with a heading that is hidden while its list is empty.
 * The host activity must implement ISearchHost, which receives navigation, PDF opening and the
 * audio permission check. The cross button clears the text, or starts voice input when the box is
 * already empty. Voice input runs as a chain: the host checks permission, then calls
 * onPermissionGiven, and onResultFound writes the spoken text into the box, which starts a search.
 * prolist and reslist are the same instances the adapters display, so they are only changed in
 * place.
 */
package com.app.quantum.ui.searchortrack

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.ActiveResponseModel
import com.app.quantum.model.ProductDataItem
import com.app.quantum.model.ResourceDataItem
import com.app.quantum.utils.DividerItemDecorator
import com.app.quantum.utils.JsonUtils
import com.app.quantum.utils.SpeechRecognizationManager
import com.app.quantum.utils.StringUtils
import kotlinx.android.synthetic.main.fragment_search.*

class SearchFragment : BaseFragment(), View.OnClickListener,
        ProductsAdapter.IProductListener, ResourceAdapter.IResourceListener, SpeechRecognizationManager.ISpeechReconizationListener {
    // Set in onAttach, which throws ClassCastException when the host does not implement
    // ISearchHost.
    private lateinit var listener: ISearchHost
    private var prolist = mutableListOf<ProductDataItem>()
    private var reslist = mutableListOf<ResourceDataItem>()
    private var speechRecognizationHandler = SpeechRecognizationManager()

    // Built on first use in onViewCreated; the factory gives the view model the repository
    // singleton, and scoping it to this fragment keeps it across configuration changes.
    val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { SearchViewModel(SearchRepository.getInstance()) }).get(
                SearchViewModel::class.java
        )
    }

    // Contract the host activity fulfils; every navigation and permission request from this screen
    // goes through it.
    interface ISearchHost {
        fun onBackClick()
        fun loadSerailSearchDetailsScreen(serialNo: String?, addToBackStack: Boolean)
        fun loadOrderTrackDetailsScreen(orderNo: String, addToBackStack: Boolean)
        fun onProductClick(id: Int?)
        fun openPdfFile(mediaLink: String?, title: String?)
        fun checkAudioPermission()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs after onAttach, so the context is already set when the callbacks are
        // registered.
        speechRecognizationHandler.setCallBacks(context!!, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the observer is attached, so errors and failures from the first search
        // reach the base observers.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        setListener()
        setupRecyclerView()
        // The observer notifies the adapters that setupRecyclerView has just attached, so it runs
        // last.
        subscribeObserver()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ISearchHost) listener = context
        else throw ClassCastException("host must implement ISearchHost")
    }

    private fun setListener() {
        // Focuses the box and asks for the soft keyboard so the user can type at once.
        requireView().findViewById<EditText>(R.id.et_search).requestFocus()
        val imm: InputMethodManager? =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(requireView().findViewById<EditText>(R.id.et_search), InputMethodManager.SHOW_IMPLICIT)
        iv_back.setOnClickListener(this)
        cl_order_no_search.setOnClickListener(this)
        cl_serial_no_search.setOnClickListener(this)
        // Clears the query when there is one, otherwise starts voice input
        iv_cross.setOnClickListener {
            if (et_search.text.isNotEmpty()) {
                et_search.setText("")
                et_search.requestFocus()
                activity?.let {
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.showSoftInput(requireView().findViewById<EditText>(R.id.et_search), InputMethodManager.SHOW_IMPLICIT)
                }
            } else {
                checkAudioPermission()
            }
        }
        // For each edit, onTextChanged runs before afterTextChanged: the first sets the order and
        // serial rows, and the second fills their labels and starts the search.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()) {
                    // Whitespace and dashes are stripped for the labels, so "12 34-5" shows as
                    // "12345". The search itself still gets the raw text.
                    tv_serial_no.text = s.toString().replace("\\s".toRegex(), "").replace("-", "")
                    tv_order_no.text = s.toString().replace("\\s".toRegex(), "").replace("-", "")
                    iv_cross.setImageResource(R.drawable.ic_cancel)
                    viewModel.search(s.toString())
                } else {
                    tv_serial_no.text = ""
                    tv_order_no.text = ""
                    // With an empty box, the cross turns back into a mic, and the next tap starts
                    // voice input.
                    iv_cross.setImageResource(R.drawable.ic_mic_small)
                    cl_order_no_search.visibility = View.GONE
                    cl_serial_no_search.visibility = View.GONE
                    tv_resources_heading.visibility = View.GONE
                    rv_resources.visibility = View.GONE
                    tv_products_heading.visibility = View.GONE
                    rv_products.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    // The order row appears only when the text is numeric, while the serial row
                    // appears for any non-empty text.
                    if (StringUtils.isStringNumeric(s.toString())) cl_order_no_search.visibility = View.VISIBLE
                    else cl_order_no_search.visibility = View.GONE
                    cl_serial_no_search.visibility = View.VISIBLE

                } else {
                    // Emptying the shared lists and notifying keeps the adapters from showing
                    // results of an old query.
                    reslist.clear()
                    prolist.clear()
                    requireView().findViewById<RecyclerView>(R.id.rv_resources).adapter?.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.rv_products).adapter?.notifyDataSetChanged()

                    cl_order_no_search.visibility = View.GONE
                    cl_serial_no_search.visibility = View.GONE
                    tv_resources_heading.visibility = View.GONE
                    rv_resources.visibility = View.GONE
                    tv_products_heading.visibility = View.GONE
                    rv_products.visibility = View.GONE
                }
            }
        })
    }

    private fun checkAudioPermission() {
        listener.checkAudioPermission()
    }

    // Spoken text comes back through onResultFound.
    private fun startVoiceRecognition() {
        speechRecognizationHandler.startListening()
    }

    // Listening is stopped when the fragment is destroyed, matching the callbacks registered in
    // onCreate.
    override fun onDestroy() {
        super.onDestroy()
        speechRecognizationHandler.endListening()
    }

    private fun setupRecyclerView() {
        // Each adapter holds the fragment's list instance, so the later clear and addAll calls are
        // what it displays.
        requireView().findViewById<RecyclerView>(R.id.rv_resources)?.adapter = ResourceAdapter(reslist, this)
        requireView().findViewById<RecyclerView>(R.id.rv_resources)?.layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_resources)?.addItemDecoration(
            DividerItemDecorator(
                ContextCompat.getDrawable(requireContext(), R.drawable.shape_line_seperator)
            )
        )

        requireView().findViewById<RecyclerView>(R.id.rv_products)?.adapter = ProductsAdapter(prolist, this)
        requireView().findViewById<RecyclerView>(R.id.rv_products)?.layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_products)?.addItemDecoration(
            DividerItemDecorator(
                ContextCompat.getDrawable(requireContext(), R.drawable.shape_line_seperator)
            )
        )
    }

    private fun subscribeObserver() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // never touches a dead view.
        viewModel.searchLiveData.observe(viewLifecycleOwner, Observer {
            // The adapters share these list instances, so the lists are changed in place and the
            // adapters notified, never replaced. A late answer after the field was cleared is dropped.
            if (et_search.text.isEmpty()) return@Observer
            prolist.clear()
            reslist.clear()
            // A response with null data leaves both lists empty, so both headings and lists are
            // hidden below.
            if (it?.data != null) {
                it?.data?.productData?.let { it1 -> prolist.addAll(it1) }
                it?.data?.resourceData?.let { it2 -> reslist.addAll(it2) }
            }
            requireView().findViewById<RecyclerView>(R.id.rv_products).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rv_resources).adapter?.notifyDataSetChanged()
            // Each section is shown only when its list has items. For example, two products and no
            // resources show the products heading and hide the resources heading.
            if (prolist.isEmpty()) {
                tv_products_heading.visibility = View.GONE
                rv_products.visibility = View.GONE
            } else {
                tv_products_heading.visibility = View.VISIBLE
                rv_products.visibility = View.VISIBLE
            }
            if (reslist.isEmpty()) {
                tv_resources_heading.visibility = View.GONE
                rv_resources.visibility = View.GONE
            } else {
                tv_resources_heading.visibility = View.VISIBLE
                rv_resources.visibility = View.VISIBLE
            }
        })
    }

    companion object {
        fun getInstance() = SearchFragment()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_back -> {
                listener.onBackClick()
            }
            R.id.cl_order_no_search -> {
                // The same stripping as the labels is applied, so "AB 12-34" is passed to the host
                // as "AB1234".
                if (et_search.text.isNotEmpty()) listener.loadOrderTrackDetailsScreen(et_search.text.replace("\\s".toRegex(), "").replace("-", "").trim(), true)
            }
            R.id.cl_serial_no_search -> {
                if (et_search.text.isNotEmpty()) listener.loadSerailSearchDetailsScreen(et_search.text.replace("\\s".toRegex(), "").replace("-", "").trim(), true)
            }
        }
    }

    // The position indexes prolist directly; this is valid because the adapter shows that same
    // list.
    override fun onProductClick(position: Int) {
        listener.onProductClick(prolist[position].id)
    }

    // activeVersion holds JSON that is parsed into ActiveResponseModel. An empty field, a null
    // parse result or an empty mediaLink makes the click do nothing.
    override fun onResourceClick(position: Int) {
        if (reslist[position].activeVersion.isNullOrEmpty())
            return
        else JsonUtils.objectify(reslist[position].activeVersion, ActiveResponseModel::class.java)?.let {
            if (it.mediaLink.isNullOrEmpty()) return
            else {
                listener.openPdfFile(it.mediaLink, reslist[position].title)
            }
        }
    }

    // The host calls this once the audio permission is granted, which completes the chain started
    // by checkAudioPermission.
    fun onPermissionGiven() {
        startVoiceRecognition()
    }

    override fun onResultFound(result: String) {
        result?.let {
            if (it.isNotEmpty()) {
                // Setting the text runs the watcher, which starts the search; the cursor is then
                // moved to the end of the text. A result that arrives after the view is gone is dropped.
                view?.findViewById<EditText>(R.id.et_search)?.setText(it)
                view?.findViewById<EditText>(R.id.et_search)?.setSelection(it.length)
            }
        }
    }
}
