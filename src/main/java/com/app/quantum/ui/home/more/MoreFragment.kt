/*
 * Shows the More screen: it inflates a fixed layout, fills in the version line, picks which menu
 * entries appear from the brand value held by DataManager, and forwards each tap to the hosting
 * activity. The host must implement IMoreHost. onAttach stores it as listener, and onClick later
 * calls one of its methods, passing a web address for store and social icons. All setup runs in
 * onViewCreated, because setListeners, setVersion and the brand branch all reach views through
 * requireView. The ViewModel is built lazily from the MoreRepository singleton.
 */
package com.app.quantum.ui.home.more

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.data.DataManager

/**
 * The fragment is its own click listener, so a single onClick handles every tapped view by
 * matching its id.
 */
class MoreFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onAttach, which runs before any view exists, so it is already set by the time
     * onClick can fire.
     */
    private lateinit var listener: IMoreHost

    companion object {
        /**
         * Returns a new fragment on every call, with no arguments bundle and no caching.
         */
        fun getInstance() = MoreFragment()
    }

    /**
     * Created on first access. ViewModelProvider scoped to this fragment returns the stored
     * MoreViewModel across configuration changes, and the factory lambda only runs when none is
     * stored yet.
     */
    val viewModel: MoreViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { MoreViewModel(MoreRepository.getInstance()) }
        ).get(MoreViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_more, container, false)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with ClassCastException when the context is not an IMoreHost, so every later
        // click has a receiver.
        if (context is IMoreHost)
            listener = context
        else
            throw ClassCastException("host must implement ${IMoreHost::class.java.name}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers call requireView, which only succeeds once onCreateView has returned a
        // view, so they must run here and not in onAttach.
        setListeners()
        setVersion()
        // Brand 2 and brand 1 show different menu entries
        when (DataManager.getInstance().brand) {
            // Brand 2 changes the know-more label text, hides rl_interactive_app, rl_econ and
            // tv_quantum_care, and shows tv_pmq. Brand 1 does the reverse. Any other value matches
            // neither branch, so those views keep what the layout file sets.
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_know_more_about_qunatum).text =
                    getString(R.string.know_more_about_pride)
                requireView().findViewById<RelativeLayout>(R.id.rl_interactive_app).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_econ).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_quantum_care).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_pmq).visibility =
                    View.VISIBLE
            }
            // Sets the texts as well as visibility, so this branch does not depend on layout
            // defaults.
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_quantum_care).text =
                    getString(R.string.quantum_care)
                requireView().findViewById<TextView>(R.id.tv_know_more_about_qunatum).text =
                    getString(R.string.know_more_about_qunatum)
                requireView().findViewById<RelativeLayout>(R.id.rl_interactive_app).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_econ).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_quantum_care).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_pmq).visibility =
                    View.GONE
            }
        }
    }

    /**
     * If the package lookup throws NameNotFoundException, versionName stays empty and the line
     * shows only the two string resources. The version resource and versionName are joined with no
     * separator, then a space and min_support follow, e.g. versionName 2.3 gives "<version>2.3
     * <min_support>".
     */
    private fun setVersion() {
        // Initialize app version
        val packageManager: PackageManager
        var versionName = ""
        packageManager = requireContext().packageManager
        try {
            versionName = packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        requireView().findViewById<TextView>(R.id.tv_version).text =
            "${getString(R.string.version)}$versionName ${getString(R.string.min_support)}"
    }

    /**
     * Every id registered here has a matching branch in onClick. A view left out here never
     * reaches onClick.
     */
    private fun setListeners() {
        requireView().findViewById<View>(R.id.iv_appstore_app).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_playstore_app).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_faq).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_faq).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_notifications).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_setting).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_quantum_care).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_pmq).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_pride_learning_institute)
            .setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_know_more_about_qunatum)
            .setOnClickListener(this)

        requireView().findViewById<View>(R.id.iv_fb).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_insta).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_linkedin).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_youtube).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_twitter).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_playstore).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_appstore).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable and matched by id, so a null view or an unmatched id falls through with no
        // action.
        when (v?.id) {
            // Store links also go through onSocialIconClick, so the host alone decides how any
            // address is opened.
            R.id.iv_appstore -> {
                listener.onSocialIconClick(
                    "https://apps.apple.com/us/app/example-assist/id0000000001"
                )
            }
            R.id.iv_playstore -> {
                listener.onSocialIconClick(
                    "https://play.google.com/store/apps/details?id=com.example.remote.android"
                )
            }
            R.id.tv_faq -> {
                listener.onFaqClick()
            }
            R.id.tv_notifications -> {
                listener.onNotificationsClick()
            }

            R.id.tv_setting -> {
                listener.onSettingClick()
            }

            R.id.tv_pmq -> {
                listener.onPMQClick()
            }

            R.id.tv_quantum_care -> {
                listener.onQuantumCaresClick()
            }

            R.id.tv_pride_learning_institute -> {
                listener.onPrideLearningInstituteClick()
            }

            R.id.tv_know_more_about_qunatum -> {
                listener.onKnowMoreAboutQuantumClick()
            }

            R.id.iv_fb -> {
                // Facebook, Instagram, Twitter and YouTube choose a page by brand. For a brand
                // other than 1 or 2 no branch matches and the tap does nothing.
                when (DataManager.getInstance().brand) {
                    2 -> {
                        listener.onSocialIconClick("https://www.facebook.com/ExampleBrandTwoCorp")
                    }
                    1 -> {
                        listener.onSocialIconClick("https://www.facebook.com/ExampleBrandOne")
                    }
                }
            }
            R.id.iv_insta -> {
                when (DataManager.getInstance().brand) {
                    2 -> {
                        listener.onSocialIconClick("https://www.instagram.com/example_brand_two/")

                    }
                    1 -> {
                        listener.onSocialIconClick("https://www.instagram.com/example_brand_one/")
                    }
                }

            }
            R.id.iv_twitter -> {
                when (DataManager.getInstance().brand) {
                    2 -> {
                        listener.onSocialIconClick("https://twitter.com/examplebrandtwo")

                    }
                    1 -> {
                        listener.onSocialIconClick("https://twitter.com/examplebrandone")
                    }
                }
            }

            R.id.iv_youtube -> {
                when (DataManager.getInstance().brand) {
                    2 -> {
                        listener.onSocialIconClick("https://www.youtube.com/user/ExampleBrandTwo")

                    }
                    1 -> {
                        listener.onSocialIconClick("https://www.youtube.com/user/ExampleBrandOne")
                    }
                }
            }
            R.id.iv_linkedin -> {
                // Sends the same address whatever the brand value is.
                listener.onSocialIconClick("https://www.linkedin.com/company/example-brand-two")
            }
            R.id.iv_playstore_app -> {
                showToast("Under development!!")
            }
            R.id.iv_appstore_app -> {
                listener.onSocialIconClick("https://apps.apple.com/us/app/example-remote/id0000000002")
            }

        }
    }

    /**
     * The contract the host activity implements. The fragment only reports which entry was tapped
     * and leaves navigation and opening addresses to the host.
     */
    interface IMoreHost {
        fun onFaqClick()
        fun onNotificationsClick()
        fun onSettingClick()
        fun onQuantumCaresClick()
        fun onPMQClick()
        fun onPrideLearningInstituteClick()
        fun onKnowMoreAboutQuantumClick()
        fun onSocialIconClick(url: String)
    }

}
