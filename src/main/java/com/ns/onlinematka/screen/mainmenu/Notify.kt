/*
 * Shows a paged list of notifications fetched from the notificationHistory endpoint with the
 * stored auth token. onResume loads page 1 each time the screen returns or a pull-to-refresh
 * fires, and a scroll listener asks for later pages until currentPage equals lastPage. Every
 * successful reply appends to the shared dataDetails list that NotifyApt renders, then overwrites
 * currentPage and lastPage with the server's values. The activity holds all paging state and the
 * adapter only reads the list. Errors appear as snackbars, and a 401 opens the unauthorized popup.
 */
package com.ns.onlinematka.screen.mainmenu

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.NotifyHistoryData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Notify : AppCompatActivity() {

    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var notifyApt: NotifyApt
    private lateinit var toolbar: Toolbar
    lateinit var rvNotice: RecyclerView
    lateinit var helper: PreferenceHelper
    private lateinit var toolbarTitle: TextView
    lateinit var progressView: ProgressView
    /**
     * NotifyApt keeps this same list object, so it is only changed in place with clear and addAll,
     * each time followed by notifyDataSetChanged.
     */
    private val dataDetails = ArrayList<NotifyHistoryData.Data.DataItem>()
    private var currentPage = 1
    /**
     * lastPage stays 0 until a successful reply sets it, so the end check in the scroll listener
     * cannot match before then.
     */
    private var lastPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_notice)


        progressView = ProgressView(this)
        helper = PreferenceHelper(this)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("")
        toolbarTitle.text = getString(R.string.notification)

        rvNotice = findViewById(R.id.rv_notice)
        rvNotice.layoutManager = LinearLayoutManager(this)
        rvNotice.itemAnimator = DefaultItemAnimator()
        swipeContainer = findViewById(R.id.swipeContainer)
        // A pull-to-refresh reruns the onResume load, which starts again at page 1.
        swipeContainer.setOnRefreshListener { onResume() }

        notifyApt = NotifyApt(this, dataDetails)
        rvNotice.adapter = notifyApt
        rvNotice.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Load the next page once the list has settled at the bottom
                val canScrollDown = recyclerView.canScrollVertically(1)
                if (!canScrollDown && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: if the server reports lastPage 3, then once page 3 has loaded
                    // currentPage is 3 and later scrolls stop here.
                    if (currentPage == lastPage) return
                    currentPage += 1
                    getList(currentPage)
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // With no connection nothing is requested and the list already shown stays as it is.
        if (AppConfig.isInternetConnection(this)) {
            getList(1)
        } else {
            AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
        }
    }


    private fun getList(page: Int) {

        // Page 1 empties the list before the request, so a refresh replaces the items while later
        // pages append to them.
        if (page == 1) {
            dataDetails.clear()
            notifyApt.notifyDataSetChanged()
        }

        progressView.view()
        // The page number is sent as a string, and the token gets a "Bearer " prefix.
        val call = ApiMain.getClient.notificationHistory("Bearer ${helper.auth}", page.toString())
        call!!.enqueue(object : Callback<NotifyHistoryData?> {
            override fun onResponse(call: Call<NotifyHistoryData?>, response: Response<NotifyHistoryData?>) {
                // The progress view and the refresh spinner are hidden on every reply, whatever
                // its status.
                progressView.hide()
                swipeContainer.isRefreshing = false

                // Status 500 and 401 are checked before the body because Retrofit leaves body()
                // null for non-2xx responses; any other reply without a body is shown as a 500.
                if (response.code()==500 || response.body() == null && response.code() != 401){
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), "Internal Server error, Please try after some time")
                }else if (response.code()==401){
                    AppConfig.unAuthPopUp(this@Notify)
                }else if (response.body()!!.error==false) {
                    // The server's page number replaces the local one, so the next scroll
                    // increments from what the server reported.
                    currentPage = response.body()!!.data!!.currentPage!!
                    lastPage = response.body()!!.data!!.lastPage!!
                    dataDetails.addAll(response.body()!!.data!!.data!!)
                    notifyApt.notifyDataSetChanged()
                } else {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            // On a network failure the list is left unchanged and the page increment is undone.
            override fun onFailure(call: Call<NotifyHistoryData?>, t: Throwable) {
                // Example: a scroll to page 3 fails, currentPage drops to 2, and the next idle
                // scroll at the bottom raises it back to 3.
                progressView.hide()
                swipeContainer.isRefreshing = false
                // The page that failed is asked for again by the next scroll.
                currentPage = page - 1
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow enabled in onCreate acts as a back press.
        if (item.itemId==android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
