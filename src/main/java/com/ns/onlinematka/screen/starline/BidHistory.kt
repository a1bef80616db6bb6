/*
 * Shows a paged list of starline bid history for a chosen date range and fetches each page over
 * the network. onCreate wires the views, two date pickers that write startDate and endDate, and a
 * scroll listener. onResume, which the refresh gesture and the search button also call, requests
 * page 1. Reaching the bottom of the list requests the next page. The request callback stores the
 * server's currentPage and lastPage and appends the rows to dataDetails, so all of these paths
 * share that paging state and the one list.
 */
package com.ns.onlinematka.screen.starline

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.hariprasanths.bounceview.BounceView
import com.google.android.material.textfield.TextInputEditText
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.BidHistoryData
import com.ns.onlinematka.screen.mainmenu.BidHistoryApt
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BidHistory : AppCompatActivity() {

    private lateinit var progressView: ProgressView
    private lateinit var helper: PreferenceHelper

    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var rvBidHistory: RecyclerView
    private lateinit var bidHistoryApt: BidHistoryApt

    /**
     * Rows from every loaded page, in arrival order. A page-1 request empties it, and later pages
     * add to it. It is changed in place and then announced to the adapter with
     * notifyDataSetChanged.
     */
    private val dataDetails: ArrayList<BidHistoryData.Data.Result.DataItem> = ArrayList()

    /**
     * Changed in three places: the scroll listener increments it before fetching, a successful
     * response replaces it with the server's value, and onFailure sets it back to one less than
     * the requested page.
     */
    private var currentPage = 1
    /**
     * Starts at 0 until a response arrives. The scroll listener stops paging only when currentPage
     * equals this value.
     */
    private var lastPage = 0
    /**
     * Sent to the API as yyyy-MM-dd. It starts as today's date and is replaced when the user picks
     * a date.
     */
    private var startDate: String = ""
    private var endDate: String = ""

    private lateinit var etStartDate: TextInputEditText
    private lateinit var etEndDate: TextInputEditText
    private lateinit var btnSearch: AppCompatButton

    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bid_win_history)

        progressView = ProgressView(this)
        helper = PreferenceHelper(this)

        swipeContainer = findViewById(R.id.swipeContainer)
        etStartDate = findViewById(R.id.et_start_date)
        etEndDate = findViewById(R.id.et_end_date)
        btnSearch = findViewById(R.id.btn_search)

        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        toolbarTitle.text = getString(R.string.bid_history)

        // Calling onResume directly reruns the page-1 query with the current dates without leaving
        // the screen.
        swipeContainer.setOnRefreshListener { onResume() }

        // This pattern is only for the visible text. The API values are built separately below
        // with Locale.US, so the digits in the request do not depend on the device locale.
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val dateTime = format.format(Calendar.getInstance().time)

        etStartDate.setText(dateTime)
        etEndDate.setText(dateTime)

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        startDate = sdf.format(Calendar.getInstance().time)
        endDate = sdf.format(Calendar.getInstance().time)


        etStartDate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this,
                { _, year, month, day ->
                    // set day of month , month and year value in the edit text
                    etStartDate.setText(day.toString() + "-" + (month + 1) + "-" + year)
                    // The month from DatePicker is zero-based, hence the +1. No padding is added,
                    // so month index 2 and day 5 produce "-3-5" here, while the initial value from
                    // sdf is zero-padded.
                    startDate = "$year-${month+1}-$day"
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            )
            // Sets the newest pickable time to one second before now, which keeps choices to today
            // or earlier.
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
            datePickerDialog.show()
        }

        etEndDate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this,
                { _, year, month, day ->
                    // set day of month , month and year value in the edit text
                    etEndDate.setText(day.toString() + "-" + (month + 1) + "-" + year)
                    endDate = "$year-${month+1}-$day"
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            )
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
            datePickerDialog.show()
        }

        rvBidHistory = findViewById(R.id.rv_bid_win_history)
        rvBidHistory.layoutManager = LinearLayoutManager(this)
        rvBidHistory.itemAnimator = DefaultItemAnimator()

        bidHistoryApt = BidHistoryApt(this, dataDetails)
        rvBidHistory.adapter = bidHistoryApt

        // Paging is triggered on scroll-state changes, not on every scroll offset, so each settled
        // stop at the bottom can fire at most one fetch.
        rvBidHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) returning false means the list cannot move further down,
                // so the last row is showing.
                if (!recyclerView.canScrollVertically(1)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Example: after page 3 of 3 has loaded, currentPage and lastPage are both
                        // 3, so nothing more is requested.
                        if (currentPage == lastPage) return

                        // increment the current pageNo
                        ++currentPage

                        // call the api again to fetch the data
                        getBidHistory(currentPage)

                    }
                }
            }
        })

        BounceView.addAnimTo(btnSearch)
        // The search button uses the same entry point as a resume, which restarts at page 1 with
        // whatever startDate and endDate are set.
        btnSearch.setOnClickListener { onResume() }

    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.isInternetConnection(this)) {
            // This starts a new query at page 1. It runs on every resume, on pull-to-refresh
            // and on search.
            getBidHistory(1)
        } else {
            AppConfig.errorSnackBar(
                findViewById(android.R.id.content),
                getString(R.string.internet_msg)
            )
        }
    }

    /**
     * Fetches one page for the current date range. The callback then appends it to the list or
     * shows an error.
     */
    private fun getBidHistory(page: Int) {

        // clear the list and refresh the adapter if the page is 1
        if (page == 1) {
            // Page 1 always starts a new result set, so the old rows are dropped before the
            // request rather than after it.
            dataDetails.clear()
            bidHistoryApt.notifyDataSetChanged()
        }

        // Show Progress view
        progressView.view()

        // The auth token from preferences is sent as a Bearer header. The page number is sent as a
        // string.
        val call: Call<BidHistoryData> = ApiMain.getClient.starlineBidHistory(
            "Bearer " + helper.auth,
            page.toString(),
            startDate,
            endDate
        )!!
        call.enqueue(object : Callback<BidHistoryData> {
            override fun onResponse(call: Call<BidHistoryData>, response: Response<BidHistoryData>) {

                // Hide Progress view
                progressView.hide()
                swipeContainer.isRefreshing = false
                // Because && binds tighter than ||, this branch covers any 500, and also any empty
                // body other than a 401.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@BidHistory)
                } else {
                    val resource = response.body()
                    // The server's error flag chooses between showing rows and showing its message
                    // in a snackbar.
                    if (resource!!.error == false) {

                        val result: BidHistoryData.Data.Result = resource.data!!.result!!

                        // set current page and last page to the  given values
                        currentPage = result.currentPage!!
                        // Adopting the server's values keeps the scroll guard in step with what
                        // was actually returned.
                        lastPage = result.lastPage!!

                        // Null entries are dropped before appending, so the adapter only receives
                        // non-null rows.
                        dataDetails.addAll(result.data!!.filterNotNull())
                        bidHistoryApt.notifyDataSetChanged()

                    } else {
                        AppConfig.errorSnackBar(
                            findViewById(android.R.id.content),
                            resource.message!!
                        )
                    }
                }
            }

            // A network failure stops both loading indicators, shows no message and undoes the page
            // increment.
            override fun onFailure(call: Call<BidHistoryData>, t: Throwable) {

                // Hide Progress view
                progressView.hide()
                swipeContainer.isRefreshing = false
                // The page that failed is asked for again by the next scroll.
                currentPage = page - 1
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow acts like the back button. The call still falls through to
            // the superclass's result.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
