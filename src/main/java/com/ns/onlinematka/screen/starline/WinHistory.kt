/*
 * Shows a paged list of starline win results for a date range the user picks, loaded with the
 * stored auth token. onCreate wires the views, fills both date fields with today and sets up the
 * listeners. Pull-to-refresh, Search and onResume all call getWinHistory(1), which starts a fresh
 * query, while reaching the bottom of the list asks for the next page. startDate and endDate feed
 * every request, and currentPage and lastPage, taken from each successful reply, decide whether
 * scrolling fetches more. Each reply is appended to dataDetails, the list the adapter shows.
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
import com.ns.onlinematka.retroapi.responceData.WinHistoryData
import com.ns.onlinematka.screen.mainmenu.WinHistoryApt
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WinHistory : AppCompatActivity() {


    private lateinit var toolbar: Toolbar

    private lateinit var swipeContainer: SwipeRefreshLayout
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper

    private lateinit var toolbarTitle: TextView


    private lateinit var rvWinHistory: RecyclerView
    private lateinit var winHistoryAdapter: WinHistoryApt
    /**
     * This same list instance is handed to WinHistoryApt, so the adapter must be notified after
     * every change to it.
     */
    private val dataDetails: ArrayList<WinHistoryData.Data.Result.DataItem> = ArrayList()

    private lateinit var etStartDate: TextInputEditText
    private lateinit var etEndDate: TextInputEditText
    private lateinit var btnSearch: AppCompatButton

    /**
     * These hold the dates in the year-month-day order sent to the API, while the text fields show
     * day-month-year.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * lastPage stays 0 until the first reply arrives; after that, both values come from the
     * server.
     */
    private var currentPage: Int = 1
    private var lastPage: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bid_win_history)

        etStartDate = findViewById(R.id.et_start_date)
        etEndDate = findViewById(R.id.et_end_date)
        btnSearch = findViewById(R.id.btn_search)

        progressView = ProgressView(this)
        helper = PreferenceHelper(this)

        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        toolbarTitle.text = getString(R.string.win_history)

        swipeContainer = findViewById(R.id.swipeContainer)
        swipeContainer.setOnRefreshListener {
            // Calling onResume here also runs super.onResume again, not just the reload.
            onResume()
        }
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val currentDate = sdf.format(Calendar.getInstance().time)


        etStartDate.setText(currentDate)
        etEndDate.setText(currentDate)


        // Locale.US keeps the digits sent to the API in ASCII, whatever the device locale.
        val sdf1 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        startDate = sdf1.format(Calendar.getInstance().time)
        endDate = sdf1.format(Calendar.getInstance().time)

        etStartDate.setOnClickListener {

            val mDatePicker = DatePickerDialog(
                this@WinHistory,
                { _, year, month, day ->
                    val mMonth = month + 1
                    etStartDate.setText("$day-$mMonth-$year")
                    // The picker's month is zero-based, hence the +1, and the parts are not
                    // zero-padded. Day 5 of month index 2 becomes "...-3-5" here, not the
                    // "...-03-05" form set in onCreate.
                    startDate = "$year-$mMonth-$day"
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            )
            // Setting maxDate one second before now stops future days from being picked. The
            // dialog always opens on today, not on the date chosen before.
            val now = System.currentTimeMillis() - 1000
            mDatePicker.datePicker.maxDate = now
            mDatePicker.show()
        }

        etEndDate.setOnClickListener {

            val mDatePicker = DatePickerDialog(
                this@WinHistory,
                { _, year, month, day ->
                    val mMonth = month + 1
                    etEndDate.setText("$day-$mMonth-$year")
                    endDate = "$year-$mMonth-$day"
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            )

            val now = System.currentTimeMillis() - 1000
            mDatePicker.datePicker.maxDate = now

            mDatePicker.show()
        }

        rvWinHistory = findViewById(R.id.rv_bid_win_history)
        rvWinHistory.layoutManager = LinearLayoutManager(this)
        rvWinHistory.itemAnimator = DefaultItemAnimator()
        winHistoryAdapter = WinHistoryApt(this, dataDetails)
        rvWinHistory.adapter = winHistoryAdapter

        rvWinHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom, and waiting for
                // SCROLL_STATE_IDLE fires the load once per stop rather than on every scroll
                // frame.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With currentPage 2 and lastPage 3, page 3 is requested. The reply then sets
                    // currentPage to 3, so later scrolls stop. Before any reply, lastPage is 0, so
                    // a bottom scroll asks for page 2.
                    if (currentPage == lastPage) {
                        return
                    } else {
                        // The page number goes up before the request, and onFailure rolls it back.
                        currentPage++
                        getWinHistory(currentPage)
                    }
                }
            }
        })


        BounceView.addAnimTo(btnSearch)
        btnSearch.setOnClickListener {
            onResume()
        }
    }


    /**
     * Refresh and Search both route through here and start a new query at page 1, which clears
     * the list.
     */
    override fun onResume() {
        super.onResume()
        getWinHistory(1)
    }

    /**
     * Page 1 empties the list first, so a new search replaces the old results, while any later
     * page appends. The request runs asynchronously, and Retrofit delivers the callbacks on the
     * main thread, so they may touch the views.
     */
    private fun getWinHistory(page: Int) {
        if (page == 1) {
            dataDetails.clear()
            winHistoryAdapter.notifyDataSetChanged()
        }

        progressView.view()
        val call =
            ApiMain.getClient.starlineWinHistory(
                "Bearer " + helper.auth,
                page.toString(), startDate, endDate
            )
        call!!.enqueue(object : Callback<WinHistoryData?> {
            override fun onResponse(
                call: Call<WinHistoryData?>,
                response: Response<WinHistoryData?>
            ) {
                progressView.hide()
                swipeContainer.isRefreshing = false

                // Status codes 500 and 401, and any reply without a body, are handled before the
                // body is read, and all return early.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        this@WinHistory.findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@WinHistory)
                    return
                }
                if (response.body()!!.error == false) {

                    val data = (response.body()!!.data)!!
                    // The server's page number replaces the local one, which keeps the scroll
                    // check in step with what was actually loaded.
                    currentPage = (data.result)!!.currentPage!!

                    lastPage = (data.result)!!.lastPage!!

                    // Null items in the reply are dropped before they reach the adapter.
                    dataDetails.addAll((data.result!!.data)!!.filterNotNull())
                    winHistoryAdapter.notifyDataSetChanged()

                } else {
                    // A reply flagged as an error shows the server's own message and leaves the
                    // list as it was.
                    AppConfig.errorSnackBar(
                        this@WinHistory.findViewById(android.R.id.content),
                        response.body()!!.message!!
                    )
                }
            }

            override fun onFailure(call: Call<WinHistoryData?>, t: Throwable) {
                progressView.hide()
                swipeContainer.isRefreshing = false
                // The page that failed is asked for again by the next scroll.
                currentPage = page - 1
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId){

            android.R.id.home -> {
                // The toolbar's up arrow acts like the back button.
                onBackPressed()
            }


        }

        return super.onOptionsItemSelected(item)
    }

}
