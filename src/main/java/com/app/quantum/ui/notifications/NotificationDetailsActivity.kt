/*
 * Shows one notification's title, description, date and optional image, filled once in onCreate
 * from a parcelable "notiData" extra. Two shapes arrive under that same key: with no intent action
 * the extra is read as a NotificationDataItem whose fields sit under its notification, otherwise
 * as a NotificationModel. The toolbar back icon is the only view given a click listener, and it
 * returns to the previous screen.
 */
package com.app.quantum.ui.notifications

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.model.NotificationDataItem
import com.app.quantum.model.NotificationModel
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.ImageUtils

class NotificationDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Only one of these two fields is set per launch, depending on whether the intent has an
     * action.
     */
    private var noti: NotificationModel? = null
    private var notificationDataItem : NotificationDataItem? = null

    override fun getResourceId(): Int {
        return R.layout.activity_notification_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBar()
        setListener()
        setDataOnUI()
    }

    override fun onClick(v: View) {
        onBackPressed()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
    }

    private fun setToolBar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.notification)
    }

    private fun setDataOnUI() {
        val action = intent?.action
        // An intent with no action carries the wrapper type; any action at all, whatever its
        // value, selects the NotificationModel branch below.
        if (action == null) {
            notificationDataItem =
                intent?.getParcelableExtra<NotificationDataItem>("notiData")!!
            findViewById<TextView>(R.id.tv_title).text = notificationDataItem?.notification?.title
            findViewById<TextView>(R.id.tv_description).text = notificationDataItem?.notification?.description

            // An image is loaded only for a non-null, non-empty media path; placeHolderResId is
            // passed as 0 in both branches.
            notificationDataItem?.notification?.mediaFile?.let {
                if (it.isNotEmpty()) ImageUtils.loadImage(
                    notificationDataItem?.notification?.mediaFile,
                    findViewById<ImageView>(R.id.iv_noti),
                    placeHolderResId = 0
                )
            }
            notificationDataItem?.createdAt?.let {
                if (it.isNotEmpty()) {
                    // This branch expects a 'T' between date and time, milliseconds and a trailing
                    // 'Z', and shows the result as abbreviated month, day and year; a null or
                    // empty value leaves the layout's text untouched.
                    findViewById<TextView>(
                        R.id.tv_date
                    ).text = DateAndTimeUtils.convertFormatOfDate(
                        true,
                        it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd, yyyy"
                    )
                }
            }
        } else {
            noti = intent?.getParcelableExtra<NotificationModel>("notiData")!!
            findViewById<TextView>(R.id.tv_title).text = noti?.title
            findViewById<TextView>(R.id.tv_description).text = noti?.body

            noti?.createdAt?.let {
                if (it.isNotEmpty()) {
                    // This branch expects a space-separated date and time without milliseconds, so
                    // the two branches cannot share one input pattern.
                    findViewById<TextView>(
                        R.id.tv_date
                    ).text = DateAndTimeUtils.convertFormatOfDate(
                        true,
                        it, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy"
                    )
                }
            }

            noti?.image?.let {
                if (it.isNotEmpty()) ImageUtils.loadImage(
                    noti?.image,
                    findViewById<ImageView>(R.id.iv_noti),
                    placeHolderResId = 0
                )
            }
        }
    }
}
