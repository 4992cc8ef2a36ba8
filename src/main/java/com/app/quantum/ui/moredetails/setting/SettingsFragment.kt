/*
 * Shows the settings screen, with a notification switch and two text rows whose taps are passed to
 * the hosting activity through ISettingHost. The switch starts from the stored status. When the
 * device is online, flipping the switch asks SettingsViewModel to send the new on/off state.
 * Turning notifications on needs a stored FCM token; if none is stored, one is fetched from
 * Firebase and saved, and the request is sent after that. The view model's error and failure
 * observers are set in onViewCreated, before any request can start, because its live data reads
 * them.
 */
package com.app.quantum.ui.moredetails.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.data.DataManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

class SettingsFragment : BaseFragment(),
    View.OnClickListener {
    private lateinit var listener: ISettingHost
    /**
     * Built on first access and scoped to this fragment, so ViewModelProvider keeps the same view
     * model across configuration changes, and with it the shared repository.
     */
    val viewModel: SettingsViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { SettingsViewModel(SettingsRepository.getInstance()) }
        )[SettingsViewModel::class.java]
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the activity does not implement ISettingHost, since onClick
        // later calls listener without any check.
        if (context is ISettingHost) {
            listener = context
        } else {
            throw ClassCastException("host must implement ${ISettingHost::class.java.simpleName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setListeners, because a switch change can start a request whose live
        // data reads these observers, and unset lateinit fields would throw.
        viewModel.setGenericListeners(getErrorObserver(),
            getFailureResponseObserver())
        // setUpUI runs before setListeners, so setting the initial checked state does not fire the
        // change listener and send a request.
        setUpUI()
        setListeners()
    }

    //region private member function
    private fun setUpUI() {
        // stored status: 0 = notifications on, 1 = notifications off
        when (viewModel.getNotificationStatus()) {
            // A null status or any other number leaves the switch as the layout defines it.
            0 -> {
                requireView().findViewById<Switch>(R.id.switch_noti).isChecked = true
            }
            1 -> {
                requireView().findViewById<Switch>(R.id.switch_noti).isChecked = false

            }
        }
    }

    private fun setListeners() {
        requireView().findViewById<TextView>(R.id.tv_change_brand).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_change_country).setOnClickListener(this)
        // Each branch reads the switch's checked state again rather than the isChecked argument;
        // at this point both hold the same value.
        requireView().findViewById<Switch>(R.id.switch_noti).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isInternetAvailable()) {
                    // Turning off needs no token, so false is sent at once.
                    if (!requireView().findViewById<Switch>(R.id.switch_noti).isChecked) {
                        viewModel.onOffNotifications(
                            requireView().findViewById<Switch>(R.id.switch_noti).isChecked
                        )
                    } else {
                        // Turning on sends true only if a non-empty token is already stored;
                        // otherwise saveFCMToken fetches a token and sends the request when it
                        // arrives.
                        val savedFCMToken = DataManager.getInstance().getFCMToken()
                        if (!savedFCMToken.isNullOrEmpty()) {
                            viewModel.onOffNotifications(
                                requireView().findViewById<Switch>(R.id.switch_noti).isChecked
                            )
                        } else {
                            saveFCMToken()
                        }
                    }
                } else {
                    // Only an error is shown here; no request is made and the stored status stays
                    // as it was.
                    showNoNetworkError()
                }
            }
        })
    }

    /**
     * The Firebase call completes later, so the callback reads the switch's state at that moment,
     * not at the moment it was flipped.
     */
    private fun saveFCMToken() {
        // Get token
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult?> {
                override fun onComplete(task: Task<InstanceIdResult?>) {
                    // When the fetch fails, nothing is stored and no request is sent.
                    if (!task.isSuccessful) {
                        return
                    }
                    val token = task.result?.token
                    // A null token is not saved, but the request below is still sent.
                    if (token != null) {
                        DataManager.getInstance().saveFCMToken(token)

                    }
                    // The user may have left the screen meanwhile; then the token is kept and
                    // nothing is sent.
                    if (view == null) return
                    viewModel.onOffNotifications(
                        requireView().findViewById<Switch>(R.id.switch_noti).isChecked
                    )
                }
            })
    }

    /**
     * Forwards taps on the two text rows to the host; taps on any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_change_brand -> listener.onChangeBrandClick()
            R.id.tv_change_country -> listener.onChangeCountryClick()
        }
    }

    //endregion
    /**
     * activity must implement this interface to communicate with fragment
     */
    interface ISettingHost {
        fun onChangeBrandClick()
        fun onChangeCountryClick()
    }

    companion object {
        fun getInstance() = SettingsFragment()
    }
}
