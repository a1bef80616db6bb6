/*
 * Shows the user's wallet transaction history as a paged list and refreshes the balance text in
 * the toolbar menu. onResume loads page 1 and the dashboard, and pull-to-refresh goes through
 * onResume too. Scrolling to the bottom asks for the next page until currentPage reaches the
 * lastPage the server reported. Both calls share the progress view and the swipe indicator, and
 * map replies the same way: 500 or no body shows a server error, 401 opens the unauthorized popup,
 * and otherwise the body's error flag decides. The back key swaps in HomeFrgmt.
 */
package com.ns.onlinematka.screen.wallet

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.retroapi.responceData.WalletHistoryData
import com.ns.onlinematka.screen.mainmenu.HomeFrgmt
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.interfaces.ToolbarTitleInterface
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletHistoryFrgmt : Fragment() {

    /**
     * Taken from the host activity by a cast, so that activity must implement
     * ToolbarTitleInterface.
     */
    private lateinit var toolbarTitleInterface: ToolbarTitleInterface
    private lateinit var rvWalletHistory: RecyclerView
    private lateinit var walletHistoryApt: WalletHistoryApt
    private lateinit var swipeContainer: SwipeRefreshLayout
    /**
     * Assigned only in onCreateOptionsMenu from the wallet menu item's action view; dashboard()
     * writes the formatted balance here.
     */
    lateinit var txtCurrentBalance: TextView
    lateinit var helper: PreferenceHelper
    lateinit var progressView: ProgressView
    /**
     * Backing list shared with the adapter: page 1 clears it, and later pages are appended to it.
     */
    private val dataDetails = ArrayList<WalletHistoryData.Data.Result.DataItem>()
    /**
     * Paging state is overwritten by the values the server returns. For example, lastPage 3 after
     * page 1 lets scrolling request pages 2 and 3, and then requests stop. Before any reply,
     * lastPage is 0, so it differs from currentPage.
     */
    private var currentPage:Int = 1
    private var lastPage:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called, and txtCurrentBalance is never set.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView =  inflater.inflate(R.layout.fragment_wallet_history, container, false)

        rvWalletHistory = rootView.findViewById(R.id.rv_wallet_history)
        rvWalletHistory.layoutManager = LinearLayoutManager(activity)
        rvWalletHistory.itemAnimator = DefaultItemAnimator()
        progressView = ProgressView(requireActivity())
        helper = PreferenceHelper(requireActivity())
        activity?.let { instantiateNavigationInterface(it) }

        walletHistoryApt = WalletHistoryApt(requireActivity(),dataDetails)
        rvWalletHistory.adapter = walletHistoryApt
        rvWalletHistory.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reacts only when the list cannot scroll further down and has come to rest, so
                // one fling to the end makes one request.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (currentPage!=lastPage) {
                        // The counter moves forward before the call; onFailure moves it back.
                        currentPage ++
                        getWalletHistory(currentPage)
                    }
                }
            }
        })

        swipeContainer = rootView.findViewById(R.id.swipeContainer)
        // Pull-to-refresh reuses the onResume path, which reloads the history from page 1 and the
        // dashboard.
        swipeContainer.setOnRefreshListener { onResume() }

        // The root view must hold focus for its key listener to receive the back key.
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
        rootView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame,HomeFrgmt()).commit()
                true
            } else {
                false
            }
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // With no connection, neither the history nor the dashboard loads, and the list keeps its
        // current rows.
        if (AppConfig.isInternetConnection(requireActivity())) {
            getWalletHistory(1)
            dashboard()
        } else {
            AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internet_msg))
        }

        toolbarTitleInterface.changeTitle("My Wallet")
    }

    private fun instantiateNavigationInterface(context: FragmentActivity) {
        // The cast throws if the activity does not implement ToolbarTitleInterface.
        toolbarTitleInterface = context as ToolbarTitleInterface
    }

    private fun dashboard() {

        // The progress view is shared with getWalletHistory, and whichever reply comes first hides
        // it.
        progressView.view()
        // The saved auth token is sent as a Bearer header.
        val call = ApiMain.getClient.dashboard("Bearer ${helper.auth}")

        call.enqueue(object : Callback<DashboardData> {
            override fun onResponse(call: Call<DashboardData>, response: Response<DashboardData>) {
                progressView.hide()
                // Either reply stops the pull-to-refresh spinner.
                swipeContainer.isRefreshing = false

                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // The 500 and 401 codes, and any reply without a body, return before the body is
                // read.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                }

                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                    return
                }

                // The checks above have already returned on a missing body, so the body is present
                // here.
                val dashboardData = response.body()!!

                if (dashboardData.error == false) {
                    // The profile, balance and flag fields from the reply are stored in
                    // PreferenceHelper. The !! assertions expect data and result to be present
                    // when error is false.
                    helper.name = dashboardData.data!!.result!!.name
                    helper.phone = dashboardData.data.result!!.phoneNumber
                    helper.profilePic = dashboardData.data.result!!.profilePicture
                    helper.email = dashboardData.data.result!!.email
                    helper.balance = dashboardData.data.result!!.availableBalance
                    helper.isTransfer = dashboardData.data.result!!.transfer
                    helper.isBetting = dashboardData.data.result!!.betting
                    helper.isNotifyStatus = dashboardData.data.result!!.notiStatus

                    // The balance is read back from the helper just after being set and formatted
                    // by AppConfig.decimalFormat.
                    txtCurrentBalance.text = AppConfig.decimalFormat(helper.balance!!)

                } else {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), dashboardData.message!!)
                }
            }

            override fun onFailure(call: Call<DashboardData>, t: Throwable) {
                progressView.hide()
                swipeContainer.isRefreshing = false
            }
        })

    }

    /**
     * The parameter shadows the field of the same name; the callbacks use this@WalletHistoryFrgmt
     * to reach the field.
     */
    private fun getWalletHistory(currentPage:Int) {

        // Page 1 means a fresh load, so the old rows are cleared before the request rather than
        // when the reply arrives.
        if (currentPage==1) {
            dataDetails.clear()
            walletHistoryApt.notifyDataSetChanged()
        }

        progressView.view()
        // The page number is sent as a string.
        val call = ApiMain.getClient.walletHistory("Bearer ${helper.auth}",currentPage.toString())

        call.enqueue(object : Callback<WalletHistoryData> {
            override fun onResponse(call: Call<WalletHistoryData>, response: Response<WalletHistoryData>) {
                progressView.hide()
                swipeContainer.isRefreshing = false

                if (!isAdded && response.body()?.error != false) return
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                }

                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                    return
                }

                val body = response.body()!!

                if (body.error == false) {

                    // Dropped when the fragment is not visible or not attached, so the list and
                    // paging state stay unchanged.
                    if (!isAttachedToActivity()){
                        return
                    }

                    this@WalletHistoryFrgmt.currentPage = body.data!!.result!!.currentPage!!
                    this@WalletHistoryFrgmt.lastPage = body.data.result!!.lastPage!!

                    // Null entries in the page are skipped, and the rest are appended after the
                    // earlier pages.
                    dataDetails.addAll(body.data.result.data!!.filterNotNull())
                    walletHistoryApt.notifyDataSetChanged()

                } else {
                    // Shows the server's own message when its error flag is set.
                    AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), body.message!!)
                }
            }

            override fun onFailure(call: Call<WalletHistoryData>, t: Throwable) {
                progressView.hide()
                swipeContainer.isRefreshing = false
                // The page that failed is asked for again by the next scroll.
                this@WalletHistoryFrgmt.currentPage = currentPage - 1
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_main, menu)
        // Hides the notification items inherited from the shared main menu for this screen.
        menu.findItem(R.id.menu_notification).isVisible = false
        menu.findItem(R.id.menu_notification_toggle).isVisible = false
        // The wallet item must have an action view, or the !! throws.
        val refreshItem = menu.findItem(R.id.menu_wallet).actionView!!

        txtCurrentBalance = refreshItem.findViewById(R.id.txt_current_balance)
    }

    fun isAttachedToActivity(): Boolean {
        // True only while the fragment is visible and has an activity.
        return isVisible && activity != null
    }
}
