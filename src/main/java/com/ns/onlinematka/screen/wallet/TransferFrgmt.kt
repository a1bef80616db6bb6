/*
 * Lets the user send points from their wallet to another user identified by a 10-digit phone
 * number. Typing the number starts a recipient lookup that shows the matched name. Pressing the
 * button runs local checks and then a chain of requests: the dashboard reply checks that transfers
 * are allowed and that the balance covers the amount, the settings reply checks the minimum and
 * maximum, and only then is the transfer sent. Each request shows the shared progress view and
 * each reply hides it; a successful transfer clears the form and refreshes the balance. The back
 * key returns to the wallet screen.
 */
package com.ns.onlinematka.screen.wallet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.retroapi.responceData.SettingsData
import com.ns.onlinematka.retroapi.responceData.UserResponce
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.interfaces.ToolbarTitleInterface
import com.ns.onlinematka.util.views.ProgressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransferFrgmt : Fragment() {

    private lateinit var toolbarTitleInterface: ToolbarTitleInterface
    /**
     * Shared spinner: every request method calls view() before enqueueing, and both of its
     * callbacks call hide().
     */
    lateinit var progressView: ProgressView

    private lateinit var btnTransferFunds: AppCompatButton
    private lateinit var txtContactName: TextView
    private lateinit var etNumber: TextInputEditText
    private lateinit var etPoints: TextInputEditText

    /**
     * Lives in the toolbar's wallet action view, not in the fragment layout, so it is bound in
     * onCreateOptionsMenu; dashboard replies write to it, so the menu must exist before the first
     * reply arrives.
     */
    private lateinit var txtCurrentBalance: AppCompatTextView

    /**
     * Supplies the token sent with every request and stores the balance and transfer flag that
     * dashboard writes and then reads back.
     */
    lateinit var helper: PreferenceHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the framework never calls onCreateOptionsMenu, and txtCurrentBalance would
        // stay unbound.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_transfer, container, false)

        // Both are created before any request below can run, since each request reads the token
        // from helper and shows progressView.
        helper = PreferenceHelper(requireActivity())
        progressView = ProgressView(requireActivity())

        // This must run before changeTitle further down; a host activity that does not implement
        // ToolbarTitleInterface makes the cast throw.
        activity?.let { instantiateNavigationInterface(it) }

        btnTransferFunds = view.findViewById(R.id.btn_transfer_fund)
        txtContactName = view.findViewById(R.id.txt_contact_name)
        etPoints = view.findViewById(R.id.et_points)

        etNumber = view.findViewById(R.id.et_number)
        etNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d(
                    "onTextChanged()",
                    "${" called with: s = [$s], start = [$start], before = [$before], count = [$count]"}"
                )
                // A full 10-digit number has been typed: look up the recipient
                if (s.length == 10) {
                    // The test is on exact length, so cutting an 11-character entry back to 10
                    // also fires a lookup, while the setText("") after a successful transfer
                    // (length 0) does not.
                    getUserList()
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        // The phone is checked first, then the points, and the network only if both pass;
        // dashboard(1) starts the server-side chain, and the transfer itself happens several
        // callbacks later.
        btnTransferFunds.setOnClickListener {
            if (!validPhone()) {
                return@setOnClickListener
            }

            if (!validPoints()) {
                return@setOnClickListener
            }

            if (AppConfig.isInternetConnection(requireActivity())) {
                dashboard(1)
            } else {
                AppConfig.errorSnackBar(view, getString(R.string.internet_msg))
            }
        }

        //On back pressed
        view.isFocusableInTouchMode = true
        // The key listener below only runs while this root view holds focus, so it is made
        // focusable in touch mode and given focus here.
        view.requestFocus()
        // Only the release of BACK acts and returns true to consume it; the press-down returns
        // false, so one tap swaps the screen once.
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                requireActivity().supportFragmentManager.beginTransaction().replace(R.id.content_frame, WalletFrgmt()).commit()
                true
            } else {
                false
            }
        }

        toolbarTitleInterface.changeTitle("Transfer Fund")

        // Mode 0 here only fills in the balance when the screen opens; no transfer checks run.
        if (AppConfig.isInternetConnection(requireActivity())) {
            dashboard(0)
        } else {
            AppConfig.errorSnackBar(view, getString(R.string.internet_msg))
        }

        return view
    }

    //Initialize Toolbar
    private fun instantiateNavigationInterface(context: FragmentActivity) {
        toolbarTitleInterface = context as ToolbarTitleInterface
    }

    private fun validPhone(): Boolean {
        var valid = true
        // The trim strips leading and trailing characters up to and including space, control
        // characters among them; inner spaces stay and count, so "12345 6789" has length 10 and
        // passes.
        val phone: String = etNumber.text.toString().trim { it <= ' ' }
        // Only a lower bound: 11 or more characters pass this check.
        if (phone.length < 10) {
            AppConfig.errorSnackBar(
                requireActivity().findViewById(android.R.id.content),
                "Please Enter Phone Number"
            )
            valid = false
        }
        return valid
    }

    private fun validPoints(): Boolean {
        val value: String = etPoints.text.toString().trim { it <= ' ' }
        if (value.isEmpty()) {
            AppConfig.errorSnackBar(
                requireActivity().findViewById(android.R.id.content),
                "Please Enter Valid Point"
            )
            return false
        }

        // Empty, zero and numbers too long to read are rejected here; the range limits come
        // later from the settings response.
        if ((value.toIntOrNull() ?: 0) == 0) {
            AppConfig.errorSnackBar(
                requireActivity().findViewById(android.R.id.content),
                "Please Enter Valid Point"
            )
            return false
        }

        return true
    }

    private fun getUserList() {
        progressView.view()
        // The number is sent as typed, without the trim that validPhone applies.
        val call = ApiMain.getClient.transferUserList(
            "Bearer " + helper.auth,
            etNumber.text.toString()
        )
        call!!.enqueue(object : Callback<UserResponce?> {
            override fun onResponse(
                call: Call<UserResponce?>,
                response: Response<UserResponce?>
            ) {
                progressView.hide()
                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // 500, any other status without a body, and 401 are handled by code; every other
                // status goes on to read the body.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    if (response.body()!!.error == false) {
                        // Only the first match is shown. An empty result hides the contact name,
                        // including a name from an earlier lookup.
                        if (!response.body()!!.data!!.result!!.isEmpty()) {
                            txtContactName.text = response.body()!!.data!!.result!![0]!!.username
                            txtContactName.visibility = View.VISIBLE
                        } else txtContactName.visibility = View.GONE
                    } else {
                        // With error true, the server's own message is shown, and that message
                        // must be present.
                        AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    }
                }
            }

            // A network failure hides the progress view and shows the connection message.
            override fun onFailure(call: Call<UserResponce?>, t: Throwable) {
                progressView.hide()
                if (isAdded) AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        })
    }


    /**
     * Reached only from dashboard(1) once the balance check has passed. It reads the points from
     * the field again and either shows a minimum error, shows a maximum error or calls
     * fundTransfer.
     */
    private fun getSettings() {
        progressView.view()
        val call = ApiMain.getClient.settings(
            "Bearer " + helper.auth
        )
        call!!.enqueue(object : Callback<SettingsData?> {
            override fun onResponse(
                call: Call<SettingsData?>,
                response: Response<SettingsData?>
            ) {
                progressView.hide()
                if (!isAdded && response.body()?.error != false) return
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    if (response.body()!!.error == false) {
                        // Both bounds are inclusive. With a minimum of 100 and a maximum of 5000,
                        // 50 gives the minimum message, 8000 gives the maximum message, and 100,
                        // 500 or 5000 go on to fundTransfer.
                        if (etPoints.text.toString().toInt() >= response.body()!!.data!!.result!!.minTransfer!!) {
                            if (etPoints.text.toString().toInt() <= response.body()!!
                                    .data!!.result!!.maxTransfer!!
                            ) {
                                fundTransfer()
                            } else {
                                AppConfig.errorSnackBar(
                                    requireActivity().findViewById(android.R.id.content),
                                    "Maximum amount should be ${response.body()!!.data!!.result!!.maxTransfer!!}"
                                )
                            }
                        } else {
                            AppConfig.errorSnackBar(
                                requireActivity().findViewById(android.R.id.content),
                                "Minimum amount should be ${response.body()!!.data!!.result!!.minTransfer!!} or more"
                            )
                        }
                    } else {
                        AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    }
                }
            }

            // Unlike the lookup and the transfer, a network failure here only hides the spinner
            // and shows no message.
            override fun onFailure(call: Call<SettingsData?>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    // mode 0 only refreshes the balance, mode 1 also continues with the transfer checks
    private fun dashboard(mode: Int) {
        // On success, every mode stores the balance and transfer flag and updates the toolbar
        // balance; only mode 1 reads the points field and can continue to getSettings.
        progressView.view()
        val call = ApiMain.getClient.dashboard(
            "Bearer " + helper.auth
        )
        call!!.enqueue(object : Callback<DashboardData?> {
            override fun onResponse(
                call: Call<DashboardData?>,
                response: Response<DashboardData?>
            ) {
                progressView.hide()
                if (!isAdded && response.body()?.error != false) return
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    if (response.body()!!.error == false) {
                        // Both values go into helper first, and the checks below read them back
                        // through helper rather than from the response.
                        helper.balance = response.body()!!.data!!.result!!.availableBalance
                        helper.isTransfer = response.body()!!.data!!.result!!.transfer
                        txtCurrentBalance.text =
                            AppConfig.decimalFormat(helper.balance!!)

                        if (mode == 1) {
                            // The comparison is exact and case-sensitive, so a flag of "Yes" or
                            // "YES" is refused.
                            if (helper.isTransfer.equals("yes", ignoreCase = false)) {
                                // Equality is allowed: 300 points against a balance of 300
                                // proceeds, while 500 against 300 shows the balance message.
                                if (etPoints.text.toString().toInt() <= helper.balance!!
                                        .toInt()
                                ) {
                                    getSettings()
                                } else {
                                    AppConfig.errorSnackBar(
                                        requireActivity().findViewById(android.R.id.content),
                                        "Not that much balance"
                                    )
                                }
                            } else {
                                AppConfig.errorSnackBar(
                                    requireActivity().findViewById(android.R.id.content),
                                    "Transfer is not allowed"
                                )
                            }
                        }
                    } else {
                        AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    }
                }
            }

            // As with settings, a network failure only hides the spinner, so the transfer chain
            // stops without a message.
            override fun onFailure(call: Call<DashboardData?>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    /**
     * Reached only from getSettings after the phone, points, transfer flag, balance and min/max
     * checks have all passed; the number and points are sent as typed strings.
     */
    private fun fundTransfer() {
        progressView.view()
        val call = ApiMain.getClient.transfer(
            "Bearer " + helper.auth, etNumber.text.toString(),
            etPoints.text.toString()
        )
        call!!.enqueue(object : Callback<MessageData?> {
            override fun onResponse(
                call: Call<MessageData?>,
                response: Response<MessageData?>
            ) {
                progressView.hide()
                if (!isAdded && response.body()?.error != false) return
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    if (response.body()!!.error == false) {
                        // Clearing the number runs the text watcher with length 0, which does not
                        // start a lookup.
                        etNumber.setText("")
                        etPoints.setText("")
                        txtContactName.visibility = View.GONE
                        // Mode 0 only refreshes the balance after the transfer; mode 1 would run
                        // the transfer checks again on the now-empty points field.
                        dashboard(0)
                        AppConfig.successSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    } else {
                        AppConfig.errorSnackBar(
                            requireActivity().findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    }
                }
            }

            override fun onFailure(call: Call<MessageData?>, t: Throwable) {
                progressView.hide()
                if (isAdded) AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        })
    }

    //On activity create menu
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The shared main menu is inflated, and its two notification items are hidden on this
        // screen.
        inflater.inflate(R.menu.menu_main, menu)
        menu.findItem(R.id.menu_notification).isVisible = false
        menu.findItem(R.id.menu_notification_toggle).isVisible = false

        val itemWallet = menu.findItem(R.id.menu_wallet).actionView
        // The wallet item must have an action view containing this text view, or the !! throws;
        // this is the only place txtCurrentBalance is assigned.
        txtCurrentBalance = itemWallet!!.findViewById(R.id.txt_current_balance)
    }
}
