/*
 * Hosts several secondary pages in one container, fl_container, and picks the first page from the
 * launching intent's action string. onCreate wires the toolbar back arrow and then reads the
 * action, which sets the toolbar title and adds the first fragment without a back-stack entry.
 * Fragments call back through the host interfaces to push further pages (change country, change
 * brand, web pages) onto the back stack, and the title is always set before the push.
 * onBackPressed restores the title of the page being returned to, then lets the default handling
 * pop the stack or close the screen.
 */
package com.app.quantum.ui.moredetails

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.data.DataManager
import com.app.quantum.model.NotificationDataItem
import com.app.quantum.ui.moredetails.faq.FAQFragment
import com.app.quantum.ui.moredetails.knownoreaboutapp.KnowMoreAboutQuantumFragment
import com.app.quantum.ui.moredetails.notifications.NotificationFragment
import com.app.quantum.ui.moredetails.setting.SettingsFragment
import com.app.quantum.ui.moredetails.setting.changebrand.ChangeBrandFragment
import com.app.quantum.ui.moredetails.setting.changecountry.ChangeCountryFragment
import com.app.quantum.ui.moredetails.webviewpages.WebViewFragment
import com.app.quantum.ui.notifications.NotificationDetailsActivity

class MoreActivity : BaseActivity(), View.OnClickListener, SettingsFragment.ISettingHost,
    ChangeBrandFragment.IChangeBrandHost, KnowMoreAboutQuantumFragment.IKnowMoreAboutQuantumHost,
    NotificationFragment.INotificationHost {
    /**
     * Layout that BaseActivity inflates; it must contain fl_container and the toolbar views used
     * below.
     */
    override fun getResourceId(): Int = R.layout.activity_home_list

    /**
     * Only passes through to the superclass; all setup happens in the single-argument onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    /**
     * Web pages opened from a hosted fragment are pushed with a back-stack entry, so back returns
     * to that fragment.
     */
    override fun onWebPageClick(url: String, title: String) {
        setupToolBar(title, 0)
        loadWebViewFragment(true, url)
    }

    /**
     * Brand 2 gives the pride name and brand 1 the quantum name; any other value leaves the name
     * empty before it is formatted into the title template.
     */
    override fun onCountryPageClick(country: String) {
        var title = ""
        val brand = DataManager.getInstance().brand
        if(brand==2){
            title = getString(R.string.pride)
        }else if(brand==1){
            title = getString(R.string.quantum)
        }
        // Only the exact code "CA" opens the Canada page; every other value, including an empty
        // string, opens the US page.
        if(country=="CA") {
            title = String.format(getString(R.string.quantum_experiences_proudly_built_in_canada),title)
            setupToolBar(title, 0)
            loadWebViewFragment(
                true,
                "https://admin.mobility.example/cms/page/experiencesbuiltincanada?country=CA"
            )
        } else {
            title = String.format(getString(R.string.quantum_experiences_proudly_built_in_america),title)
            setupToolBar(title, 0)
            loadWebViewFragment(
                true,
                "https://admin.mobility.example/cms/page/experiencesmadeinamerica?country=US"
            )
        }

    }

    /**
     * Only the toolbar back arrow registers this listener, so any click is treated as back.
     */
    override fun onClick(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // Reads the fragment on top before super pops it, so the title matches the page that will
        // be shown next.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_container)
        if (fragment != null) {
            // Change Country and Change Brand are pushed on top of Settings, so going back restores
            // the Settings title.
            if (fragment is ChangeCountryFragment || fragment is ChangeBrandFragment) {
                setupToolBar(getString(R.string.settings), 0)
            }
        }

        if (fragment != null) {
            if (fragment is WebViewFragment) {
                // A web view with no back-stack entries is the root page, so back closes the
                // activity and no title is needed; otherwise it was pushed over the Know More
                // page. Here any brand other than 2 gets the quantum title.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    setupToolBar(getString(
                        if (DataManager.getInstance().brand == 2) R.string.know_more_about_pride
                        else R.string.know_more_about_qunatum), 0)
                }
            }
        }

        // Pops the top back-stack entry, or finishes the activity when the stack is empty.
        super.onBackPressed()
    }


    /**
     * Wires the back arrow and then adds the start page chosen by the intent action.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setListener()
        getIntentData()
    }

    override fun onChangeCountryClick() {
        setupToolBar(getString(R.string.change_country), 0)
        loadChangeCountryFragment()
    }

    override fun onChangeBrandClick() {
        setupToolBar(getString(R.string.change_brand), 0)
        loadChangeBrandFragment()
    }

    /**
     * The last addFragment flag carries the back-stack choice (see loadWebViewFragment), so true
     * lets back return to Settings.
     */
    private fun loadChangeBrandFragment() {
        addFragment(R.id.fl_container,
            ChangeBrandFragment.getInstance(),
            ChangeBrandFragment::class.java.simpleName, null, false, true)
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
    }

    private fun getIntentData() {

        // The action string is the page key; a null or unmatched action adds no fragment and sets
        // no title.
        val key = intent?.action

        if (key != null) {
            when (key) {
                "knowMoreAboutQuantum" -> {
                    // A brand other than 1 or 2 leaves the toolbar title unchanged, but the
                    // fragment is still added.
                    val brand = DataManager.getInstance().brand
                    if (brand == 2) {
                        setupToolBar(getString(R.string.know_more_about_pride), 0)
                    } else if (brand == 1) {
                        setupToolBar(getString(R.string.know_more_about_qunatum), 0)
                    }
                    loadKnowMoreAboutQuantumFragment()
                }
                "setting" -> {
                    setupToolBar(getString(R.string.settings), 0)
                    loadSettingFragment()
                }
                "faq" -> {
                    setupToolBar(getString(R.string.faq), 0)
                    loadFaqFragment()
                }
                "quantumCares" -> {
                    // title feeds the appName query value; with brand 2 the URL ends in the pride
                    // name, and with any other value than 1 or 2 appName is empty and the title is
                    // unchanged.
                    var title = ""
                    var quantumCareTitle = ""
                    val brand = DataManager.getInstance().brand
                    if(brand==2){
                        title = getString(R.string.pride)
                        quantumCareTitle = getString(R.string.pride_care)
                        setupToolBar(quantumCareTitle, 0)
                    }else if(brand==1){
                        title = getString(R.string.quantum)
                        quantumCareTitle = getString(R.string.quantum_care)
                        setupToolBar(quantumCareTitle, 0)
                    }
                    // Root page, not on the back stack, so back from it closes the activity.
                    loadWebViewFragment(
                        false,
                        "https://admin.mobility.example/cms/page/cares" + "?country=" +
                                DataManager.getInstance().countryCode + "&appName=$title"
                    )
                }
                "notification" -> {
                    setupToolBar(getString(R.string.notification), 0)
                    loadNotificationFragment()
                }
                "prideLearningInstitute" -> {
                    setupToolBar(getString(R.string.pride_learning_institute), 0)
                    // The last two pages are also added as root pages without a back-stack entry.
                    loadWebViewFragment(false, "https://learning.institute.example/")
                }
                "pmq" -> {
                    setupToolBar(getString(R.string.pmq_provider), 0)
                    loadWebViewFragment(false, "https://www.provider.example/")
                }


            }
        }

    }

    private fun loadNotificationFragment() {
        addFragment(R.id.fl_container,
            NotificationFragment.getInstance(),
            NotificationFragment::class.java.simpleName, null, false, false)
    }

    /**
     * The link travels to WebViewFragment in its arguments under the "pageURL" key.
     */
    private fun loadWebViewFragment(isbackStack: Boolean, link: String) {
        val args = Bundle()
        args.putString("pageURL", link)

        addFragment(R.id.fl_container,
            WebViewFragment.getInstance(),
            WebViewFragment::class.java.simpleName, args, false, isbackStack)
    }

    private fun loadFaqFragment() {
        addFragment(R.id.fl_container,
            FAQFragment.getInstance(),
            FAQFragment::class.java.simpleName, null, false, false)
    }

    private fun loadKnowMoreAboutQuantumFragment() {
        addFragment(R.id.fl_container,
            KnowMoreAboutQuantumFragment.getInstance(),
            KnowMoreAboutQuantumFragment::class.java.simpleName, null, false, false)
    }

    private fun loadSettingFragment() {
        addFragment(R.id.fl_container,
            SettingsFragment.getInstance(),
            SettingsFragment::class.java.simpleName, null, false, false)
    }

    private fun loadChangeCountryFragment() {
        addFragment(R.id.fl_container,
            ChangeCountryFragment.getInstance(),
            ChangeCountryFragment::class.java.simpleName, null, false, true)
    }

    /**
     * An icRight of 0 hides the right icon; every call in this class passes 0, so it is always
     * hidden here.
     */
    private fun setupToolBar(title: String, icRight: Int) {
        findViewById<TextView>(R.id.tv_toolbar_title).text = title

        if (icRight != 0) {
            findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(icRight)
            findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.GONE
        }
    }

    /**
     * Opens a separate activity instead of pushing a fragment; a null item is still sent as the
     * "notiData" extra.
     */
    override fun onNotificationsClick(notificationDataItem: NotificationDataItem?) {
        startActivity(
            Intent(this, NotificationDetailsActivity::class.java)
                .putExtra("notiData", notificationDataItem)
        )
    }

    /**
     * A theme change closes the whole screen instead of updating it in place.
     */
    override fun onThemeChange() {
        finish()
    }
}
