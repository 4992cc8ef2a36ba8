/*
 * Shows the about-the-app menu, adjusting the rows and the country-page label to the stored brand
 * and country code, and turns taps into calls on the host. onAttach requires the host to implement
 * IKnowMoreAboutQuantumHost. onViewCreated wires the click listeners, caches the country from the
 * view model and then sets up the rows. A tapped web row builds a page address from the brand and
 * country code and passes it with a title to onWebPageClick, while the country row passes the
 * cached country to onCountryPageClick.
 */
package com.app.quantum.ui.moredetails.knownoreaboutapp

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.data.DataManager

class KnowMoreAboutQuantumFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onAttach, and every onClick branch relies on it.
     */
    private lateinit var listener: IKnowMoreAboutQuantumHost
    /**
     * Filled in onViewCreated before setUpUI reads it. A null country code becomes the text
     * "null", which counts as not "CA".
     */
    lateinit var countryString: String
    /**
     * Built on first use through the factory, and the provider keeps one view model per fragment
     * across configuration changes.
     */
    val viewModel: KnowMoreAboutQuantumViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { KnowMoreAboutQuantumViewModel(KnowMoreAboutQuantumRepository.getInstance()) }
        ).get(
            KnowMoreAboutQuantumViewModel::class.java
        )
    }

    companion object {
        fun getInstance(): KnowMoreAboutQuantumFragment {
            return KnowMoreAboutQuantumFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface fails here, when the fragment attaches, rather than on the
        // first tap.
        if (context is IKnowMoreAboutQuantumHost) {
            listener = context
        } else {
            throw ClassCastException("host must implement ${IKnowMoreAboutQuantumHost::class.java.simpleName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_know_more_about_quantum, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        // This must run before setUpUI, which compares the value with "CA".
        countryString = viewModel.getCountry().toString()
        setUpUI()
    }

    private fun setUpUI() {
        val brand = DataManager.getInstance().getBrand()
        // Stays empty for any brand other than 1 or 2, which also leaves the country and
        // disclosure rows at their layout visibility.
        var brandName = ""
        // Brand 2 is Pride, brand 1 is Quantum
        if (brand == 2) {
            requireView().findViewById<TextView>(R.id.tv_country_page).visibility=View.GONE
            brandName = getString(R.string.pride)
            // For brand 2 the disclosure row shows for every country except "CA".
            if(countryString=="CA"){
                requireView().findViewById<TextView>(R.id.tv_disclousre_statement).visibility=View.GONE }
                else{
                requireView().findViewById<TextView>(R.id.tv_disclousre_statement).visibility=View.VISIBLE
            }
        } else if (brand == 1) {
            requireView().findViewById<TextView>(R.id.tv_country_page).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_disclousre_statement).visibility=View.VISIBLE
            brandName = getString(R.string.quantum)
        }
            // Runs for every brand. "CA" picks the Canada label, and any other value, including
            // "null", picks the America label, each formatted with brandName. The consumer funding
            // row is hidden in both branches.
            if(countryString=="CA"){
                requireView().findViewById<TextView>(R.id.tv_consumer_funding).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.tv_country_page).text = String.format(getString(R.string.quantum_experiences_proudly_built_in_canada),brandName)
            }else{
                requireView().findViewById<TextView>(R.id.tv_consumer_funding).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.tv_country_page).text = String.format(getString(R.string.quantum_experiences_proudly_built_in_america),brandName)
            }

    }

    private fun setListeners() {
        requireView().findViewById<TextView>(R.id.tv_about_us).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_terms_condition).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_company_history).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_consumer_funding).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_country_page).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_disclousre_statement).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Read fresh from DataManager on each tap, unlike countryString, which is cached when the
        // view is created.
        val countryCode = DataManager.getInstance().getCountryCode()
        val brand = DataManager.getInstance().getBrand()
        var brandPath = ""
        // Pride pages are served under a brand-named path segment
        if (brand == 2) {
            brandPath= getString(R.string.pride).toLowerCase()+"/"
        }
        // Appended as the query to every web page address, and a null code yields country=null.
        val countryParam = "country=$countryCode"
        when (v?.id) {
            R.id.tv_about_us -> {
                val url="https://cms.app.example/$brandPath"+"cms/page/aboutus?$countryParam"
                listener.onWebPageClick(url,getString(R.string.about_us))
            }
            R.id.tv_disclousre_statement -> {
                val url="https://cms.app.example/$brandPath"+"cms/page/disclosurestatement?$countryParam"
                listener.onWebPageClick(url, getString(R.string.disclosure_statement))
            }
            R.id.tv_consumer_funding -> {
                val url="https://cms.app.example/$brandPath"+"cms/page/consumerfundingforilevelpowerchairs?$countryParam"
                listener.onWebPageClick(url,getString(R.string.consumer_funding_for_ilevel_power_chairs))
            }
            R.id.tv_terms_condition -> {
                val url="https://cms.app.example/$brandPath"+"cms/page/termsofuse?$countryParam"
                listener.onWebPageClick(url,getString(R.string.terms_and_condition))
            }
            R.id.tv_privacy_policy -> {
                val url="https://cms.app.example/$brandPath"+"cms/page/privacypolicy?$countryParam"
                Log.d("dbg",url)
                listener.onWebPageClick(url,getString(R.string.privacy_policy))
            }
            R.id.tv_company_history -> {
                val url="https://cms.app.example/$brandPath"+"cms/page/companyhistory?$countryParam"
                listener.onWebPageClick(url,getString(R.string.company_history))
            }
            // Uses the cached country rather than the fresh country code read above.
            R.id.tv_country_page -> {
                listener.onCountryPageClick(countryString)
            }
        }
    }


    /**
     * Callbacks the host must implement, which onAttach enforces.
     */
    interface IKnowMoreAboutQuantumHost {
        fun onWebPageClick(url: String, title: String)
        fun onCountryPageClick(country: String)
    }
}
