/*
 * Shows a paged list of notifications in a swipe-to-refresh RecyclerView and marks a tapped unread
 * item as read. Each new view resets the list to page 1, sets up the adapter, layout manager and
 * scroll-based pagination, registers error observers on the view model, and then requests the
 * first page. Page replies arrive through the view model's live data. There the value of page
 * decides whether the list is replaced or appended, and page is then advanced. Read confirmations
 * change the status of the item at the stored position. Each tap is passed on to the host
 * activity, which must implement INotificationHost.
 */
package com.app.quantum.ui.moredetails.notifications

import android.content.Context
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
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CommonResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.NotificationDataItem
import com.app.quantum.model.NotifictionResponse
import com.app.quantum.utils.PaginationListener
import kotlinx.android.synthetic.main.fragment_notification.view.*

/**
 * A simple [Fragment] subclass.
 * Use the [NotificationFragment.Companion.getInstance] factory method to
 * create an instance of this fragment.
 */
class NotificationFragment : BaseFragment(), NotificationAdapter.INotificationsListener,
    PaginationListener.PaginationListenerCallbacks {

    // Created on first access through the factory and scoped to this fragment, so the same
    // instance and its live data outlive a recreated view for as long as the fragment lives.
    private val notificationViewModel: NotificationsViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            NotificationsViewModel(NotificationRepo.getInstance())
        }).get(NotificationsViewModel::class.java)
    }


    private lateinit var mNotificationAdapter: NotificationAdapter
    private lateinit var mPaginationListener: PaginationListener
    // Next page to request. The page observer advances it only while the server reports more
    // pages, so loadMoreItems can request it as it stands.
    private var page = 1
    private lateinit var linearLayoutManager: LinearLayoutManager
    // The adapter is given this same list instance, so the list is cleared and refilled in place
    // rather than replaced.
    private var notificationList = mutableListOf<NotificationDataItem>()
    // Index of the item whose read request is pending. The read observer uses it, so it must be
    // set before that request is sent.
    private var position = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    private fun setupRecyclerView() {
        // A recreated view starts again from the first page, as its new pagination listener does.
        notificationList.clear()
        page = 1
        mNotificationAdapter = NotificationAdapter(notificationList, this)
        requireView().rv_notifications.adapter = mNotificationAdapter
        linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().rv_notifications.layoutManager = linearLayoutManager
        // This fragment is passed in as the callbacks, so the listener's scrolling drives
        // loadMoreItems, and the loading and last-page flags set below steer it.
        mPaginationListener = PaginationListener(linearLayoutManager, this, 2)
        requireView().rv_notifications.addOnScrollListener(mPaginationListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These steps must run in this order: the adapter and pagination listener have to exist
        // before the observers and error callbacks touch them, and the view model needs its
        // generic listeners before any request can report an error.
        setupRecyclerView()
        setListeners()
        notificationViewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        notificationViewModel.getNotifications(page)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun subscribeObserver() {
        // A new view is handed each live data's last value again, which an earlier view already
        // handled, so only values set after this are taken.
        val handledPage = notificationViewModel.getnotificationLiveData().value
        val handledRead = notificationViewModel.readNotificationLiveData.value
        notificationViewModel.getnotificationLiveData().observe(viewLifecycleOwner,
            Observer<BaseResponse<NotifictionResponse>> {
                if (it != null && it === handledPage) return@Observer
                requireView().sl_refresh.isRefreshing = false
                requireView().sl_notification.visibility = View.GONE
                // For example, a refresh sets page to 1, so its reply replaces the list. Once page
                // 1 has arrived, page is 2, so the next reply only removes the progress row and
                // appends its items.
                if (page == 1) {
                    notificationList.clear()
                } else {
                    mNotificationAdapter.removeProgress()
                }

                // a next page of -1 marks the last page
                if (it?.data?.nextPage != -1) {
                    // A null response also takes this branch, because a null next page is not -1,
                    // so page still advances.
                    page++
                    mPaginationListener.setLoadingStatus(false)
                } else {
                    mPaginationListener.setLastPageStatus(true)
                }

                it?.data?.data?.let { it1 -> notificationList.addAll(it1) }
                mNotificationAdapter.notifyDataSetChanged()
                if (notificationList.size > 0) {
                    requireView().lv_no_result.visibility = View.GONE
                } else {
                    requireView().lv_no_result.visibility = View.VISIBLE
                }
            })

        notificationViewModel.readNotificationLiveData.observe(
            viewLifecycleOwner,
            Observer<CommonResponse> {
                if (it != null && it === handledRead) return@Observer
                // Uses the index stored by onNotiClick. Status "0" is the unread state that
                // onNotiClick checks for, and "1" replaces it here.
                notificationList[position].status = "1"
                requireView().rv_notifications?.adapter?.notifyDataSetChanged()
            })
    }


    private fun setListeners(){
        requireView().sl_refresh.setOnRefreshListener {
            page = 1
            // Marking loading as true keeps the scroll listener from requesting another page while
            // page 1 reloads, until the page observer updates the flags.
            mPaginationListener.setLoadingStatus(true)
            mPaginationListener.setLastPageStatus(false)
            notificationViewModel.getNotifications(page)
        }
    }

    // Shows the footer progress row, which the page observer or an error callback removes. It then
    // requests page, which has already moved past the last page received.
    override fun loadMoreItems() {
        mNotificationAdapter.showProgress()
        notificationViewModel.getNotifications(page)
    }

    // This callback and the two below all clear the loading flag so that scrolling can try again.
    // They also stop the refresh spinner and remove any footer progress row.
    override fun showNoNetworkError() {
        super.showNoNetworkError()
        mPaginationListener.setLoadingStatus(false)
        requireView().sl_refresh.isRefreshing = false
        requireView().sl_notification.visibility = View.GONE
        mNotificationAdapter.removeProgress()
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // Whatever the message, the loading state, spinner and progress row are reset.
        mPaginationListener.setLoadingStatus(false)
        requireView().sl_refresh.isRefreshing = false
        requireView().sl_notification.visibility = View.GONE
        mNotificationAdapter.removeProgress()
    }

    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        mPaginationListener.setLoadingStatus(false)
        requireView().sl_refresh.isRefreshing = false
        requireView().sl_notification.visibility = View.GONE
        mNotificationAdapter.removeProgress()

    }

    override fun onNotiClick(position: Int) {
        // A read request is sent only for an unread item while a network is available. The host is
        // told about the tap in every case, even when offline.
        if (isInternetAvailable()){
            if (notificationList[position].status == "0") {
                this.position = position
                notificationViewModel.readNotification(notificationList[position].notificationId)
            }
        }else {
            showNoNetworkError()
        }
        listener.onNotificationsClick(notificationList[position])
    }

    private lateinit var listener: INotificationHost

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throwing here makes sure listener is set before any tap can reach onNotiClick.
        if (context is INotificationHost) {
            listener = context
        } else {
            throw ClassCastException("host must implement ${INotificationHost::class.java.name}")
        }
    }

    interface INotificationHost {
        fun onNotificationsClick(notificationDataItem: NotificationDataItem?)
    }

    companion object {

        fun getInstance() = NotificationFragment()

    }



}
