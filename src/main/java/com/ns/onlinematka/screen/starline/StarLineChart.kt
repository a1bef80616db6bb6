/*
 * An activity that loads the star line result chart and lists it. onCreate sets up the toolbar and
 * a vertical RecyclerView, then calls getChart. getChart shows the progress view and requests the
 * chart with the stored token as a bearer header. The response does one of three things: it fills
 * the list through ChartApt, it opens the unauthorised popup on 401, or it shows an error
 * snackbar. The progress view is hidden in both the response and failure callbacks, so it never
 * stays up after the request ends.
 */
package com.ns.onlinematka.screen.starline

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.StarLineChartData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StarLineChart : AppCompatActivity() {
    private lateinit var rvChart: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var chartApt: ChartApt
    lateinit var helper: PreferenceHelper
    lateinit var progressView: ProgressView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart)

        helper = PreferenceHelper(this)
        progressView = ProgressView(this)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Clears the toolbar title while keeping the up arrow.
        supportActionBar!!.title = ""

        rvChart = findViewById(R.id.rv_chart)
        rvChart.layoutManager = LinearLayoutManager(this)
        rvChart.itemAnimator = DefaultItemAnimator()

        getChart()
    }

    private fun getChart() {
        // Paired with hide() in both onResponse and onFailure.
        progressView.view()

        // The header is "Bearer " followed by helper.auth. The returned call is asserted non-null.
        var call = ApiMain.getClient.starlineResultChart("Bearer "+helper.auth)
        // Retrofit on Android delivers these callbacks on the main thread, which lets them touch
        // views directly.
        call!!.enqueue(object : Callback<StarLineChartData> {
            override fun onResponse(call: Call<StarLineChartData>, response: Response<StarLineChartData>) {

                progressView.hide()

                // A 500, or any code but 401 without a body, returns early, so the body is never
                // read for errors.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val view: View = findViewById(android.R.id.content)
                    val msg = getString(R.string.internal_server_msg)
                    AppConfig.errorSnackBar(view, msg)
                    return
                }
                // For any other code than these and 401, the body and its gameList, data and result
                // are all asserted non-null.
                if (response.code() == 401) {
                    // A 401 only opens the popup and never reads the body.
                    AppConfig.unAuthPopUp(this@StarLineChart)
                } else {
                    // error is compared with false, so a null error takes the else branch, just as
                    // true does.
                    if (response.body()!!.error == false) {
                        // A new adapter is built on each successful response and replaces any
                        // earlier one.
                        chartApt = ChartApt(this@StarLineChart,response.body()!!.gameList!!,response.body()!!.data!!.result!!)
                        rvChart.adapter = chartApt

                    } else {
                        val view: View = findViewById(android.R.id.content)
                        val msg = response.body()!!.message!!
                        AppConfig.errorSnackBar(view, msg)

                    }
                }
            }

            // A network failure only hides the progress view. No message is shown.
            override fun onFailure(call: Call<StarLineChartData>, t: Throwable) {
                progressView.hide()

            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) item acts like back, and the superclass result is still returned.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

}
