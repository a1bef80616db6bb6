/*
 * Drives a withdrawal screen: it shows the balance, the allowed withdrawal hours and the saved
 * payment numbers, sends a withdrawal request, and lists past withdrawals a page at a time. Every
 * server call goes through ApiMain.getClient with the stored bearer token and shows progressView
 * while it runs. In each callback, code 500 or an empty non-401 reply counts as a server error and
 * 401 opens the unauthorised popup. The withdraw button starts a chain: local checks, then
 * dashboard(1) compares the points with a fresh balance, getSettings checks the hours and the min
 * and max, and withdrawRequest sends the payment held in pos. After a success the history reloads
 * from page 1 and dashboard(0) refreshes the balance and payment choices.
 */
package com.ns.onlinematka.screen.wallet

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.retroapi.responceData.SettingsData
import com.ns.onlinematka.retroapi.responceData.WithdrawData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.interfaces.ToolbarTitleInterface
import com.ns.onlinematka.util.views.ProgressView
import java.text.ParseException
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawFrgmt : Fragment() {
    private lateinit var etPoints: TextInputEditText
    private lateinit var txtOpenTime: TextView
    private lateinit var txtCloseTime: TextView
    /**
     * Shows the label of the chosen payment. Tapping it opens spnPayment, and validPayment checks
     * its text.
     */
    lateinit var etPayment: TextInputEditText
    private lateinit var spnPayment: Spinner
    private lateinit var btnWithdrawFund: AppCompatButton
    private lateinit var toolbarTitleInterface: ToolbarTitleInterface
    /**
     * dataDetails, dataNumber and dataMethod are parallel lists filled together in dashboard(0).
     * Index i in each holds the spinner label, the number and the method name of the same payment,
     * so pos picks matching entries from all three.
     */
    internal var dataDetails: ArrayList<String> = ArrayList()
    private var dataNumber = ArrayList<String>()
    private var dataMethod = ArrayList<String>()
    /**
     * Spinner index of the chosen payment. onItemSelected sets it, and withdrawRequest uses it to
     * read dataMethod and dataNumber.
     */
    var pos = 0
    lateinit var helper: PreferenceHelper
    lateinit var progressView: ProgressView
    /**
     * Paging state for the history list. currentPage is the page last asked for and lastPage comes
     * from the server reply. The scroll listener stops loading once the two are equal.
     */
    private var currentPage = 1
    private var lastPage = 0
    private lateinit var imgGpay: ImageView
    private lateinit var imgPaytm: ImageView
    private lateinit var imgPhonepe: ImageView
    private lateinit var imgBank: ImageView
    private lateinit var txtCurrentBalance: AppCompatTextView
    private lateinit var rvWithdrawHistory: RecyclerView
    private lateinit var withdrawHistoryAdapter: WithdrawHistoryApt
    /**
     * Rows handed to WithdrawHistoryApt. getWithdrawHistory empties it for page 1 and appends
     * later pages, notifying the adapter after each change.
     */
    private val dataDetail = ArrayList<WithdrawData.Data.Result.DataItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is not called for the fragment, and that method is
        // where txtCurrentBalance is bound.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_withdraw, container, false)

        // helper supplies the auth token for every request and stores the balance that dashboard
        // reads and writes.
        helper = PreferenceHelper(requireActivity())
        progressView = ProgressView(requireActivity())

        activity?.let { instantiateNavigationInterface(it) }

        txtOpenTime = view.findViewById(R.id.txt_open_time)
        txtCloseTime = view.findViewById(R.id.txt_close_time)
        etPoints = view.findViewById(R.id.et_points)
        etPayment = view.findViewById(R.id.et_payment)
        spnPayment = view.findViewById(R.id.spn_payment)
        btnWithdrawFund = view.findViewById(R.id.btn_withdraw_fund)

        imgGpay = view.findViewById(R.id.img_gpay)
        imgPaytm = view.findViewById(R.id.img_paytm)
        imgPhonepe = view.findViewById(R.id.img_phonepe)
        imgBank = view.findViewById(R.id.img_bank)

        rvWithdrawHistory = view.findViewById(R.id.rv_withdraw_history)
        rvWithdrawHistory.setLayoutManager(LinearLayoutManager(activity))
        rvWithdrawHistory.setItemAnimator(DefaultItemAnimator())
        withdrawHistoryAdapter = WithdrawHistoryApt(requireActivity(), dataDetail)
        rvWithdrawHistory.adapter = withdrawHistoryAdapter
        // Loads the next page when the list is idle and cannot scroll further down. With lastPage
        // 3 and currentPage 1, two such scrolls fetch pages 2 and 3, and a third returns early.
        rvWithdrawHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val canScrollDown = recyclerView.canScrollVertically(1)
                if (!canScrollDown && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (currentPage == lastPage)
                        return
                    currentPage++
                    getWithdrawHistory(currentPage)
                }
            }
        })

        // Tapping etPayment only opens the spinner. Its text comes from onItemSelected.
        etPayment.setOnClickListener {
            spnPayment.performClick()
        }

        // The bank image swaps this screen for AddBankFrgmt in content_frame. The three UPI images
        // instead show UPIFrgmt as a cancellable dialog over it, each passing its own number to
        // newInstance.
        imgBank.setOnClickListener {
            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.beginTransaction().replace(R.id.content_frame, AddBankFrgmt()).commit()
        }

        imgPaytm.setOnClickListener {
            val upiFrgmt = UPIFrgmt.newInstance(1)
            upiFrgmt.isCancelable = true
            upiFrgmt.show(requireActivity().supportFragmentManager, "My  Fragment")
        }

        imgGpay.setOnClickListener {
            val upiFrgmt = UPIFrgmt.newInstance(2)
            upiFrgmt.isCancelable = true
            upiFrgmt.show(requireActivity().supportFragmentManager, "My  Fragment")
        }

        imgPhonepe.setOnClickListener {
            val upiFrgmt = UPIFrgmt.newInstance(3)
            upiFrgmt.isCancelable = true
            upiFrgmt.show(requireActivity().supportFragmentManager, "My  Fragment")
        }

        // The local checks run first, so no request goes out for empty points or an empty payment
        // field. dashboard(1) then starts the server-side checks.
        btnWithdrawFund.setOnClickListener {
            if (!validPoints())
                return@setOnClickListener

            if (!validPayment())
                return@setOnClickListener

            if (AppConfig.isInternetConnection(requireActivity())) {
                dashboard(1)
            } else {
                AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        }

        // The root view only receives key events while it holds focus, so it is made focusable and
        // focused before the listener is set. On key release, back replaces this screen with
        // WalletFrgmt and returns true to mark the key as handled.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    val fragmentManager = requireActivity().supportFragmentManager
                    fragmentManager.beginTransaction().replace(R.id.content_frame, WalletFrgmt()).commit()
                    return@setOnKeyListener true
                }
            }
            false
        }

        // First load: dashboard(0) fills in the balance, the hours and the payment choices, and
        // page 1 of the history is fetched. When offline, only a snackbar is shown and the toolbar
        // title is not changed.
        if (AppConfig.isInternetConnection(requireActivity())) {
            dashboard(0)
            getWithdrawHistory(1)
            toolbarTitleInterface.changeTitle("Withdraw Fund")
        } else {
            AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internet_msg))
        }

        return view
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * ToolbarTitleInterface.
     */
    private fun instantiateNavigationInterface(context: FragmentActivity) {
        toolbarTitleInterface = context as ToolbarTitleInterface
    }

    /**
     * Rejects blank input and any text that does not give a non-zero Int. Input of only spaces
     * fails the length check. 'abc' and '0' both become 0 through toIntOrNull ?: 0 and show the
     * same snackbar, while '25' passes.
     */
    private fun validPoints(): Boolean {
        if (etPoints.text.toString().trim { it <= ' ' }.length == 0) {
            AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), "Please Enter Valid Point")
            return false
        } else if ((etPoints.text.toString().trim { it <= ' ' }.toIntOrNull() ?: 0) == 0) {
            AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), "Please Enter Valid Point")
            return false
        }

        return true
    }

    /**
     * Only checks that etPayment holds some text, which comes from picking a spinner entry.
     */
    private fun validPayment(): Boolean {
        if (etPayment.text.toString().trim { it <= ' ' }.length == 0) {
            AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), "Please Enter Phone Number First")
            return false
        }

        return true
    }

    /**
     * Mode 0 refreshes the shown data. Any other mode checks the entered points against the fresh
     * balance and, if they fit, moves on to getSettings.
     */
    private fun dashboard(mode: Int) {
        progressView.view()

        val call: Call<DashboardData> = ApiMain.getClient.dashboard("Bearer " + helper.auth)
        // enqueue runs the call in the background, and on Android Retrofit delivers onResponse and
        // onFailure on the main thread, so the callbacks touch views directly.
        call.enqueue(object : Callback<DashboardData> {
            override fun onResponse(call: Call<DashboardData>, response: Response<DashboardData>) {
                progressView.hide()

                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // 500, or any code but 401 without a body, stops here and 401 shows the
                // unauthorised popup. Any other code carries the body that is dereferenced with !!.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else if (response.body()!!.error == false) {
                    if (mode == 0) {
                        // The balance is kept in helper so the mode-1 check compares against the
                        // latest value. txtCurrentBalance is bound in onCreateOptionsMenu, so that
                        // method must have run before this reply arrives.
                        helper.balance = response.body()!!.data!!.result!!.availableBalance
                        txtCurrentBalance.text = AppConfig.decimalFormat(helper.balance!!)

                        // A ParseException only skips the hour labels. The payment list below is
                        // still rebuilt.
                        try {
                            val openTime = AppConfig.mFormatServerTime.parse(response.body()!!.data!!.result!!.withdrawalOpenTime!!)
                            val closeTime = AppConfig.mFormatServerTime.parse(response.body()!!.data!!.result!!.withdrawalCloseTime!!)

                            val open = Calendar.getInstance()
                            val close = Calendar.getInstance()

                            open.time = openTime
                            open[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
                            open[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
                            open[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]

                            close.time = closeTime
                            close[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
                            close[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
                            close[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]

                            txtOpenTime.text = "Open ${AppConfig.mFormatTime.format(openTime)}"
                            txtCloseTime.text = "Close ${AppConfig.mFormatTime.format(closeTime)}"
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }

                        // The lists are cleared before refilling so repeated dashboard(0) calls,
                        // such as the one after a withdrawal, do not duplicate entries. A method
                        // is added only when its number is non-null and non-empty. With only a
                        // Paytm number saved, the lists hold one entry, at index 0.
                        dataDetails.clear()
                        dataNumber.clear()
                        dataMethod.clear()
                        if (response.body()!!.data!!.result!!.googlepayNumber != null && response.body()!!.data!!.result!!.googlepayNumber!!.length > 0) {
                            dataDetails.add("Google Pay(" + response.body()!!.data!!.result!!.googlepayNumber + ")")
                            dataNumber.add("" + response.body()!!.data!!.result!!.googlepayNumber)
                            dataMethod.add("Google Pay")
                        }
                        if (response.body()!!.data!!.result!!.phonepayNumber != null && response.body()!!.data!!.result!!.phonepayNumber!!.length > 0) {
                            dataDetails.add("Phone Pay(" + response.body()!!.data!!.result!!.phonepayNumber + ")")
                            dataNumber.add("" + response.body()!!.data!!.result!!.phonepayNumber)
                            dataMethod.add("Phone Pay")
                        }
                        if (response.body()!!.data!!.result!!.paytmNumber != null && response.body()!!.data!!.result!!.paytmNumber!!.length > 0) {
                            dataDetails.add("Paytm (" + response.body()!!.data!!.result!!.paytmNumber + ")")
                            dataNumber.add("" + response.body()!!.data!!.result!!.paytmNumber)
                            dataMethod.add("Paytm")
                        }

                        // The adapter is only replaced while the fragment is visible and has an
                        // activity, because requireActivity() throws when there is none.
                        if (isAttachedToActivity) {
                            val paymentAdapter = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, dataDetails)
                            spnPayment.adapter = paymentAdapter
                        }

                        // Picking an entry writes its label into etPayment and records its index
                        // in pos for withdrawRequest.
                        spnPayment.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                                etPayment.setText(dataDetails[position])
                                pos = position
                            }

                            override fun onNothingSelected(parent: AdapterView<*>) {

                            }
                        }
                    } else {
                        // Example: 500 points against a balance of 300 stops here, while 300
                        // against 300 passes on to getSettings.
                        if (etPoints.text.toString().toInt() > helper.balance!!.toInt()) {
                            AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), "Not that much balance")
                            return
                        }
                        getSettings()
                    }
                } else {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), response.body()!!.message!!)
                }

            }

            // A network failure only hides the progress view, and no message is shown.
            override fun onFailure(call: Call<DashboardData>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    /**
     * Fetches the withdrawal hours and limits and calls withdrawRequest only if the current time
     * and the entered points fit them.
     */
    private fun getSettings() {
        progressView.view()

        val call: Call<SettingsData> = ApiMain.getClient.settings("Bearer " + helper.auth)
        call.enqueue(object : Callback<SettingsData> {
            override fun onResponse(call: Call<SettingsData>, response: Response<SettingsData>) {
                progressView.hide()

                if (!isAdded && response.body()?.error != false) return
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else if (response.body()!!.error == false) {
                    try {
                        val openTime = AppConfig.mFormatServerTime.parse(response.body()!!.data!!.result!!.withdrawalOpenTime!!)
                        val closeTime = AppConfig.mFormatServerTime.parse(response.body()!!.data!!.result!!.withdrawalCloseTime!!)

                        val open = Calendar.getInstance()
                        val close = Calendar.getInstance()

                        // Only the time of day is kept from each server value. Year, month and day
                        // are set to today so the window can be compared with the current moment.
                        open.time = openTime
                        open[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
                        open[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
                        open[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]

                        close.time = closeTime
                        close[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
                        close[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
                        close[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]

                        // The comparisons are strict. With hours 10:00 to 18:00, a request at
                        // 09:59 is refused and one at 12:30 goes on. The limits are inclusive:
                        // with min 100 and max 10000, both 100 and 10000 pass, while 99 gets the
                        // minimum message.
                        if (Calendar.getInstance().time.after(open.time) && Calendar.getInstance().time.before(close.time)) {
                            if (etPoints.text.toString().toInt() >= response.body()!!.data!!.result!!.minWithdrawal!!) {
                                if (etPoints.text.toString().toInt() <= response.body()!!.data!!.result!!.maxWithdrawal!!) {
                                    withdrawRequest()
                                } else {
                                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), "Maximum amount should be ${response.body()!!.data!!.result!!.maxWithdrawal!!}")
                                }
                            } else {
                                AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), "Minimum amount should be ${response.body()!!.data!!.result!!.minWithdrawal!!} or more")
                            }
                        } else {
                            AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), "Withdrawal Timing is Over")
                        }

                    } catch (e: ParseException) {
                        // A time string in an unexpected format ends the chain with only a logged
                        // stack trace, and no snackbar is shown.
                        e.printStackTrace()
                    }
                } else {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<SettingsData>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    private fun withdrawRequest() {
        progressView.view()

        // Sends the method and number at index pos together with the raw points text. pos must
        // index the current lists, which dashboard(0) rebuilds.
        val call: Call<MessageData> = ApiMain.getClient.withdrawRequest("Bearer " + helper.auth, dataMethod[pos], dataNumber[pos], etPoints.text.toString())
        call.enqueue(object : Callback<MessageData> {
            override fun onResponse(call: Call<MessageData>, response: Response<MessageData>) {
                progressView.hide()

                if (!isAdded && response.body()?.error != false) return
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else if (response.body()!!.error == false) {
                    // Both fields are cleared so the next request needs a fresh amount and
                    // payment. The history then restarts at page 1, and dashboard(0) rebuilds the
                    // balance and payment lists.
                    etPoints.setText("")
                    etPayment.setText("")

                    getWithdrawHistory(1)
                    dashboard(0)
                    AppConfig.successSnackBar(requireActivity().findViewById(android.R.id.content), response.body()!!.message!!)
                } else {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<MessageData>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    /**
     * Page 1 empties the list first, so a reload replaces the rows instead of appending to them,
     * while later pages append.
     */
    private fun getWithdrawHistory(page: Int) {
        if (page == 1) {
            dataDetail.clear()
            withdrawHistoryAdapter.notifyDataSetChanged()
        }
        progressView.view()

        val call: Call<WithdrawData> = ApiMain.getClient.withdrawHistory("Bearer " + helper.auth, page.toString())
        call.enqueue(object : Callback<WithdrawData> {
            override fun onResponse(call: Call<WithdrawData>, response: Response<WithdrawData>) {
                progressView.hide()

                if (!isAdded && response.body()?.error != false) return
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else if (response.body()!!.error == false) {
                    // A reply that arrives while the fragment is not visible is dropped, so the
                    // rows and paging state stay as they were.
                    if (isAttachedToActivity) {
                        // currentPage and lastPage are taken from the reply, so the scroll
                        // listener stops once the server reports the last page.
                        currentPage = response.body()!!.data!!.result!!.currentPage!!
                        lastPage = response.body()!!.data!!.result!!.lastPage!!

                        dataDetail.addAll(response.body()!!.data!!.result!!.data!!.filterNotNull())
                        withdrawHistoryAdapter.notifyDataSetChanged()
                    }
                } else {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), response.body()!!.message!!)
                }

            }

            override fun onFailure(call: Call<WithdrawData>, t: Throwable) {
                progressView.hide()
                // The page that failed is asked for again by the next scroll.
                currentPage = page - 1
            }
        })
    }

    /**
     * Hides the two notification items and binds txtCurrentBalance from the wallet item's action
     * view. The !! requires the wallet item in menu_main to have an action view.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_main, menu)

        menu.findItem(R.id.menu_notification).isVisible = false
        menu.findItem(R.id.menu_notification_toggle).isVisible = false

        val layoutWallet = menu.findItem(R.id.menu_wallet).actionView!!
        txtCurrentBalance = layoutWallet.findViewById(R.id.txt_current_balance)
    }

    /**
     * True only while the fragment is visible and has an activity. The callbacks use it to guard
     * adapter and paging updates.
     */
    val isAttachedToActivity: Boolean
        get() = isVisible && activity != null
}
