/*
 * Shows the bid types for the game passed in through the intent and opens BidPoint for the type
 * the user taps. Each resume, and each swipe refresh (which calls onResume), starts two requests
 * at once: one reloads the type list into dataDetails, the other refreshes the game's open and
 * close times in listDetails. A tap finds its entry by the type's text, so it does nothing until
 * the type list has arrived. Jodi Digit, Half Sangam and Full Sangam are checked against today's
 * open time first, and the screen closes itself once today's close time has passed.
 */
package com.ns.onlinematka.screen.mainbid

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.hariprasanths.bounceview.BounceView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.ListData
import com.ns.onlinematka.retroapi.responceData.ListDetailData
import com.ns.onlinematka.retroapi.responceData.TypeData
import com.ns.onlinematka.retroapi.responceData.TypeData.Data.ResultItem
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import java.text.ParseException
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GameType : AppCompatActivity() {

    private lateinit var toolbarTitle: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var imgSingleDigit: ImageView
    private lateinit var imgJodiDigit: ImageView
    private lateinit var imgSinglePana: ImageView
    private lateinit var imgDoublePana: ImageView
    private lateinit var imgTriplePana: ImageView
    private lateinit var imgHalfSangam: ImageView
    private lateinit var imgFullSangam: ImageView
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper
    /**
     * Filled only by getType and emptied at the start of each fetch, so taps made while a fetch is
     * running, or after it fails, find no entry and do nothing.
     */
    private val dataDetails = ArrayList<ResultItem?>()
    /**
     * Read from the "GameDetails" extra in onCreate. listDetails() later overwrites its openTime
     * and closeTime, and the object is passed on to BidPoint with those times. The method
     * listDetails() has the same name, so watch which one a call refers to.
     */
    lateinit var listDetails: ListData.Data.ResultItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)
        // If the extra is missing or is a different type, this line throws and the activity fails
        // to start.
        listDetails = intent!!.extras!!.getSerializable("GameDetails") as ListData.Data.ResultItem
        imgSingleDigit = findViewById(R.id.img_single_digit)
        imgJodiDigit = findViewById(R.id.img_jodi_digit)
        imgSinglePana = findViewById(R.id.img_single_pana)
        imgDoublePana = findViewById(R.id.img_double_pana)
        imgTriplePana = findViewById(R.id.img_triple_pana)
        imgHalfSangam = findViewById(R.id.img_half_sangam)
        imgFullSangam = findViewById(R.id.img_full_sangam)
        progressView = ProgressView(this)
        helper = PreferenceHelper(this)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbarTitle.text = listDetails.gameName

        swipeContainer = findViewById(R.id.swipeContainer)
        // Calls onResume directly, so a pull repeats both requests. Only getType stops the refresh
        // indicator.
        swipeContainer.setOnRefreshListener { onResume() }

        BounceView.addAnimTo(imgSingleDigit)
        // Each listener below walks dataDetails and opens the first entry whose type text matches.
        // A type with no matching entry ignores the tap.
        imgSingleDigit.setOnClickListener {
            for (item in dataDetails) {
                if (item!!.type == "Single Digit") {
                    onClickType(item)
                    break
                }
            }
        }

        BounceView.addAnimTo(imgJodiDigit)
        imgJodiDigit.setOnClickListener {
            for (item in dataDetails) {
                if (item!!.type == "Jodi Digit") {
                    onClickType(item)
                    break
                }
            }
        }

        BounceView.addAnimTo(imgSinglePana)
        imgSinglePana.setOnClickListener {
            for (item in dataDetails) {
                if (item!!.type == "Single Pana") {
                    onClickType(item)
                    break
                }
            }
        }

        BounceView.addAnimTo(imgDoublePana)
        imgDoublePana.setOnClickListener {
            for (item in dataDetails) {
                if (item!!.type == "Double Pana") {
                    onClickType(item)
                    break
                }
            }
        }

        BounceView.addAnimTo(imgTriplePana)
        imgTriplePana.setOnClickListener {
            for (item in dataDetails) {
                if (item!!.type == "Triple Pana") {
                    onClickType(item)
                    break
                }
            }
        }

        BounceView.addAnimTo(imgHalfSangam)
        imgHalfSangam.setOnClickListener {
            for (item in dataDetails) {
                if (item!!.type == "Half Sangam") {
                    onClickType(item)
                    break
                }
            }
        }

        BounceView.addAnimTo(imgFullSangam)
        imgFullSangam.setOnClickListener {
            for (item in dataDetails) {
                if (item!!.type == "Full Sangam") {
                    onClickType(item)
                    break
                }
            }
        }
    }

    /**
     * Sends the tapped type and the game details to BidPoint, with a time check only for the three
     * types named in the condition.
     */
    private fun onClickType(s: ResultItem?) {
        if (s!!.type == "Jodi Digit" || s.type == "Half Sangam" || s.type == "Full Sangam") {
            // These types can only be bid on before today's open time
            try {
                // Only the time of day is used from the parsed value. The date fields are replaced
                // with today's date below. For example, with an open time of 11:00, a tap at 10:30
                // is before it and goes through. A tap at 11:00 or later is refused, because
                // before() is false when the two times are equal.
                val dateData = AppConfig.mFormatServerTime.parse(listDetails.openTime)
                val cal = Calendar.getInstance()
                cal.time = dateData
                cal[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
                cal[Calendar.DAY_OF_MONTH] = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                cal[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]
                if (Calendar.getInstance().time.before(cal.time)) {
                    startActivity(
                        Intent(this, BidPoint::class.java)
                            .putExtra("GameType", s)
                            .putExtra("GameDetails", listDetails)
                    )
                } else {
                    val parentLayout = findViewById<View>(android.R.id.content)
                    AppConfig.errorSnackBar(parentLayout, "Open Session is close now. you can't place bid!")
                }
            } catch (e: ParseException) {
                // A malformed open time leaves the tap with no navigation and no message.
                e.printStackTrace()
            }
        } else {
            // Single Digit and the Pana types are not limited by time here.
            startActivity(
                Intent(this, BidPoint::class.java)
                    .putExtra("GameType", s)
                    .putExtra("GameDetails", listDetails)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.isInternetConnection(this)) {
            // Both requests run at the same time, and each shows the progress view and hides it
            // when its own reply comes back.
            getType()
            listDetails()
        } else {
            // When offline, nothing is fetched and dataDetails keeps whatever it held before.
            val parentLayout = findViewById<View>(android.R.id.content)
            AppConfig.errorSnackBar(parentLayout, getString(R.string.internet_msg))
        }
    }

    private fun listDetails() {
        progressView.view()
        // Sends the stored auth value as a bearer token together with the game id. A null id
        // throws here before any request is made.
        val call = ApiMain.getClient.gameDetails("Bearer " + helper.auth, listDetails.id!!)
        call.enqueue(object : Callback<ListDetailData?> {
            override fun onResponse(
                call: Call<ListDetailData?>,
                response: Response<ListDetailData?>
            ) {
                progressView.hide()
                // A 500, or a reply with no body but a 401, shows a snackbar only. A 401 hands over
                // to the unauthorised popup.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val parentLayout = findViewById<View>(android.R.id.content)
                    AppConfig.errorSnackBar(parentLayout, getString(R.string.internal_server_msg))
                    return
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@GameType)
                } else {
                    // A null error flag takes the else branch and shows the server's message.
                    if (response.body()!!.error == false) {
                        // Storing the server's times on listDetails means later taps check the
                        // latest open time, not the one that came with the intent.
                        listDetails.openTime = response.body()!!.data!!.result!!.openTime!!
                        listDetails.closeTime = response.body()!!.data!!.result!!.closeTime!!
                        // Leave the screen once today's close time has passed
                        try {
                            val dateData =
                                AppConfig.mFormatServerTime.parse(listDetails.closeTime)
                            val cal = Calendar.getInstance()
                            cal.time = dateData
                            cal[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
                            cal[Calendar.DAY_OF_MONTH] = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                            cal[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]
                            // Being at or after today's close time leaves the screen. For example,
                            // with a close time of 21:00, a reply arriving at 21:05 calls
                            // onBackPressed.
                            if (!Calendar.getInstance().time.before(cal.time)) {
                                onBackPressed()
                            }
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    } else {
                        val parentLayout = findViewById<View>(android.R.id.content)
                        AppConfig.errorSnackBar(parentLayout, response.body()!!.message!!)
                    }
                }
            }

            // Network failure shows no message, and the times from the intent or the last reply
            // stay in use.
            override fun onFailure(call: Call<ListDetailData?>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    private fun getType() {
        progressView.view()
        // Cleared when the request is made, not when the reply arrives. If two fetches overlap,
        // both replies are appended, but the duplicates do no harm because the listeners stop at
        // the first match.
        dataDetails.clear()
        val call = ApiMain.getClient.gameType("Bearer " + helper.auth)
        call.enqueue(object : Callback<TypeData?> {
            override fun onResponse(call: Call<TypeData?>, response: Response<TypeData?>) {
                progressView.hide()
                // The refresh indicator is stopped here and on failure.
                swipeContainer.isRefreshing = false
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    val parentLayout = findViewById<View>(android.R.id.content)
                    AppConfig.errorSnackBar(parentLayout, getString(R.string.internal_server_msg))
                    return
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@GameType)
                } else {
                    if (response.body()!!.error == false) {
                        // The server's list is taken as it is, and its type strings must match the
                        // literals in onCreate for a tap to work.
                        dataDetails.addAll(response.body()!!.data!!.result!!)
                    } else {
                        val parentLayout = findViewById<View>(android.R.id.content)
                        AppConfig.errorSnackBar(parentLayout, response.body()!!.message!!)
                    }
                }
            }

            override fun onFailure(call: Call<TypeData?>, t: Throwable) {
                progressView.hide()
                swipeContainer.isRefreshing = false
            }
        })
    }

    /**
     * The toolbar up arrow acts like the back button, then the item is still passed to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
