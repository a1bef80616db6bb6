/*
 * Shows the star line game list and its rates, each loaded by its own API call that sends the
 * stored token as a bearer header. onCreate wires the views, the navigation buttons and two
 * adapters over the lists dataDetails and rateDetails. onResume, which swipe-to-refresh also
 * calls, clears both lists and refetches them. An adapter is attached only after a successful body
 * fills its list. Opening bid history, win history, a game or the chart is allowed only when
 * helper.isBetting equals "yes". Both requests share one ProgressView, so whichever response comes
 * first hides it.
 */
package com.ns.onlinematka.screen.starline

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.hariprasanths.bounceview.BounceView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.ListData
import com.ns.onlinematka.retroapi.responceData.RateData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StarLine : AppCompatActivity() {
    lateinit var rvList: RecyclerView
    lateinit var rvRate: RecyclerView
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper

    private lateinit var toolbar: Toolbar
    private lateinit var swipeContainer: SwipeRefreshLayout
    /**
     * starLineListApt is built over this same list, so getList refills it in place rather than
     * handing over a new one.
     */
    private val dataDetails: ArrayList<ListData.Data.ResultItem> =
        ArrayList<ListData.Data.ResultItem>()
    /**
     * Each entry is a string array taken from the rate response. It backs starLineRateApt.
     */
    private val rateDetails: ArrayList<Array<String>> =
        ArrayList<Array<String>>()

    private lateinit var starLineListApt: StarLineListApt
    private lateinit var starLineRateApt: StarLineRateApt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline)

        progressView = ProgressView(this)
        helper = PreferenceHelper(this)

        swipeContainer = findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        rvList = findViewById(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.itemAnimator = DefaultItemAnimator()

        rvRate = findViewById(R.id.rv_rate)
        rvRate.layoutManager = LinearLayoutManager(this)
        rvRate.itemAnimator = DefaultItemAnimator()

        BounceView.addAnimTo(findViewById(R.id.btn_bid_history))
        findViewById<AppCompatButton>(R.id.btn_bid_history).setOnClickListener {
            if (helper.isBetting == "yes") {
                startActivity(Intent(this, BidHistory::class.java))
            }
        }
        BounceView.addAnimTo(findViewById(R.id.btn_win_history))
        findViewById<AppCompatButton>(R.id.btn_win_history).setOnClickListener {
            if (helper.isBetting == "yes") {
                startActivity(Intent(this, WinHistory::class.java))
            }
        }


        // Refreshing calls onResume directly, which reruns super.onResume and both requests.
        swipeContainer.setOnRefreshListener { onResume() }


        // The adapter is built once here but set on rvList only inside getList's success branch.
        starLineListApt = StarLineListApt(this, dataDetails, object : StarLineListApt.Callbacks {
            override fun onClick(s: ListData.Data.ResultItem) {
                if (helper.isBetting=="yes") {
                    // The tapped item travels to StarLineList as the "GameDetails" extra.
                    startActivity(Intent(this@StarLine, StarLineList::class.java).putExtra("GameDetails", s))
                }
            }
        })
        starLineRateApt = StarLineRateApt(this, rateDetails)

    }

    override fun onResume() {
        super.onResume()
        getList()
        getRate()
    }

    private fun getList() {
        progressView.view()
        // The list is emptied before the request, so it stays empty if the call fails or returns
        // an error.
        dataDetails.clear()

        // The header is "Bearer " followed by the stored auth value.
        val call: Call<ListData>? = ApiMain.getClient.starlineGameList(("Bearer " + helper.auth))
        // Retrofit runs the call asynchronously and delivers these callbacks on the main thread,
        // so views can be touched directly.
        call!!.enqueue(object : Callback<ListData?> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(call: Call<ListData?>, response: Response<ListData?>) {
                progressView.hide()
                swipeContainer.isRefreshing = false
                // A 500, or any code but 401 without a body, returns early and leaves the list
                // cleared.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                // Any other code than these and 401 is read as a body; a false error flag means
                // success.
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@StarLine)
                } else {
                    if (response.body()!!.error == false) {
                        val mainList = response.body()!!.data!!.result
                        dataDetails.addAll(mainList!!)
                        // Setting the adapter again makes the RecyclerView rebind from the
                        // refilled list.
                        rvList.adapter = starLineListApt
                    } else {
                        AppConfig.errorSnackBar(
                            findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    }
                }
            }

            override fun onFailure(call: Call<ListData?>, t: Throwable) {
                // A network failure only stops the spinners; no message is shown and the list
                // remains cleared.
                swipeContainer.isRefreshing = false
                progressView.hide()
            }
        })
    }

    private fun getRate() {
        progressView.view()
        // The rates are cleared up front for the same reason as in getList, so a failed call
        // leaves them empty.
        rateDetails.clear()

        val call: Call<RateData>? = ApiMain.getClient.starlineGameRate(("Bearer " + helper.auth))
        call!!.enqueue(object : Callback<RateData?> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(call: Call<RateData?>, response: Response<RateData?>) {
                // Only the progress view is hidden here; the swipe indicator is stopped by
                // getList's callbacks.
                progressView.hide()

                // Same rule as in getList: a 500, or a missing body on any code but 401, shows the
                // server message and stops.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                    return
                }
                if (response.code() == 401) {
                    // A 401 opens the unauthorised popup and leaves the rates empty.
                    AppConfig.unAuthPopUp(this@StarLine)
                } else {
                    if (response.body()!!.error == false) {
                        val mainList = response.body()!!.data!!.result
                        rateDetails.addAll(mainList!!)
                        // The adapter is attached only after the list holds the new rates.
                        rvRate.adapter = starLineRateApt
                    } else {
                        AppConfig.errorSnackBar(
                            findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    }
                }
            }

            override fun onFailure(call: Call<RateData?>, t: Throwable) {
                // On failure the rates stay cleared and nothing is reported.
                progressView.hide()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chart, menu)
        // Returning true makes the inflated chart menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            // The chart opens only for betting users; other taps fall through with no effect.
            R.id.menu_chart -> if (helper.isBetting == "yes") {
                startActivity(Intent(this, StarLineChart::class.java))
            }
        }
        // The result of super is returned even when the item was handled above.
        return super.onOptionsItemSelected(item)
    }
}
