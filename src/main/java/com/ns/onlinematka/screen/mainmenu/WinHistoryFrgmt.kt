/*
 * Shows the user's winning bids between two chosen dates as a list that loads more pages as it
 * scrolls. onCreateView sets both dates to today and wires up the date pickers, the list, search,
 * swipe refresh and the back key, and onResume then asks for page 1. getWinHistory sends the
 * stored auth token, the page and the dates to the winHistory call and adds each returned page to
 * dataDetails, the list it shares with the adapter. currentPage and lastPage come from each reply
 * and decide whether reaching the bottom of the list asks for another page.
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
import com.ns.onlinematka.retroapi.responceData.WinHistoryData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WinHistoryFrgmt : Fragment() {

    private lateinit var swipeContainer: SwipeRefreshLayout
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper
    private lateinit var rvWinHistory: RecyclerView
    private lateinit var etStartDate: TextInputEditText
    private lateinit var etEndDate: TextInputEditText
    private lateinit var btnSearch: AppCompatButton
    private lateinit var winHistoryAdapter: WinHistoryApt
    /**
     * Only this fragment changes this list, and every change is followed by notifyDataSetChanged
     * so the adapter's rows match it.
     */
    private val dataDetails = ArrayList<WinHistoryData.Data.Result.DataItem>()
    /**
     * The dates sent to the server, year first; the text fields show the same day with the day
     * first.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * lastPage starts at 0, so it never equals currentPage before the first reply, and
     * bottom-of-list scrolling can ask for more.
     */
    private var currentPage = 1
    private var lastPage = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_win_history, container, false)
        etStartDate = view.findViewById(R.id.et_start_date)
        etEndDate = view.findViewById(R.id.et_end_date)
        btnSearch = view.findViewById(R.id.btn_search)

        progressView = ProgressView(requireActivity())
        helper = PreferenceHelper(requireActivity())
        swipeContainer = view.findViewById(R.id.swipeContainer)
        // Refresh and Search both go through onResume, which starts a new query at page 1 and
        // empties the list; scrolling adds later pages to the end.
        swipeContainer.setOnRefreshListener {
            onResume()
        }

        // The dd and MM patterns zero-pad, so the fields start as two-digit day, two-digit month
        // and year joined by dashes.
        val cal = Calendar.getInstance()
        val sdf1 =
            SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val date1 = sdf1.format(cal.time)

        etStartDate.setText(date1)
        etEndDate.setText(date1)

        // Locale.US keeps the digits Western for the server, while the shown text follows the
        // device locale.
        startDate =
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        endDate =
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        etStartDate.setOnClickListener {

            // The callback's month counts from zero, so it gets +1 in both strings, which are not
            // zero-padded: day 5 of month 3 shows as "5-3-" followed by the year.
            val datePickerDialog =
                DatePickerDialog(
                    requireActivity(),
                    { view, year, monthOfYear, dayOfMonth ->
                        etStartDate.setText("$dayOfMonth-${monthOfYear + 1}-$year")
                        startDate = "$year-${monthOfYear + 1}-$dayOfMonth"
                    },
                    Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH),
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                )
            // A limit of one second before now still lets today be picked but blocks every later
            // day.
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
            datePickerDialog.show()

        }

        // Works like the start picker but writes etEndDate and endDate.
        etEndDate.setOnClickListener {

            val datePickerDialog =
                DatePickerDialog(
                    requireActivity(),
                    { view, year, monthOfYear, dayOfMonth ->
                        etEndDate.setText("$dayOfMonth-${monthOfYear + 1}-$year")
                        endDate = "$year-${monthOfYear + 1}-$dayOfMonth"
                    },
                    Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH),
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                )
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
            datePickerDialog.show()
        }


        rvWinHistory = view.findViewById(R.id.rv_win_history)
        rvWinHistory.layoutManager = LinearLayoutManager(this.activity)
        rvWinHistory.itemAnimator = DefaultItemAnimator()
        winHistoryAdapter = WinHistoryApt(requireActivity(), dataDetails)
        rvWinHistory.adapter = winHistoryAdapter

        rvWinHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When no vertical scroll is possible, load more results
                if (!recyclerView.canScrollVertically(1)
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    // When the server's last page has been shown, nothing more is asked for; a
                    // reply with a single page sets both to 1.
                    if (currentPage == lastPage) {
                        return
                    }
                    // The page goes up before the call; a reply then replaces it with the server's
                    // value, and a failure sets it back.
                    currentPage += 1

                    getWinHistory(currentPage)
                }
            }
        })

        BounceView.addAnimTo(btnSearch)

        btnSearch.setOnClickListener {
            onResume()
        }

        // The root view must be focusable and focused, or it gets no key events for the listener
        // below.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // On release of Back, content_frame gets a new HomeFrgmt and the event is consumed; every
        // other key goes on as normal.
        view.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode === KeyEvent.KEYCODE_BACK) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, HomeFrgmt()).commit()
                return@setOnKeyListener true
            }
            false
        }
        return view
    }


    /**
     * This runs on every return to the fragment as well, so the list reloads from page 1 with the
     * dates that are set.
     */
    override fun onResume() {
        super.onResume()
        getWinHistory(1)
    }

    private fun getWinHistory(page: Int) {

        // Page 1 begins a new query, so the old rows go first and the new results are not mixed
        // with them.
        if (page == 1) {
            dataDetails.clear()
            winHistoryAdapter.notifyDataSetChanged()
        }
        progressView.view()

        val apiInterface = ApiMain.getClient
        val call = apiInterface.winHistory(
            "Bearer " + helper.auth,
            page.toString(),
            startDate,
            endDate
        )
        // A 500, or any code but 401 without a body, shows the server message and a 401 shows
        // the unauthorized popup. Any other code reads the body, with data, result and its fields.
        call!!.enqueue(object : Callback<WinHistoryData> {
            override fun onResponse(
                call: Call<WinHistoryData>,
                response: Response<WinHistoryData>,
            ) {
                progressView.hide()
                // The pull-to-refresh spinner stops on every path through the reply, even if that
                // started the load.
                swipeContainer.isRefreshing = false
                // A failed reply after leaving the screen has no activity to show it on.
                if (!isAdded && response.body()?.error != false) return
                // For example, a 404 with no body shows the server message, and a 401 with no body
                // goes on to the unauthorized popup.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        requireActivity().findViewById(android.R.id.content),
                        getString(R.string.internal_server_msg)
                    )
                } else {
                    if (response.code() == 401) AppConfig.unAuthPopUp(requireActivity()) else {
                        if (response.body()!!.error == false) {
                            // A reply that arrives while the fragment is hidden is dropped, and
                            // the page counters stay as they were.
                            if (isAttachedToActivity()) {
                                // The chained !! calls throw if data, result or either page field
                                // is missing.
                                currentPage = response.body()!!.data!!.result!!.currentPage!!
                                lastPage = response.body()!!.data!!.result!!.lastPage!!
                                // filterNotNull removes null entries, so the adapter only gets
                                // real items to bind.
                                dataDetails.addAll(response.body()!!.data!!.result!!.data!!.filterNotNull())
                                winHistoryAdapter.notifyDataSetChanged()
                            }
                        } else {
                            AppConfig.errorSnackBar(
                                requireActivity().findViewById(android.R.id.content),
                                response.body()!!.message!!
                            )
                        }
                    }
                }
            }

            // On failure both indicators stop and any page increment is undone.
            override fun onFailure(call: Call<WinHistoryData>, t: Throwable) {
                progressView.hide()
                swipeContainer.isRefreshing = false
                // The page that failed is asked for again by the next scroll.
                currentPage = page - 1
            }
        })
    }

    /**
     * Stricter than isAdded: it also needs the fragment to be visible, so an added but hidden
     * fragment gives false.
     */
    fun isAttachedToActivity(): Boolean {
        return isVisible && activity != null
    }
}
