/*
 * Shows a game's result chart as a grid, using the game from the GameDetails argument for the
 * title and for the id sent to the server. On each resume with a connection it clears the shared
 * list, shows a progress view and requests the chart with the stored token. A successful reply
 * fills the list and attaches the grid adapter built over that same list. Without a connection an
 * error snackbar is shown instead, and the back key swaps in the home screen.
 */
package com.ns.onlinematka.screen.mainbid

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.ListData
import com.ns.onlinematka.retroapi.responceData.ResultChartData
import com.ns.onlinematka.screen.mainmenu.HomeFrgmt
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChartFrgmt : Fragment() {
    private lateinit var listDetails: ListData.Data.ResultItem
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper
    private lateinit var idGRV: GridView
    private lateinit var txtResult: TextView
    private lateinit var gridAdapter: GridRVApt
    /**
     * Shared with gridAdapter, so the rows added here are what the grid shows once the adapter is
     * attached.
     */
    private val dataDetails = ArrayList<ResultChartData.Data.ResultItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_chart, container, false)
        idGRV = view.findViewById(R.id.idGRV)
        txtResult = view.findViewById(R.id.txt_result)
        progressView = ProgressView(requireActivity())
        helper = PreferenceHelper(requireActivity())
        // The argument must hold a ListData.Data.ResultItem; if it is missing, this cast throws.
        listDetails = arguments?.getSerializable("GameDetails") as ListData.Data.ResultItem
        txtResult.text = listDetails.gameName + " Result Chart"

        gridAdapter = GridRVApt(dataDetails, requireActivity()
        )
        // Focus lets this view receive key events, which the back-key listener below depends on.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Back key returns to the home screen
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                when (keyCode) {

                    KeyEvent.KEYCODE_BACK -> {
                        requireActivity().supportFragmentManager.beginTransaction()
                            .replace(R.id.content_frame, HomeFrgmt()).commit()

                        true
                    }
                    else -> false
                }
            } else false
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume reloads the chart when the user returns from another screen or
        // app.
        if (AppConfig.isInternetConnection(requireActivity())) {
            getChartData()
        } else {
            val view = requireActivity().findViewById<View>(android.R.id.content)
            AppConfig.errorSnackBar(view, getString(R.string.internet_msg))
        }
    }

    private fun getChartData() {
        progressView.view()
        // Clearing first keeps a reload from appending a second copy of the rows.
        dataDetails.clear()
        ApiMain.getClient.resultChart("Bearer ${helper.auth}", listDetails.id.toString())!!
            .enqueue(object : Callback<ResultChartData> {
                override fun onResponse(
                    call: Call<ResultChartData>,
                    response: Response<ResultChartData>
                ) {
                    progressView.hide()
                    // A failed reply after leaving the screen has no activity to show it on.
                    if (!isAdded && response.body()?.error != false) return
                    // A 500, and any other code but 401 that carries no parsed body, shows the
                    // server message; 401 is handled before the body is read.
                    if (response.code() == 500 || response.body() == null && response.code() != 401) {
                        val view = requireActivity().findViewById<View>(android.R.id.content)
                        AppConfig.errorSnackBar(view, getString(R.string.internal_server_msg))
                        return
                    }

                    // A 401 reaches this point whether or not a body was parsed, because the check
                    // above lets 401 through.
                    if (response.code() == 401) {
                        AppConfig.unAuthPopUp(requireActivity())
                        return
                    }

                    val body = response.body()!!
                    if (body.error == false) {
                        // Rows are only added while the fragment is visible and attached.
                        // Assigning the adapter afterwards makes the grid read the filled list.
                        if (isAttachedToActivity()) {
                            val data = body.data!!
                            dataDetails.addAll(data.result!!)
                            idGRV.adapter = gridAdapter
                        }
                    } else {
                        val view = requireActivity().findViewById<View>(android.R.id.content)
                        AppConfig.errorSnackBar(view, body.message!!)
                    }
                }

                // Network or parsing failures only hide the progress view, and no message is
                // shown.
                override fun onFailure(call: Call<ResultChartData>, t: Throwable) {
                    progressView.hide()
                }
            })
    }

    fun isAttachedToActivity(): Boolean {
        return isVisible && activity != null
    }
}
