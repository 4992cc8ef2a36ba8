/*
 * Shows the launch screen where the user picks one of two brands, or moves straight on when a
 * brand was already picked. onCreate reads the deep-link query parameters into type and
 * deepLinkId, stores the FCM token and, if none is stored, the current country, and prunes stored
 * resource data through the view model. It then either waits 2.5 s and routes onward, or waits 1 s
 * and runs the intro animation. The animation slides the two brand panels apart, then fades in the
 * two next buttons and the prompt. A tap stores the brand and the visited flag, and showNextScreen
 * opens Home or Tutorial with any deep-link action and id, then finishes this activity.
 */
package com.app.quantum.ui.selectbrand

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.ui.home.HomeActivity
import com.app.quantum.ui.tutorials.TutorialActivity
import com.google.firebase.iid.FirebaseInstanceId

class SelectBrandActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built lazily on first use, with the shared repository singleton; ViewModelProvider keeps one
     * instance for this activity across configuration changes.
     */
    val viewModel: SelectBrandViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { SelectBrandViewModel(SelectBrandRepository.getInstance()) })
                .get(SelectBrandViewModel::class.java)
    }

    override fun getResourceId(): Int {
        return R.layout.activity_select_brand
    }

    /**
     * A null type means a plain launch, and showNextScreen branches on it; deepLinkId can stay
     * null even when type is set.
     */
    private var type: String? = null
    private var deepLinkId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())

        // getting query parameters
        getQueryParams()
        makeActivityFullscreen()
        saveFCMToken()
        saveCountry()
        viewModel.resetPreferanceVariable()

        setListeners()
        showAnimationOrNextScreen()
    }

    /**
     * For a URI ending in ?type=track&id=42, type becomes "track" and deepLinkId becomes "42". A
     * missing parameter leaves its field null. This must run before showNextScreen, which reads
     * both fields.
     */
    private fun getQueryParams() {
        if (intent != null && intent.data != null) {
            val data = intent.data!!
            data.getQueryParameter("type")?.let {
                type = it
            }
            data.getQueryParameter("id")?.let {
                deepLinkId = it
            }
        }
    }

    private fun showAnimationOrNextScreen() {
        // On a repeat visit no animation plays and the app moves on by itself after 2500 ms. On a
        // first visit the animation starts after 1000 ms, and the user must tap a brand to
        // continue.
        if (viewModel.getIsSelectBrandVisited()) {
            Handler(Looper.getMainLooper()).postDelayed({
                showNextScreen()
            }, 2500)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                startAnimationOfBrandsMainView()
            }, 1000)
        }
    }

    /**
     * The token arrives asynchronously. A failed task is dropped without a save. A successful task
     * with no token passes null, which the repository stores as the text "null".
     */
    private fun saveFCMToken() {
        val instance = FirebaseInstanceId.getInstance()
        instance.instanceId
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) return@addOnCompleteListener
                    val result = task.result
                    val token = result?.token
                    viewModel.saveFCMToken(token)
                }
    }

    /**
     * Only fills in a missing or empty country code, so a stored code is never overwritten.
     */
    private fun saveCountry() {
        val countryCode: String? = viewModel.getCountryCode()
        if (countryCode == null || countryCode.isEmpty()) {
            viewModel.saveCountry(currentCountry)
        }
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_next_pride).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_next_quantum).setOnClickListener(this)
    }

    /**
     * With no type, the user goes to Home if the tutorial was seen, else to Tutorial. With a type
     * but an unseen tutorial, the deep link is dropped and Tutorial opens. Otherwise the type
     * picks the action; for example, type "search" with id "A1" opens Home with action
     * fromSerialSearchDeepLink and extra id "A1".
     */
    private fun showNextScreen() {
        if (type == null) {
            if (viewModel.getIsTutorialVisited()) startActivity(Intent(this, HomeActivity::class.java))
                    else startActivity(Intent(this, TutorialActivity::class.java))
        } else {
            if (viewModel.getIsTutorialVisited()) {
                when (type) {
                    ORDER_TRACK -> {
                        startActivity(Intent(this, HomeActivity::class.java).setAction("fromOrderTrackDeepLink").putExtra("id", deepLinkId))
                    }
                    SERIAL_SEARCH -> {
                        startActivity(Intent(this, HomeActivity::class.java).setAction("fromSerialSearchDeepLink").putExtra("id", deepLinkId))
                    }
                    PRODUCT -> {
                        // productId is sent as an Int; an id that is not a whole number is sent as
                        // null, like a missing one.
                        startActivity(Intent(this, HomeActivity::class.java).setAction("fromProductDeepLink").putExtra("productId", deepLinkId?.toIntOrNull()))
                    }
                    // Any other type opens Home as a plain launch does.
                    else -> startActivity(Intent(this, HomeActivity::class.java))
                }
            } else {
                startActivity(Intent(this, TutorialActivity::class.java))
            }
        }
        // Finishing after the start removes this screen, so Back from the next screen does not
        // return here.
        finish()
    }

    /**
     * Quantum parts move up 100 px and Pride parts move down 100 px, all over 1000 ms and started
     * together. Only the Pride logo's end triggers the next stage. Its listener is added after
     * start() but still gets the end call, which comes 1000 ms later.
     */
    fun startAnimationOfBrandsMainView() {
        val quantum = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.cl_quantum), "translationY", -100f)
        quantum.duration = 1000
        quantum.start()

        val quantumIntroButton = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_next_quantum), "translationY", -100f)
        quantumIntroButton.duration = 1000
        quantumIntroButton.start()

        val quantumLogo = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ic_quantum_logo), "translationY", -100f)
        quantumLogo.duration = 1000
        quantumLogo.start()

        val pride = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.cl_pride), "translationY", 100f)
        pride.duration = 1000
        pride.start()

        val prideIntroButton = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_next_pride), "translationY", 100f)
        prideIntroButton.duration = 1000
        prideIntroButton.start()

        val prideLogo = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ic_pride_logo), "translationY", 100f)
        prideLogo.duration = 1000
        prideLogo.start()
        prideLogo.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                startAnimationOfObjects()
            }
        })
    }

    /**
     * Each view is made VISIBLE when its fade starts, so it rises from alpha 0 instead of popping
     * in. The buttons fade over 1500 ms and the text over 1000 ms.
     */
    fun startAnimationOfObjects() {
        val prideNextButtonAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_next_pride), "alpha", 0f, 1f)
        prideNextButtonAnim.duration = 1500
        prideNextButtonAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                val prideButton = findViewById<ImageView>(R.id.iv_next_pride)
                prideButton.visibility = View.VISIBLE
            }
        })
        prideNextButtonAnim.start()


        val quantumNextButtonAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_next_quantum), "alpha", 0f, 1f)
        quantumNextButtonAnim.duration = 1500
        quantumNextButtonAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                val quantumVisible = findViewById<ImageView>(R.id.iv_next_quantum)
                quantumVisible.visibility = View.VISIBLE
            }
        })
        quantumNextButtonAnim.start()

        val textSelectBrand = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_select_brand), "alpha", 0f, 1f)
        textSelectBrand.duration = 1000
        textSelectBrand.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                val textBrand = findViewById<TextView>(R.id.tv_select_brand)
                textBrand.visibility = View.VISIBLE
            }
        })
        textSelectBrand.start()
    }

    /**
     * Pride stores brand 2 and Quantum stores brand 1. The visited flag is saved before routing,
     * so the next launch skips the animation and uses the 2500 ms path.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_next_pride -> {
                viewModel.setBrand(2)
                viewModel.setIsSelectBrandVisited(true)
                showNextScreen()
            }
            R.id.iv_next_quantum -> {
                viewModel.setBrand(1)
                viewModel.setIsSelectBrandVisited(true)
                showNextScreen()
            }
        }
    }

    /**
     * These are matched exactly, case included, against the type query parameter; any other value
     * opens Home as a plain launch does.
     */
    companion object {
        const val SERIAL_SEARCH = "search"
        const val ORDER_TRACK = "track"
        const val PRODUCT = "product"
    }
}
