/*
 * Shows a pull-to-refresh list of rates fetched from the server for the signed-in user. Each
 * resume, or each swipe, checks the connection. It then calls getRate, which clears the shared row
 * list and calls the API with a bearer token from PreferenceHelper. A successful reply fills the
 * list and attaches the adapter, errors become snackbars, and a 401 opens the unauthorised popup.
 * The back key replaces this screen with HomeFrgmt.
 */
package com.ns.onlinematka.screen.mainmenu

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.RateData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RateFrgmt : Fragment() {


    lateinit var rvRate: RecyclerView
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper

    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var rateApt: RateApt
    /**
     * Rows shared by reference with rateApt. Only getRate changes them: it clears them before each
     * request and adds the result rows on success.
     */
    private val dataDetails: ArrayList<Array<String>> = ArrayList<Array<String>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_rate, container, false)
        progressView = ProgressView(requireActivity())
        helper = PreferenceHelper(requireActivity())
        rvRate = view.findViewById(R.id.rv_rate)

        rvRate.layoutManager = LinearLayoutManager(activity)
        rvRate.itemAnimator = DefaultItemAnimator()

        swipeContainer = view.findViewById(R.id.swipeContainer)
        // A swipe reruns onResume, so it repeats the connectivity check before fetching again.
        swipeContainer.setOnRefreshListener { onResume() }
        rateApt = RateApt(requireActivity(), dataDetails)

        // The root view must be focusable and hold focus for the key listener below to receive the
        // back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Only the release of the back key is consumed, and it swaps in HomeFrgmt in
        // content_frame. All other keys and actions return false and pass on.
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    requireActivity().supportFragmentManager.beginTransaction().replace(R.id.content_frame, HomeFrgmt()).commit()
                    return@setOnKeyListener true
                }
            }
            false
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // With no connection the list is left as it was and only a snackbar is shown.
        if (AppConfig.isInternetConnection(requireActivity())) {
            getRate()
        } else {
            val view: View = requireActivity().findViewById(android.R.id.content)
            AppConfig.errorSnackBar(view, getString(R.string.internet_msg))

        }

    }

    private fun getRate() {
        progressView.view()
        // The adapter holds this same list, so clearing it first makes a refresh replace rows
        // rather than append to them; the adapter is told at once.
        dataDetails.clear()
        rateApt.notifyDataSetChanged()
        // The stored auth value is sent as "Bearer " followed by the token.
        val call: Call<RateData> = ApiMain.getClient.gameRate(("Bearer " + helper.auth))!!
        call.enqueue(object : Callback<RateData> {
            override fun onResponse(call: Call<RateData>, response: Response<RateData>) {
                progressView.hide()
                swipeContainer.isRefreshing = false
                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // This reads as code 500, or a null body with any code other than 401. A 401 with
                // no body therefore falls through to the popup below.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val view: View = requireActivity().findViewById(android.R.id.content)
                    AppConfig.errorSnackBar(view, getString(R.string.internal_server_msg))
                    return

                }
                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(requireActivity())
                } else {
                    if (response.body()!!.error == false) {
                        // Once the screen is no longer visible, a late successful reply's rows are
                        // dropped.
                        if (isAttachedToActivity) {
                            dataDetails.addAll(response.body()!!.data!!.result!!)
                            // The adapter is attached only here, so the list has none until the
                            // first successful reply arrives.
                            rvRate.adapter = rateApt
                        }
                    } else {
                        val view: View = requireActivity().findViewById(android.R.id.content)
                        AppConfig.errorSnackBar(view, response.body()!!.message!!)
                    }

                }
            }

            // A network failure shows no message, so the rows cleared before the call stay empty.
            override fun onFailure(call: Call<RateData>, t: Throwable) {
                progressView.hide()
                swipeContainer.isRefreshing = false
            }

        })
    }

    /**
     * Requires the fragment to be visible and not merely attached, so a hidden fragment counts as
     * detached.
     */
    val isAttachedToActivity: Boolean
        get() = isVisible && activity != null

}
