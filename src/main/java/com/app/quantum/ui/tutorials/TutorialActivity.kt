/*
 * Shows a swipeable tutorial whose pages come from brand-specific string and image resource
 * arrays, then opens the home screen. onCreate wires the view model's observers, fills
 * tutorialModels and the pager adapter, attaches the click and page listeners, and marks the
 * tutorial as visited. The page listener keeps vp_position in step with the pager for the next
 * arrow, and swaps skip and next for the get-started button on the last page.
 */
package com.app.quantum.ui.tutorials

import android.content.Intent
import android.content.res.TypedArray
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.TutorialModel
import com.app.quantum.ui.home.HomeActivity

import kotlinx.android.synthetic.main.activity_tutorial.*

class TutorialActivity : BaseActivity() {
    // Index of the selected page, changed only in onPageSelected; it starts at 0 for the first
    // page.
    var vp_position: Int = 0
    val tutorialModels: MutableList<TutorialModel> = arrayListOf()

    // Created lazily on first use in onCreate; the factory lambda runs only when the provider has
    // no existing TutorialViewModel for this activity.
    val viewModel: TutorialViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { TutorialViewModel(TutorialRepository.getInstance()) })[TutorialViewModel::class.java]
    }

    private fun showNextScreen() {
        startActivity(
            Intent(this, HomeActivity::class.java)
        )
        // Finishing keeps the tutorial off the back stack, so Back from home does not return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())

        setUpViewPager()

        setListeners()

        // Set as soon as the screen opens, so the tutorial counts as visited even if the user
        // leaves without tapping anything.
        viewModel.setIsTutorialVisited(true)
    }

    private fun setListeners() {
        tv_skip.setOnClickListener { showNextScreen() }

        btn_get_started.setOnClickListener { showNextScreen() }

        iv_next.setOnClickListener {
            // if the user is currently looking at the first, second or middle step, we'll just scroll to the next one
            vp_tutorials.currentItem = vp_position + 1
        }

        vp_tutorials.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                vp_position = position

                // With five pages, only position 4 hides skip and next and shows the get-started
                // button.
                if (position == tutorialModels.size - 1) { // last page. make button visible
                    iv_next.visibility = View.INVISIBLE
                    tv_skip.visibility = View.INVISIBLE
                    btn_get_started.visibility = View.VISIBLE
                } else { // still pages are left
                    iv_next.visibility = View.VISIBLE
                    tv_skip.visibility = View.VISIBLE
                    btn_get_started.visibility = View.INVISIBLE
                }
            }
        })
    }


    private fun setUpViewPager() {
        var tutorialTitles: Array<String>? = null
        var tutorialDescriptions: Array<String>? = null
        var tutorialImages: TypedArray? = null

        // Expects brand 1 or 2, since only those values load the arrays; descriptions and images
        // need an entry for every title index.
        if (viewModel.getBrand() == 1) {
            tutorialTitles = resources.getStringArray(R.array.tutorial_titles)
            tutorialDescriptions = resources.getStringArray(R.array.tutorial_descriptions)
            tutorialImages = resources.obtainTypedArray(R.array.tutorial_images)
        } else if (viewModel.getBrand() == 2) {
            tutorialTitles = resources.getStringArray(R.array.tutorial_titles_pride)
            tutorialDescriptions = resources.getStringArray(R.array.tutorial_descriptions_pride)
            tutorialImages = resources.obtainTypedArray(R.array.tutorial_images_pride)
        }

        tutorialTitles!!.forEachIndexed { index, title ->
            val tutorialModel = TutorialModel()
            tutorialModel.title = title
            tutorialModel.description = tutorialDescriptions!![index]
            // Falls back to ic_tutorial_one when the image entry at this index is not a resource.
            tutorialModel.icon = tutorialImages?.getResourceId(index, R.drawable.ic_tutorial_one)!!

            tutorialModels.add(tutorialModel)
        }
        // Recycled only after every resource id has been read in the loop above.
        tutorialImages?.recycle()

        vp_tutorials.adapter = TutorialViewPagerAdapter(tutorialModels)
        di_tutorial.setViewPager(vp_tutorials)
    }

    override fun getResourceId(): Int {
        return R.layout.activity_tutorial
    }
}
