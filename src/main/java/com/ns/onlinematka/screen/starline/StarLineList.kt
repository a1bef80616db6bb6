/*
 * Shows four starline bet-type buttons for one game passed in through the intent, and opens the
 * bid screen for the type the user picks. Each time the screen resumes while online, it makes two
 * separate network calls. One call refills the shared dataDetails list that the button handlers
 * search. The other refreshes the game's open time and closes the screen if that time has already
 * passed today. Until the type reply arrives the list is empty, so button taps do nothing.
 */
package com.ns.onlinematka.screen.starline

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
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import java.text.ParseException
import java.util.Calendar
import java.util.Objects
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StarLineList : AppCompatActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var swipeContainer: SwipeRefreshLayout
    /**
     * Bet types from the latest getType reply; cleared at the start of every fetch and refilled
     * only on a successful reply.
     */
    private val dataDetails = ArrayList<TypeData.Data.ResultItem>()
    lateinit var helper: PreferenceHelper
    lateinit var progressView: ProgressView
    private lateinit var imgSingleDigit: ImageView
    private lateinit var imgSinglePana: ImageView
    private lateinit var imgDoublePana: ImageView
    private lateinit var imgTriplePana: ImageView
    /**
     * Game received as the "GameDetails" extra; listDetails() overwrites its openTime in place,
     * and this same object is forwarded to the bid screen.
     */
    lateinit var listDetails: ListData.Data.ResultItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_list)

        val bundle = Objects.requireNonNull(intent)
        // Both the extras and the cast result are forced non-null, so a missing or differently
        // typed extra throws here.
        listDetails = (bundle.extras!!.getSerializable("GameDetails") as ListData.Data.ResultItem?)!!

        progressView = ProgressView(this)
        helper = PreferenceHelper(this)

        toolbar= findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        Objects.requireNonNull(supportActionBar)!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Title shows the open time as received in the intent.
        toolbarTitle.text = listDetails.openTime

        imgSingleDigit = findViewById(R.id.img_single_digit)
        imgSinglePana = findViewById(R.id.img_single_pana)
        imgDoublePana = findViewById(R.id.img_double_pana)
        imgTriplePana = findViewById(R.id.img_triple_pana)

        BounceView.addAnimTo(imgSingleDigit)
        BounceView.addAnimTo(imgSinglePana)
        BounceView.addAnimTo(imgDoublePana)
        BounceView.addAnimTo(imgTriplePana)

        swipeContainer = findViewById(R.id.swipeContainer)
        swipeContainer.setOnRefreshListener {
            // Pull-to-refresh reruns both fetches through onResume; the spinner is cleared by
            // getType's reply or failure, or at once when offline.
            onResume()
        }

        // Each button takes the first item whose type equals its label with case counted, so an
        // absent type or different casing means the tap opens nothing.
        imgSingleDigit.setOnClickListener {
            for (item in dataDetails) {
                if (item.type.equals("Single Digit", false)){
                    onClickType(item)
                    break
                }
            }
        }
        imgSinglePana.setOnClickListener {
            for (item in dataDetails) {
                if (item.type.equals("Single Pana", false)){
                    onClickType(item)
                    break
                }
            }
        }
        imgDoublePana.setOnClickListener {
            for (item in dataDetails) {
                if (item.type.equals("Double Pana", false)){
                    onClickType(item)
                    break
                }
            }
        }
        imgTriplePana.setOnClickListener {
            for (item in dataDetails) {
                if (item.type.equals("Triple Pana", false)){
                    onClickType(item)
                    break
                }
            }
        }

    }

    /**
     * Sends the chosen type together with the game, including any openTime already refreshed by
     * listDetails().
     */
    private fun onClickType(s: TypeData.Data.ResultItem) {
        startActivity(Intent(this@StarLineList, StarLineBidPoint::class.java)
            .putExtra("GameType", s)
            .putExtra("GameDetails", listDetails))
    }

    /**
     * Runs on first show, on every return from another screen and on pull-to-refresh, so both
     * calls are repeated each time. Each reply calls hide on the one shared progressView.
     */
    override fun onResume() {
        super.onResume()
        if (AppConfig.isInternetConnection(this)) {
            getType()
            listDetails()
        } else {
            swipeContainer.isRefreshing = false
            AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
        }
    }

    /**
     * Sends the token stored in PreferenceHelper as a Bearer header.
     */
    private fun getType() {

        progressView.view()
        dataDetails.clear()

        val call = ApiMain.getClient.starlineGameType("Bearer ${helper.auth}")

        call!!.enqueue(object : Callback<TypeData> {
            override fun onResponse(call: Call<TypeData>, response: Response<TypeData>) {
                progressView.hide()
                swipeContainer.isRefreshing = false
                when {
                    // 500, replies without a body, and 401 are handled before the body is read; any
                    // other code goes on to read the body.
                    response.code() == 500 || response.body() == null && response.code() != 401 -> {
                        AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    }
                    response.code() == 401 -> {
                        AppConfig.unAuthPopUp(this@StarLineList)
                    }
                    else -> if (response.body()!!.error == false) {
                        // A successful reply with a null data or result throws here because of the
                        // forced non-null reads.
                        dataDetails.addAll(response.body()!!.data!!.result!!)
                    } else {
                        AppConfig.errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                    }
                }

            }

            override fun onFailure(call: Call<TypeData>, t: Throwable) {
                progressView.hide()
                swipeContainer.isRefreshing = false
            }
        })

    }

    private fun listDetails() {

        progressView.view()

        val call = ApiMain.getClient.starlineGameDetails("Bearer ${helper.auth}", listDetails.id!!)

        call!!.enqueue(object : Callback<ListDetailData> {
            override fun onResponse(call: Call<ListDetailData>, response: Response<ListDetailData>) {
                progressView.hide()
                when {
                    // Same status handling as getType: a 500, or a missing body with any code
                    // except 401, shows the server error, and a 401 opens the unauthorised popup.
                    response.code() == 500 || response.body() == null && response.code() != 401 -> {
                        AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    }
                    response.code() == 401 -> {
                        AppConfig.unAuthPopUp(this@StarLineList)
                    }
                    else -> if (response.body()!!.error == false) {
                        // Stores the server's open time in the shared game object before parsing
                        // it, so a later button tap passes the refreshed value on.
                        listDetails.openTime = response.body()!!.data!!.result!!.openTime!!

                        try {
                            val date = AppConfig.mFormatServerTime.parse(listDetails.openTime)

                            val calendar = Calendar.getInstance()
                            calendar.time = date
                            // Keeps the parsed time of day but moves it onto today's date; a
                            // parsed 10:00 becomes 10:00 today.
                            calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH))
                            calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR))

                            // Leave the screen once today's open time has passed
                            if (!Calendar.getInstance().time.before(calendar.time)) {
                                // With now at 10:05 and an open time of 10:00, now is not before
                                // the open time, so the screen closes. At exactly 10:00 it closes
                                // as well.
                                onBackPressed()
                            }


                        } catch (e: ParseException) {
                            // An open time that cannot be parsed is only logged, and the screen
                            // stays open.
                            e.printStackTrace()
                        }

                    } else {
                        AppConfig.errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                    }
                }

            }

            // Only hides the progress view; the refresh spinner is left to getType's callbacks to
            // clear.
            override fun onFailure(call: Call<ListDetailData>, t: Throwable) {
                progressView.hide()
            }
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow acts as back, and the item still goes on to the default handling.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

}
