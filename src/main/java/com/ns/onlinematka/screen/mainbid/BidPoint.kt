/*
 * Runs a betting screen for one game and one bid type, both passed in through the intent extras.
 * On start it loads the allowed numbers and point limits for that type and the wallet balance,
 * then shows only the input fields that suit the type and the current open or close session. "Add"
 * checks the points, fetches the balance again and queues a bid in bidDataList. "Submit" fetches
 * the game's times again, shows a confirm sheet while the session is still open, and then posts
 * every queued bid in one request. The same bidDataList feeds the on-screen list, the confirm
 * sheet's list and the posted JSON, so it must only change on the main thread.
 */
package com.ns.onlinematka.screen.mainbid

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.hariprasanths.bounceview.BounceView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.BidData
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.retroapi.responceData.DigitPanaData
import com.ns.onlinematka.retroapi.responceData.ListData
import com.ns.onlinematka.retroapi.responceData.ListDetailData
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.retroapi.responceData.SangamData
import com.ns.onlinematka.retroapi.responceData.TypeData
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.AppConfig.Companion.errorSnackBar
import com.ns.onlinematka.util.AppConfig.Companion.unAuthPopUp
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BidPoint : AppCompatActivity() {

    private lateinit var etDate: TextInputEditText
    private lateinit var etOpenDigit: AutoCompleteTextView
    private lateinit var etCloseDigit: AutoCompleteTextView
    private lateinit var etOpenPana: AutoCompleteTextView
    private lateinit var etClosePana: AutoCompleteTextView
    private lateinit var tlyOpenDigit: TextInputLayout
    private lateinit var tlyCloseDigit: TextInputLayout
    private lateinit var tlyOpenPana: TextInputLayout
    private lateinit var tlyClosePana: TextInputLayout
    private lateinit var etPoints: TextInputEditText
    private lateinit var toggle: RadioGroup
    private lateinit var toolbar: Toolbar
    private lateinit var listDetails : ListData.Data.ResultItem
    private lateinit var dataType : TypeData.Data.ResultItem
    lateinit var bidApt: BidApt
    private lateinit var rvBid: RecyclerView
    private lateinit var llToggle: LinearLayout
    private lateinit var txtPoints: TextView
    private lateinit var toolbarTitle: TextView
    /**
     * Point limits for one bid, both 0 until getDigit or getDigitPana stores the server's minPoint
     * and maxPoint.
     */
    private var maxPoints = 0
    private var minPoints = 0

    /**
     * Numbers allowed for non-sangam types, filled by getDigit. addBid checks typed digits and
     * panas against this list by exact string match.
     */
    private val dataDetails = ArrayList<String>()
    /**
     * Sangam numbers whose result type is "open". For Half Sangam these are the digits, and for
     * Full Sangam the open panas.
     */
    private val openData = ArrayList<String>()
    /**
     * Sangam numbers of any other result type. For Half Sangam these are the panas, and for Full
     * Sangam the close panas.
     */
    private val closeData = ArrayList<String>()
    /**
     * Bids queued but not yet posted. The main list, the confirm sheet and createBid all read this
     * same list, and the toggle is locked once it holds a bid, so every queued bid has the same
     * session.
     */
    private val bidDataList = ArrayList<BidData>()

    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point)

        // Both extras must be present and of these types; otherwise the `!!` or the cast throws
        // and the screen fails to open.
        dataType = intent.extras!!.getSerializable("GameType") as TypeData.Data.ResultItem
        listDetails = intent.extras!!.getSerializable("GameDetails") as ListData.Data.ResultItem

        progressView = ProgressView(this)
        helper = PreferenceHelper(this)

        rvBid = findViewById(R.id.rv_bid)
        llToggle = findViewById(R.id.ll_toggle)
        toggle = findViewById(R.id.toggle)
        etDate = findViewById(R.id.et_date)
        etOpenDigit = findViewById(R.id.et_open_digit)
        etCloseDigit = findViewById(R.id.et_close_digit)
        etOpenPana = findViewById(R.id.et_open_pana)
        etClosePana = findViewById(R.id.et_close_pana)
        tlyOpenDigit = findViewById(R.id.tly_open_digit)
        tlyCloseDigit = findViewById(R.id.tly_close_digit)
        tlyOpenPana = findViewById(R.id.tly_open_pana)
        tlyClosePana = findViewById(R.id.tly_close_pana)
        etPoints = findViewById(R.id.et_points)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)

        setSupportActionBar(toolbar)
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        toolbarTitle.text = dataType.type

        rvBid.layoutManager = LinearLayoutManager(this)
        rvBid.itemAnimator = DefaultItemAnimator()
        // Removing a row changes the list that createBid will post. The submit button is hidden
        // once the list is empty, so an empty batch cannot be confirmed.
        bidApt = BidApt(this,0,bidDataList,dataType.type!!,object : BidApt.Callbacks{
            override fun onClick(s: BidData) {
                bidDataList.remove(s)
                bidApt.notifyDataSetChanged()
                if(bidDataList.size == 0)findViewById<AppCompatButton>(R.id.btn_submit).visibility = View.GONE
            }
        })
        rvBid.adapter = bidApt

        // Sets the first field layout for each type. Single Digit has no branch here, so its
        // fields change only through the time check below or the toggle listener. Jodi Digit and
        // Full Sangam hide the open/close toggle entirely.
        when (dataType.type) {
            "Jodi Digit" -> {
                toggle.visibility = View.GONE
                llToggle.visibility = View.GONE
                tlyOpenDigit.visibility = View.VISIBLE
                tlyCloseDigit.visibility = View.GONE
                tlyOpenPana.visibility = View.GONE
                tlyClosePana.visibility = View.GONE
                tlyOpenDigit.hint = "Jodi Digit"
                tlyCloseDigit.hint = "Jodi Digit"
            }
            "Single Pana" ,"Double Pana" , "Triple Pana"-> {
                tlyOpenDigit.visibility = View.GONE
                tlyCloseDigit.visibility = View.GONE
                tlyOpenPana.visibility = View.VISIBLE
                tlyClosePana.visibility = View.GONE
            }
            "Half Sangam" -> {
                tlyOpenDigit.visibility = View.VISIBLE
                tlyCloseDigit.visibility = View.GONE
                tlyOpenPana.visibility = View.GONE
                tlyClosePana.visibility = View.VISIBLE
            }
            "Full Sangam" -> {
                tlyOpenDigit.visibility = View.GONE
                tlyCloseDigit.visibility = View.GONE
                tlyOpenPana.visibility = View.VISIBLE
                tlyClosePana.visibility = View.VISIBLE
                toggle.visibility = View.GONE
                llToggle.visibility = View.GONE
            }
        }

        // Shows today's date in the device locale, for example 05-Mar-2024. The value is only
        // displayed and is never sent.
        etDate.setText(
            SimpleDateFormat(
                "dd-MMM-yyyy",
                Locale.getDefault()
            ).format(Calendar.getInstance().time)
        )

        // Takes the time of day from the server's openTime and moves it to today's date, then
        // compares it with now. Example: open time 11:00 and now 12:30 gives a time already past,
        // so only close bids are allowed.
        try {
            val date = AppConfig.mFormatServerTime.parse(listDetails.openTime!!)
            val calendar = Calendar.getInstance()
            calendar.time = date!!
            calendar[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
            calendar[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
            calendar[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]
            if (Calendar.getInstance().time.after(calendar.time)) {
                // The checked-change listener is attached further down, so this check() does not
                // fire it. That is why the fields are switched by hand in the block below.
                toggle.check(R.id.close)
                // The radio buttons are disabled so the user cannot go back to the open session
                // once it has passed.
                for (i in 0 until toggle.childCount) {
                    (toggle.getChildAt(i) as RadioButton).isEnabled = false
                    (toggle.getChildAt(i) as RadioButton).isClickable = false
                }
                // Pana types switch to the close pana field, Half Sangam to the open pana and close
                // digit that its close bid reads, and Single Digit to the close digit field. Jodi
                // Digit and Full Sangam keep the fields that addBid reads.
                when (dataType.type) {
                    "Single Pana" ,"Double Pana" , "Triple Pana"-> {
                        tlyOpenDigit.visibility = View.GONE
                        tlyCloseDigit.visibility = View.GONE
                        tlyOpenPana.visibility = View.GONE
                        tlyClosePana.visibility = View.VISIBLE
                    }
                    "Half Sangam" -> {
                        tlyOpenDigit.visibility = View.GONE
                        tlyCloseDigit.visibility = View.VISIBLE
                        tlyOpenPana.visibility = View.VISIBLE
                        tlyClosePana.visibility = View.GONE
                    }
                    "Single Digit" -> {
                        tlyOpenDigit.visibility = View.GONE
                        tlyCloseDigit.visibility = View.VISIBLE
                        tlyOpenPana.visibility = View.GONE
                        tlyClosePana.visibility = View.GONE
                    }
                }
            }
        } catch (e: ParseException) {
            // If openTime does not parse, the toggle stays as the layout left it and no session is
            // forced.
            e.printStackTrace()
        }

        // Each suggestion field clears its hint while focused and restores it from resources when
        // focus leaves.
        etOpenDigit.onFocusChangeListener = OnFocusChangeListener { _, hasFocus -> etOpenDigit.hint = if (hasFocus) "" else getString(R.string.hint_open_digit) }

        etCloseDigit.onFocusChangeListener =
            OnFocusChangeListener { _, hasFocus ->
                etCloseDigit.hint = if (hasFocus) "" else getString(R.string.hint_close_digit)
            }
        etOpenPana.onFocusChangeListener =
            OnFocusChangeListener { _, hasFocus ->
                etOpenPana.hint = if (hasFocus) "" else getString(R.string.hint_open_pana)
            }
        etClosePana.onFocusChangeListener =
            OnFocusChangeListener { _, hasFocus ->
                etClosePana.hint = if (hasFocus) "" else getString(R.string.hint_close_pana)
            }

        // Button Add Point
        BounceView.addAnimTo(findViewById<View>(R.id.btn_process))
        // Only the points entry is checked here. The number fields are checked later in addBid,
        // and only after dashboard(1) has confirmed the balance.
        findViewById<AppCompatButton>(R.id.btn_process).setOnClickListener {
            if (!validPoints()) return@setOnClickListener
            if (AppConfig.isInternetConnection(this))
                dashboard(1)
            else errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
        }

        BounceView.addAnimTo(findViewById<View>(R.id.btn_submit))
        // Submit starts the chain listDataDetails, then confirmBid, then createBid. Each step runs
        // only if the one before it succeeds.
        findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener { listDataDetails() }

        // Shows the fields for the chosen session; each when lists only the types that use the
        // toggle. The fields made visible here match the ones addBid reads for that type and
        // session.
        toggle.setOnCheckedChangeListener { _, i ->
            if (i == R.id.open) {
                when (dataType.type) {
                    "Single Digit" -> {
                        tlyOpenDigit.visibility = View.VISIBLE
                        tlyCloseDigit.visibility = View.GONE
                        tlyOpenPana.visibility = View.GONE
                        tlyClosePana.visibility = View.GONE
                    }
                    "Single Pana" ,"Double Pana" , "Triple Pana"-> {
                        tlyOpenDigit.visibility = View.GONE
                        tlyCloseDigit.visibility = View.GONE
                        tlyOpenPana.visibility = View.VISIBLE
                        tlyClosePana.visibility = View.GONE
                    }
                    "Half Sangam" -> {
                        tlyOpenDigit.visibility = View.VISIBLE
                        tlyCloseDigit.visibility = View.GONE
                        tlyOpenPana.visibility = View.GONE
                        tlyClosePana.visibility = View.VISIBLE
                    }
                }
            } else {
                when (dataType.type) {
                    "Single Digit" -> {
                        tlyOpenDigit.visibility = View.GONE
                        tlyCloseDigit.visibility = View.VISIBLE
                        tlyOpenPana.visibility = View.GONE
                        tlyClosePana.visibility = View.GONE
                    }
                    "Single Pana" ,"Double Pana" , "Triple Pana"-> {
                        tlyOpenDigit.visibility = View.GONE
                        tlyCloseDigit.visibility = View.GONE
                        tlyOpenPana.visibility = View.GONE
                        tlyClosePana.visibility = View.VISIBLE
                    }
                    "Half Sangam" -> {
                        tlyOpenDigit.visibility = View.GONE
                        tlyCloseDigit.visibility = View.VISIBLE
                        tlyOpenPana.visibility = View.VISIBLE
                        tlyClosePana.visibility = View.GONE
                    }
                }
            }
        }

        // getDigit fills the number lists and the point limits. dashboard(0) only refreshes the
        // shown balance. Without a connection neither runs, so the limits stay 0 and every points
        // entry is rejected.
        if (AppConfig.isInternetConnection(this)) {
            getDigit()
            dashboard(0)
        } else errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
    }

    /**
     * Accepts minPoints up to and including maxPoints. With a minimum of 10 and a maximum of
     * 1000, values 10 to 1000 pass and 1001 fails. Both limits are 0 until a digit or sangam
     * response arrives, so every value fails before then.
     */
    private fun validPoints(): Boolean {
        // A blank entry and an entry that does not parse both end with the same snackbar and a
        // false result.
        if (etPoints.text.toString().isNotEmpty()) {
            val str = etPoints.text.toString().trim { it <= ' ' }
            // Text that is not a whole number, such as "12a" or "1.5", becomes 0. It then fails
            // whenever minPoints is above 0.
            val points = str.toIntOrNull() ?: 0
            if (points in minPoints..maxPoints) { return true }
            else errorSnackBar(findViewById(android.R.id.content), "Please Enter Valid Points")
        } else errorSnackBar(findViewById(android.R.id.content), "Please Enter Valid Points")
        return false
    }

    /**
     * Chooses an endpoint by type and loads the allowed numbers. Both sangam types hand off to
     * getDigitPana, which reads the sangam response's open and close number sets.
     */
    private fun getDigit() {
        progressView.view()
        if (dataType.type == "Half Sangam" || dataType.type == "Full Sangam") {
            getDigitPana()
            return
        }

        // Any type not named here, including "Single Digit", falls through to the single digit
        // endpoint.
        val call: Call<DigitPanaData>? = when {
            dataType.type == "Jodi Digit" -> ApiMain.getClient.jodiDigit("Bearer ${helper.auth}")
            dataType.type == "Single Pana" -> ApiMain.getClient.singlePana("Bearer ${helper.auth}")
            dataType.type == "Double Pana" -> ApiMain.getClient.doublePana("Bearer ${helper.auth}")
            dataType.type == "Triple Pana" -> ApiMain.getClient.triplePana("Bearer ${helper.auth}")
            else -> ApiMain.getClient.singleDigit("Bearer ${helper.auth}")
        }

        call!!.enqueue(object : Callback<DigitPanaData?> {
            override fun onResponse(call: Call<DigitPanaData?>, response: Response<DigitPanaData?>) {
                progressView.hide()
                // A 500, or any code but 401 without a body, is handled before a 401. Any other
                // code carries a non-null body.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                }
                // A 401 opens the shared unauthorised popup. Otherwise the body's error flag
                // decides between using the data and showing the server's message.
                if (response.code() == 401) unAuthPopUp(this@BidPoint) else {
                    if (response.body()!!.error == false) {
                        val data = ArrayList<DigitPanaData.Data.ResultItem>()
                        data.addAll(response.body()!!.data!!.result as List<DigitPanaData.Data.ResultItem>)
                        // The limits arrive as strings and are converted with toInt. A missing
                        // limit makes the `!!` throw inside the callback.
                        minPoints = response.body()!!.data!!.minPoint!!.toInt()
                        maxPoints = response.body()!!.data!!.maxPoint!!.toInt()
                        // New numbers are added to dataDetails without clearing it. The list is
                        // filled only once, from onCreate.
                        for (d in data) { dataDetails.add(d.number!!) }
                        // Both adapters are backed by the same dataDetails list, because
                        // non-sangam types have a single number set. Threshold 1 starts
                        // suggestions after the first typed character.
                        val openAdapter = ArrayAdapter(this@BidPoint, android.R.layout.simple_list_item_1, dataDetails)
                        val closeAdapter = ArrayAdapter(this@BidPoint, android.R.layout.simple_list_item_1, dataDetails)
                        etOpenDigit.setAdapter(openAdapter)
                        etOpenDigit.threshold = 1
                        etCloseDigit.setAdapter(closeAdapter)
                        etCloseDigit.threshold = 1
                        // The pana fields reuse the same two adapters. Only the fields made
                        // visible for the type are used.
                        etOpenPana.setAdapter(openAdapter)
                        etOpenPana.threshold = 1
                        etClosePana.setAdapter(closeAdapter)
                        etClosePana.threshold = 1
                    } else errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<DigitPanaData?>, t: Throwable) { progressView.hide() }
        })
    }

    /**
     * Loads sangam numbers and splits them by result type into openData and closeData. Which list
     * backs which field depends on whether the game is Half or Full Sangam.
     */
    private fun getDigitPana() {
        progressView.view()
        val call: Call<SangamData> = if (dataType.type == "Half Sangam") {
            ApiMain.getClient.halfSangam("Bearer " + helper.auth)!!
        } else {
            ApiMain.getClient.fullSangam("Bearer " + helper.auth)!!
        }

        call.enqueue(object : Callback<SangamData?> {
            override fun onResponse(call: Call<SangamData?>, response: Response<SangamData?>) {
                progressView.hide()
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                }
                if (response.code() == 401) unAuthPopUp(this@BidPoint) else {
                    if (response.body()!!.error == false) {
                        val data = ArrayList<SangamData.Data.ResultItem>()
                        data.addAll(response.body()!!.data!!.result as List<SangamData.Data.ResultItem>)
                        minPoints = response.body()!!.data!!.minPoint!!.toInt()
                        maxPoints = response.body()!!.data!!.maxPoint!!.toInt()
                        for (r in data) {
                            // Only the exact string "open" goes to openData. Every other value,
                            // including null, goes to closeData.
                            if (r.type == "open") openData.add(r.number!!)
                            else closeData.add(r.number!!)
                        }
                        val gameStateOpen = ArrayAdapter(this@BidPoint, android.R.layout.simple_list_item_1, openData)
                        val gameStateClose = ArrayAdapter(this@BidPoint, android.R.layout.simple_list_item_1, closeData)
                        // For Half Sangam the open set backs both digit fields and the other set
                        // backs both pana fields. This matches addBid, which checks Half Sangam
                        // panas against closeData in both sessions.
                        if (dataType.type == "Half Sangam") {
                            etOpenDigit.setAdapter(gameStateOpen)
                            etOpenDigit.threshold = 1
                            etCloseDigit.setAdapter(gameStateOpen)
                            etCloseDigit.threshold = 1
                            etOpenPana.setAdapter(gameStateClose)
                            etOpenPana.threshold = 1
                            etClosePana.setAdapter(gameStateClose)
                            etClosePana.threshold = 1
                        } else {
                            //Full Sangam
                            etOpenDigit.setAdapter(gameStateOpen)
                            etOpenDigit.threshold = 1
                            etCloseDigit.setAdapter(gameStateClose)
                            etCloseDigit.threshold = 1
                            etOpenPana.setAdapter(gameStateOpen)
                            etOpenPana.threshold = 1
                            etClosePana.setAdapter(gameStateClose)
                            etClosePana.threshold = 1
                        }
                    } else errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<SangamData?>, t: Throwable) { progressView.hide() }
        })
    }

    /**
     * Fetches the wallet and stores availableBalance in the preferences helper. Mode 0 only shows
     * the balance in the toolbar. Mode 1 checks the points entry against the balance and then
     * queues the bid.
     */
    private fun dashboard(mode: Int) {
        progressView.view()
        val call: Call<DashboardData>? = ApiMain.getClient.dashboard("Bearer ${helper.auth}")
        call!!.enqueue(object : Callback<DashboardData?> {
            override fun onResponse(call: Call<DashboardData?>, response: Response<DashboardData?>
            ) {
                progressView.hide()
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                }
                if (response.code() == 401) unAuthPopUp(this@BidPoint) else {
                    if (response.body()!!.error == false) {
                        val result = response.body()!!.data!!.result
                        helper.balance = result!!.availableBalance
                        if (mode == 1) {
                            // The stored balance must be a whole-number string for toInt. A value
                            // with a fraction, such as "100.50", throws here.
                            val wallet: Int = helper.balance!!.toInt()
                            if (etPoints.text.toString().toInt() > wallet) {
                                errorSnackBar(findViewById(android.R.id.content), "Not that much balance")
                                return
                            } else if (bidDataList.size > 0) {
                                var bidAmount = 0
                                for (m in bidDataList.indices) { bidAmount += bidDataList[m].points!!.toInt() }
                                if (etPoints.text.toString().toInt() > helper.balance!!.toInt() - bidAmount) {
                                    errorSnackBar(findViewById(android.R.id.content), "Not that much balance")
                                    return
                                }
                            }
                            // addBid runs only after this network round trip. The fields are read
                            // when the response arrives, not when the button was pressed.
                            addBid()
                        } else txtPoints.text = AppConfig.decimalFormat(helper.balance!!)
                    } else errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }
            override fun onFailure(call: Call<DashboardData?>, t: Throwable) {
                progressView.hide()
            }
        })
    }


    /**
     * Builds one BidData from the visible fields for the type and session. Fields the type does
     * not use stay as empty strings. Any failed number check returns before anything is queued or
     * cleared.
     */
    private fun addBid() {
        val bid = BidData()
        // Uses the toggle's state as it is now. Every branch below reads the fields that the
        // toggle listener or the time check made visible for this session.
        var session  = if (toggle.checkedRadioButtonId == R.id.open) "open" else "close"
        var openDigit = ""
        var closeDigit = ""
        var openPana = ""
        var closePana = ""
        when (dataType.type) {
            "Single Digit" -> {
                if (toggle.checkedRadioButtonId == R.id.open) {
                    openDigit = etOpenDigit.text.toString()
                    // The digit must exactly match an entry from getDigit; for example "7" passes
                    // only if dataDetails holds "7".
                    if (!validEdittext(etOpenDigit, dataDetails)) return
                } else {
                    closeDigit = etCloseDigit.text.toString()
                    if (!validEdittext(etCloseDigit, dataDetails)) return
                }
            }
            "Jodi Digit" -> {
                // Jodi bids are always sent as the close session
                session = "close"
                openDigit = etOpenDigit.text.toString()
                if (!validEdittext(etOpenDigit, dataDetails)) return
            }
            "Single Pana" ,"Double Pana" , "Triple Pana"-> if (toggle.checkedRadioButtonId == R.id.open) {
                openPana = etOpenPana.text.toString()
                if (!validEdittext(etOpenPana, dataDetails)) return
            } else {
                closePana = etClosePana.text.toString()
                if (!validEdittext(etClosePana, dataDetails)) return
            }
            "Half Sangam" -> if (toggle.checkedRadioButtonId == R.id.open) {
                openDigit = etOpenDigit.text.toString()
                closePana = etClosePana.text.toString()
                // Open Half Sangam pairs an open digit with a close pana.
                if (!validEdittext(etOpenDigit, openData)) return
                if (!validEdittext(etClosePana, closeData)) return
            } else {
                // Close Half Sangam pairs an open pana with a close digit, the reverse of the open
                // pairing.
                openPana = etOpenPana.text.toString()
                closeDigit = etCloseDigit.text.toString()
                if (!validEdittext(etOpenPana, closeData)) return
                if (!validEdittext(etCloseDigit, openData)) return
            }
            "Full Sangam" -> {
                // Full Sangam bids are always sent as the close session
                session = "close"
                // Full Sangam needs both panas: the open pana from openData and the close pana
                // from closeData.
                openPana = etOpenPana.text.toString()
                closePana = etClosePana.text.toString()
                if (!validEdittext(etOpenPana, openData)) return
                if (!validEdittext(etClosePana, closeData)) return
            }
        }
        // Every bid sets all four number fields, so createBid always sends the same six keys and
        // unused ones are empty strings.
        bid.session = session
        bid.open_pana = openPana
        bid.close_pana = closePana
        bid.open_digit = openDigit
        bid.close_digit = closeDigit
        bid.points = etPoints.text.toString()

        // Locks the session after the first queued bid. Only "Play Again" (recreate) or leaving
        // the screen unlocks it.
        for (i in 0 until toggle.childCount) {
            (toggle.getChildAt(i) as RadioButton).isEnabled = false
            (toggle.getChildAt(i) as RadioButton).isClickable = false
        }
        bidDataList.add(bid)
        findViewById<AppCompatButton>(R.id.btn_submit).visibility = View.VISIBLE
        Log.e("Tag", bidDataList.size.toString())
        bidApt.notifyDataSetChanged()
        // Clears all inputs, including hidden ones, so nothing typed for one bid carries over to
        // the next.
        etOpenDigit.setText("")
        etOpenPana.setText("")
        etCloseDigit.setText("")
        etClosePana.setText("")
        etPoints.setText("")
    }

    /**
     * Returns true only when the field holds an exact, case-sensitive entry of the given list.
     * Surrounding spaces are not trimmed, so " 5" fails against "5". An empty field and an unknown
     * value show different messages.
     */
    private fun validEdittext( et: AutoCompleteTextView, dataDetail: java.util.ArrayList<String>): Boolean {
        val get = et.text.toString()
        if (get.isEmpty()) {
            errorSnackBar(findViewById(android.R.id.content), "Please Enter Digit")
        } else { if (dataDetail.contains(get)) return true else errorSnackBar(findViewById(android.R.id.content), "Digit not Allowed") }
        return false
    }

    /**
     * Fetches the game's current open and close times before confirming. Queued bids are checked
     * against fresh times rather than the ones passed in when the screen opened.
     */
    private fun listDataDetails() {
        progressView.view()
        val call: Call<ListDetailData>? = ApiMain.getClient.gameDetails( "Bearer ${helper.auth}",listDetails.id!!)
        call!!.enqueue(object : Callback<ListDetailData?> {
            override fun onResponse(call: Call<ListDetailData?>, response: Response<ListDetailData?>) {
                progressView.hide()
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                }
                if (response.code() == 401) unAuthPopUp(this@BidPoint) else {
                    if (response.body()!!.error == false) {
                        // Writes the fresh times back into the listDetails object held by this
                        // screen.
                        listDetails.openTime = response.body()!!.data!!.result!!.openTime!!
                        listDetails.closeTime = response.body()!!.data!!.result!!.closeTime!!

                        // Open bids are checked against openTime and close bids against closeTime.
                        // Both times are moved to today's date in the same way as in onCreate.
                        if (toggle.checkedRadioButtonId == R.id.open) {
                            try {
                                val date = AppConfig.mFormatServerTime.parse(response.body()!!.data!!.result!!.openTime!!)
                                val calendar = Calendar.getInstance()
                                calendar.time = date!!
                                calendar[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
                                calendar[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
                                calendar[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]
                                Log.e("Condition",(Calendar.getInstance().time.before(calendar.time)).toString())
                                // The time must be strictly in the future. Example: open time
                                // 15:00 allows confirming at 14:59, but not at 15:00 exactly,
                                // which closes the screen and opens MainScreen.
                                if (Calendar.getInstance().time.before(calendar.time)) confirmBid() else {
                                    errorSnackBar(findViewById(android.R.id.content), "Open Session Closed for Bid")
                                    finish()
                                    startActivity(Intent(this@BidPoint, MainScreen::class.java))
                                }
                            } catch (e: ParseException) { e.printStackTrace() }
                        } else {
                            try {
                                val date = AppConfig.mFormatServerTime.parse(response.body()!!.data!!.result!!.closeTime!!)
                                val calendar = Calendar.getInstance()
                                calendar.time = date!!
                                calendar[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
                                calendar[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
                                calendar[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]
                                Log.e("Condition",(Calendar.getInstance().time.before(calendar.time)).toString())
                                if (Calendar.getInstance().time.before(calendar.time)) confirmBid() else {
                                    errorSnackBar(findViewById(android.R.id.content), "Market Close")
                                    finish()
                                    startActivity(Intent(this@BidPoint, MainScreen::class.java))
                                }
                            } catch (e: ParseException) { e.printStackTrace() }
                        }
                    } else errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<ListDetailData?>, t: Throwable) { progressView.hide() }
        })
    }

    /**
     * Shows a bottom sheet at 80% of the screen height that lists the queued bids, their count and
     * total, and the wallet before and after. Cancel or tapping outside cannot dismiss it; only
     * its two buttons can.
     */
    private fun confirmBid() {
        val height = (resources.displayMetrics.heightPixels * 0.8).toInt()
        var total = 0
        val dialog = Dialog(this, R.style.MaterialDialogSheet)
        dialog.setContentView(R.layout.dialog_confirm)
        dialog.setCancelable(false)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.setGravity(Gravity.BOTTOM)

        val txtGame = dialog.findViewById<TextView>(R.id.txt_game)
        val txtBids = dialog.findViewById<TextView>(R.id.txtBids)
        val txtTotalBid = dialog.findViewById<TextView>(R.id.txt_total_bid)
        val txtWalletBefore = dialog.findViewById<TextView>(R.id.txt_wallet_before)
        val txtWalletAfter = dialog.findViewById<TextView>(R.id.txt_wallet_after)
        val rvBidDialog = dialog.findViewById<RecyclerView>(R.id.rv_bid)
        val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btn_cancel)
        val btnSubmit = dialog.findViewById<AppCompatButton>(R.id.btn_submit)

        rvBidDialog.layoutManager = LinearLayoutManager(this)
        rvBidDialog.itemAnimator = DefaultItemAnimator()

        txtGame.text = listDetails.gameName
        txtBids.text = bidDataList.size.toString()
        // Example: bids of 50 and 100 give a total of 150; a balance of 1000 then shows 850 after.
        for (i in bidDataList.indices) total += bidDataList[i].points!!.toInt()

        txtTotalBid.text = "$total"
        txtWalletBefore.text = helper.balance!!
        txtWalletAfter.text = "${helper.balance!!.toInt() - total}"
        // The sheet lists the same bidDataList with 1 as BidApt's second argument, while the main
        // list passes 0.
        rvBidDialog.adapter = BidApt(this, 1, bidDataList, dataType.type!!, BidPointConfirmBidCallbacks())

        btnSubmit.setOnClickListener {
            dialog.dismiss()
            // The sheet closes before the request is sent. A failed post leaves the queued bids in
            // place, so the user can submit again.
            createBid()
        }
        btnCancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Turns each queued bid into an object with session, four number fields and points, and sends
     * them as one JSON array string together with the game id and type id.
     */
    private fun createBid() {
        val body = JSONArray()
        try {
            for (i in bidDataList.indices) {
                val json = JSONObject()
                json.put("session", bidDataList[i].session)
                json.put("open_digit", bidDataList[i].open_digit)
                json.put("close_digit", bidDataList[i].close_digit)
                json.put("open_pana", bidDataList[i].open_pana)
                json.put("close_pana", bidDataList[i].close_pana)
                json.put("points", bidDataList[i].points)
                body.put(json)
            }
        } catch (e: JSONException) { e.printStackTrace() }

        Log.e("json", body.toString())
        progressView.view()
        val call: Call<MessageData>? = ApiMain.getClient.createBid("Bearer ${helper.auth}",
            listDetails.id!!, dataType.id!!, body.toString())
        call!!.enqueue(object : Callback<MessageData?> {
            override fun onResponse(call: Call<MessageData?>, response: Response<MessageData?>) {
                progressView.hide()
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                    return
                }
                if (response.code() == 401) unAuthPopUp(this@BidPoint) else {
                    if (response.body()!!.error == false) {
                        // After a successful post, dashboard(0) refreshes the shown balance, and
                        // the success dialog is shown while that request is still running.
                        dashboard(0)
                        bidDialog(response.body()!!.message!!)
                    } else errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<MessageData?>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    /**
     * Shows the server's success message with two choices. "Play Again" calls recreate(), which
     * rebuilds this screen with the same intent and so starts with an empty bid list. "Done"
     * closes the screen.
     */
    fun bidDialog(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success!")
        builder.setCancelable(false)
        builder.setMessage(message)
        builder.setPositiveButton("Play Again") { dialog, _ ->
            recreate()
            dialog.dismiss()
        }
        builder.setNegativeButton("Done") { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        // Each create() call makes a new dialog, and only the second one is shown.
        if (!builder.create().isShowing) builder.create().show()
    }

    /**
     * Hides both notification items and binds txtPoints to the wallet item's view. dashboard(0)
     * later writes the refreshed balance into that view.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        menu!!.findItem(R.id.menu_notification).isVisible = false
        menu.findItem(R.id.menu_notification_toggle).isVisible = false
        txtPoints = menu.findItem(R.id.menu_wallet).actionView!!.findViewById(R.id.txt_current_balance)
        // Needs a stored balance; the `!!` throws if the preferences hold none.
        txtPoints.text = AppConfig.decimalFormat(helper.balance!!)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back button, so leaving this way drops any bids not
        // yet posted.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
