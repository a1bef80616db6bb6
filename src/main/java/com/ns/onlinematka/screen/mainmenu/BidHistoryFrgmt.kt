/*
 * Shows the signed-in user's bid history for a chosen date range as a list that loads page by
 * page. Each date field opens a picker that sets both the shown text and the query string kept in
 * startDate or endDate. Swipe-to-refresh and the search button both call onResume, which checks
 * the connection and asks getBidHistory for page 1. getBidHistory sends the bearer token, page and
 * dates; a successful reply appends its items to dataDetails, the list the adapter shares, and
 * stores currentPage and lastPage. The scroll listener compares those two fields to decide whether
 * to ask for another page, and the back key swaps in HomeFrgmt.
 */
package com.ns.onlinematka.screen.mainmenu

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.hariprasanths.bounceview.BounceView
import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.BidHistoryData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BidHistoryFrgmt : Fragment() {

    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var bidHistoryApt: BidHistoryApt
    /**
     * The adapter holds this same list, so every clear or addAll must be followed by
     * notifyDataSetChanged to keep the screen in step.
     */
    private val dataDetails = ArrayList<BidHistoryData.Data.Result.DataItem>()

    private lateinit var rvBidHistory: RecyclerView
    lateinit var progressView: ProgressView
    private lateinit var etStartDate: TextInputEditText
    private lateinit var etEndDate: TextInputEditText
    private lateinit var btnSearch: AppCompatButton

    lateinit var helper: PreferenceHelper
    /**
     * Holds the year-month-day form sent to the API, while etStartDate shows day-month-year; both
     * start as today.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * Both paging fields are overwritten by each successful reply. Before the first reply
     * currentPage is 1 and lastPage is 0, so they differ and a scroll would ask for page 2.
     */
    private var lastPage: Int = 0
    private var currentPage: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_bid_history, container, false)

        progressView = ProgressView(requireActivity())
        helper = PreferenceHelper(requireActivity())

        swipeContainer = v.findViewById(R.id.swipeContainer)
        etStartDate = v.findViewById(R.id.et_start_date)
        etEndDate = v.findViewById(R.id.et_end_date)
        btnSearch = v.findViewById(R.id.btn_search)

        // Calls onResume directly rather than waiting for the lifecycle, so a pull always restarts
        // the query at page 1 with the current dates.
        swipeContainer.setOnRefreshListener { onResume() }

        // Shown dates use day-month-year, the dates sent to the API use year-month-day
        etStartDate.setText(SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Calendar.getInstance().time))
        etEndDate.setText(SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Calendar.getInstance().time))
        startDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        endDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)

        etStartDate.setOnClickListener {
            val picker = DatePickerDialog(
                requireActivity(), { _, year, monthOfYear, dayOfMonth ->
                    etStartDate.setText("$dayOfMonth-${monthOfYear + 1}-$year")
                    // monthOfYear is zero-based, hence +1. Parts are not zero-padded: month index
                    // 2, day 5 gives "-3-5", where the initial text holds "-03-05".
                    startDate =
                        "$year-${monthOfYear + 1}-$dayOfMonth"
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance()
                    .get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            )
            // A max date one second before now limits the choice to today or earlier.
            picker.datePicker.maxDate = System.currentTimeMillis() - 1000
            picker.show()
        }

        etEndDate.setOnClickListener {
            val picker = DatePickerDialog(
                requireActivity(), { _, year, monthOfYear, dayOfMonth ->
                    etEndDate.setText("$dayOfMonth-${monthOfYear + 1}-$year")
                    // No check here or before the request that the end date falls on or after the
                    // start date.
                    endDate =
                        "$year-${monthOfYear + 1}-$dayOfMonth"
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance()
                    .get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            )
            picker.datePicker.maxDate = System.currentTimeMillis() - 1000
            picker.show()
        }

        rvBidHistory = v.findViewById(R.id.rv_bid_history)
        rvBidHistory.layoutManager = LinearLayoutManager(activity)
        rvBidHistory.itemAnimator = DefaultItemAnimator()
        bidHistoryApt = BidHistoryApt(requireActivity(), dataDetails)
        rvBidHistory.adapter = bidHistoryApt

        // Load the next page once the list is scrolled to the bottom
        rvBidHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom, and requiring the idle state
                // makes this fire once when scrolling stops rather than on every step.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: a reply with currentPage 2 and lastPage 3 lets a scroll ask for
                    // page 3; once its reply sets currentPage to 3, the two match and loading
                    // stops.
                    if (currentPage != lastPage) {
                        ++currentPage
                        getBidHistory(currentPage)
                    }
                }
            }
        })

        BounceView.addAnimTo(btnSearch)
        btnSearch.setOnClickListener { onResume() }

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        v.isFocusableInTouchMode = true
        v.requestFocus()
        // Only the key-up of back is consumed; the key-down falls through and returns false.
        v.setOnKeyListener { _: View?, i: Int, keyEvent: KeyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                // The replace is not added to the back stack.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, HomeFrgmt())
                    .commit()
                return@setOnKeyListener true
            }
            false
        }

        return v
    }

    override fun onResume() {
        super.onResume()

        // When offline, only the snackbar is shown and the list keeps whatever it showed before.
        if (AppConfig.isInternetConnection(requireActivity())) {
            // Refresh and search both come here and start a new query at page 1.
            getBidHistory(1)
        } else {
            val view = requireActivity().findViewById<View>(android.R.id.content)
            AppConfig.errorSnackBar(view, getString(R.string.internet_msg))
        }
    }

    private fun getBidHistory(page:Int) {
        // Clearing before the request keeps items from an earlier date range from mixing with the
        // new results; later pages only append.
        if (page==1){
            dataDetails.clear()
            bidHistoryApt.notifyDataSetChanged()
        }

        // The loader is shown for every request and hidden in both callbacks, whichever one runs.
        progressView.view()
        // The token comes from the stored auth value with a Bearer prefix, and the page number is
        // sent as text.
        val call = ApiMain.getClient.bidHistory(
            "Bearer ${helper.auth}",
            page.toString(),
            startDate,
            endDate
        )!!
        call.enqueue(object : Callback<BidHistoryData> {
            override fun onResponse(call: Call<BidHistoryData>, response: Response<BidHistoryData>) {
                progressView.hide()
                swipeContainer.isRefreshing = false
                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // The status code decides the path before the body is read; every code other than
                // 500 and 401 goes to the else branch.
                when (response.code()) {
                    500 -> {
                        val view = requireActivity().findViewById<View>(android.R.id.content)
                        AppConfig.errorSnackBar(view, getString(R.string.internal_server_msg))
                    }
                    401 -> AppConfig.unAuthPopUp(requireActivity())
                    else -> {
                        // A reply with no body shows the server error message and ends the
                        // callback there.
                        val dataResponse = response.body() ?: return AppConfig.errorSnackBar(requireActivity().findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                        if (dataResponse.error == false) {
                            // A successful reply that arrives while the fragment is hidden or
                            // detached is dropped without touching the list or the paging fields.
                            if (isAttachedToActivity) {
                                // The page number comes from the server rather than from the page
                                // that was asked for, so the next scroll follows the server's
                                // count.
                                currentPage= dataResponse.data!!.result!!.currentPage!!
                                lastPage = dataResponse.data!!.result!!.lastPage!!
                                // Null entries in the page are dropped before they reach the
                                // adapter.
                                dataDetails.addAll(dataResponse.data!!.result!!.data!!.filterNotNull())
                                bidHistoryApt.notifyDataSetChanged()
                            }
                        } else {
                            val view = requireActivity().findViewById<View>(android.R.id.content)
                            // Reached when error is true or missing; the message text comes from
                            // the server.
                            AppConfig.errorSnackBar(view, dataResponse.message!!)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BidHistoryData>, t: Throwable) {
                progressView.hide()
                swipeContainer.isRefreshing = false
                // The page that failed is asked for again by the next scroll.
                currentPage = page - 1
            }
        })
    }

    /**
     * True only while the fragment is visible and still has an activity.
     */
    val isAttachedToActivity: Boolean get() = isVisible && activity != null
}
