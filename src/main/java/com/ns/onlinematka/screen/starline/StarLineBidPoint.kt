/*
 * Lets the user queue starline bids for one game type and then submit them all in one request. On
 * start it loads the allowed numbers and point limits for the type and shows the wallet balance.
 * The Process button checks the amount locally, fetches the balance again, checks the amount
 * against the balance less the bids already queued, and then appends the bid to the list the
 * RecyclerView shows. Submit fetches the game's open time again and sends the whole list as a JSON
 * array only while that time, moved onto today, is still ahead. bidList, dataDetails, the point
 * limits and helper.balance are shared by all these steps.
 */
package com.ns.onlinematka.screen.starline

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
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
import com.ns.onlinematka.retroapi.responceData.DashboardData
import com.ns.onlinematka.retroapi.responceData.DigitPanaData
import com.ns.onlinematka.retroapi.responceData.ListData
import com.ns.onlinematka.retroapi.responceData.ListDetailData
import com.ns.onlinematka.retroapi.responceData.MessageData
import com.ns.onlinematka.retroapi.responceData.StarLineBidData
import com.ns.onlinematka.retroapi.responceData.TypeData
import com.ns.onlinematka.screen.mainbid.MainScreen
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.views.ProgressView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StarLineBidPoint : AppCompatActivity() {

    /**
     * Game type from the "GameType" extra. Its type string picks the number endpoint, the visible
     * input field and which field addBid fills. Its id is sent with the bids.
     */
    private lateinit var dataType: TypeData.Data.ResultItem
    /**
     * Game from the "GameDetails" extra. Its id is used to fetch the game details and to create
     * bids, and listDataDetails overwrites its openTime.
     */
    private lateinit var listDetails: ListData.Data.ResultItem
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper

    private lateinit var rvBid: RecyclerView
    lateinit var bidAdapter: StarLineBidApt
    /**
     * Numbers allowed for the current type, filled by getDigit. They back both autocomplete fields
     * and the membership check in validEdittext.
     */
    private val dataDetails = ArrayList<String>()
    /**
     * The adapter is given this same list instance, so every add or remove here is followed by
     * notifyDataSetChanged.
     */
    private val bidList = ArrayList<StarLineBidData>()

    private lateinit var etDate: TextInputEditText
    private lateinit var tlyOpenDigit: TextInputLayout
    private lateinit var tlyOpenPana: TextInputLayout
    private lateinit var etOpenDigit: AutoCompleteTextView
    private lateinit var etOpenPana: AutoCompleteTextView
    private lateinit var etPoints: TextInputEditText
    private lateinit var btnProcess: AppCompatButton
    private lateinit var btnSubmit: AppCompatButton

    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var txtPoints: TextView

    /**
     * Point limits, set from the getDigit response and read by validPoints.
     */
    private var maxPoints = 0
    private var minPoints = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_bid)

        // Both extras are required: the !! throws if the extras are missing, and the cast throws
        // if the value has a different type.
        dataType = intent.extras!!.getSerializable("GameType") as TypeData.Data.ResultItem
        listDetails = intent.extras!!.getSerializable("GameDetails") as ListData.Data.ResultItem
        progressView = ProgressView(this)
        helper = PreferenceHelper(this)
        rvBid = findViewById(R.id.rv_bid)
        etDate = findViewById(R.id.et_date)
        tlyOpenDigit = findViewById(R.id.tly_open_digit)
        tlyOpenPana = findViewById(R.id.tly_open_pana)
        etOpenDigit = findViewById(R.id.et_open_digit)
        etOpenPana = findViewById(R.id.et_open_pana)
        etPoints = findViewById(R.id.et_points)
        btnProcess = findViewById(R.id.btn_process)
        btnSubmit = findViewById(R.id.btn_submit)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)

        setSupportActionBar(toolbar)
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbarTitle.text = dataType.type

        rvBid.layoutManager = LinearLayoutManager(this)
        rvBid.itemAnimator = DefaultItemAnimator()
        // Tapping a row removes that bid. When the last one goes, Submit is hidden again until
        // addBid shows it.
        bidAdapter = StarLineBidApt(this, bidList, dataType.type!!, object : StarLineBidApt.Callbacks {
            override fun onClick(dataItem: StarLineBidData) {
                bidList.remove(dataItem)
                bidAdapter.notifyDataSetChanged()
                if (bidList.size == 0) {
                    btnSubmit.visibility = View.GONE
                }
            }
        })
        rvBid.adapter = bidAdapter

        // Pana types swap the digit field for the pana field. Every other type keeps the layout's
        // default visibility.
        if (dataType.type in listOf("Single Pana", "Double Pana", "Triple Pana")) {
            tlyOpenDigit.visibility = View.GONE
            tlyOpenPana.visibility = View.VISIBLE
        }

        // The date is for display only; createBid sends no date.
        val formatDate = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val mDate = formatDate.format(Calendar.getInstance().time)
        etDate.setText(mDate)

        // Each field's hint is cleared while it has focus and restored when focus leaves.
        etOpenDigit.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                etOpenDigit.hint = ""
            } else {
                etOpenDigit.hint = getString(R.string.hint_open_digit)
            }
        }
        etOpenPana.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                etOpenPana.hint = ""
            } else {
                etOpenPana.hint = getString(R.string.hint_open_pana)
            }
        }

        BounceView.addAnimTo(btnProcess)
        // validPoints is only the local range check. dashboard(1) then fetches the balance and
        // calls addBid if the balance covers the amount.
        btnProcess.setOnClickListener {
            if (!validPoints()){
                return@setOnClickListener
            }
            if (AppConfig.isInternetConnection(this@StarLineBidPoint)) {
                dashboard(1)
            } else {
                AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        }
        BounceView.addAnimTo(btnSubmit)
        // Submit does not send straight away: listDataDetails first checks that the session is
        // still open and then calls createBid.
        btnSubmit.setOnClickListener {
            listDataDetails()
        }
        // Both requests are enqueued together. dashboard(0) only refreshes the stored balance and
        // the wallet text.
        if (AppConfig.isInternetConnection(this@StarLineBidPoint)) {
            getDigit()
            dashboard(0)
        } else {
            AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
        }
    }

    /**
     * Returns true only for an amount inside the loaded limits. Empty input fails at once, and
     * text that does not parse as an integer after trimming is checked as 0.
     */
    private fun validPoints(): Boolean {
        val point = etPoints.text.toString()
        if(point.isEmpty()){
            AppConfig.errorSnackBar(findViewById(android.R.id.content), "Please Enter Valid Points")
            return false
        }
        val ss = point.trim { it <= ' ' }.toIntOrNull() ?: 0
        // Both limits are inclusive. With minPoints 10 and maxPoints 10000, 10 and 10000 pass
        // but 10001 fails. Both limits stay 0 until getDigit succeeds, so until then every amount
        // is rejected.
        if (minPoints <= ss && ss <= maxPoints) {
            return true
        }else{
            AppConfig.errorSnackBar(findViewById(android.R.id.content), "Please Enter Valid Points")
            return false
        }
    }

    private fun getDigit() {
        progressView!!.view()
        // The endpoint is chosen by type. Any type other than the three pana types, Single Digit
        // included, uses singleDigit.
        val call: Call<DigitPanaData> = when (dataType.type) {
            "Single Pana" -> {
                ApiMain.getClient.singlePana("Bearer " + helper.auth)!!
            }
            "Double Pana" -> {
                ApiMain.getClient.doublePana("Bearer " + helper.auth)!!
            }
            "Triple Pana" -> {
                ApiMain.getClient.triplePana("Bearer " + helper.auth)!!
            }
            else -> {
                ApiMain.getClient.singleDigit("Bearer " + helper.auth)!!
            }
        }
        call.enqueue(object : Callback<DigitPanaData?> {
            override fun onResponse(call: Call<DigitPanaData?>, response: Response<DigitPanaData?>) {
                progressView!!.hide()
                // Status 500 and 401, and replies without a body, are handled before the body is
                // read.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@StarLineBidPoint)
                } else if (response.body()!!.error == false) {
                    val resultContainer = response.body()!!.data
                    val list = ArrayList<DigitPanaData.Data.ResultItem>()
                    list.addAll(resultContainer!!.result!!.filterNotNull())
                    // The limits are taken from the same response as the numbers, so validPoints
                    // cannot pass a real amount until this branch has run.
                    minPoints = resultContainer.minPoint!!.toInt()
                    maxPoints = resultContainer.maxPoint!!.toInt()
                    for (item in list) {
                        dataDetails.add(item.number!!)
                    }
                    // One adapter backs both fields, and a threshold of 1 shows suggestions after
                    // the first typed character.
                    val adapter = ArrayAdapter(this@StarLineBidPoint, android.R.layout.simple_list_item_1, dataDetails)
                    etOpenDigit.setAdapter(adapter)
                    etOpenDigit.threshold = 1
                    etOpenPana.setAdapter(adapter)
                    etOpenPana.threshold = 1
                } else {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<DigitPanaData?>, t: Throwable) {
                progressView!!.hide()
            }
        })
    }

    private fun dashboard(flag: Int) {
        progressView.view()
        val call = ApiMain.getClient.dashboard("Bearer " + helper.auth)
        call.enqueue(object : Callback<DashboardData?> {
            override fun onResponse(call: Call<DashboardData?>, response: Response<DashboardData?>) {
                progressView.hide()
                // The response checks run in the same order as in getDigit: 500 or empty body,
                // then 401, then the error flag.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@StarLineBidPoint)
                } else if (response.body()!!.error == false) {
                    val responseBody = response.body()!!.data!!.result

                    // The balance is stored in helper, so onCreateOptionsMenu and later checks
                    // read the latest value.
                    helper.balance = responseBody!!.availableBalance
                    if (flag == 1) {

                        // The amount is first compared with the whole balance, then with the
                        // balance less the sum of the queued bids.
                        if (etPoints.text.toString().toInt() > helper.balance!!.toInt()) {
                            AppConfig.errorSnackBar(findViewById(android.R.id.content), "Not that much balance")
                            return
                        }

                        // For example, with a balance of 500 and queued bids of 200 and 150, 350
                        // is committed, so a new 200 is rejected (200 > 150) and a new 150 is
                        // accepted.
                        if (bidList.size > 0) {
                            var totalBid = 0
                            for (item in bidList) {
                                totalBid += item.points!!.toInt()
                            }
                            if (etPoints.text.toString().toInt() > (helper.balance!!.toInt() - totalBid)) {
                                AppConfig.errorSnackBar(findViewById(android.R.id.content), "Not that much balance")
                                return
                            }
                        }

                        addBid()
                    } else {
                        // Flag 0 only refreshes the wallet figure in the toolbar.
                        txtPoints.text = AppConfig.decimalFormat(helper.balance!!)
                    }
                } else {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<DashboardData?>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    /**
     * Builds one bid from the inputs. Only the field that matches the type is read and checked;
     * the other is stored as an empty string. A type that is neither Single Digit nor a pana type
     * skips the check, so the bid carries only points.
     */
    private fun addBid() {
        val dataList = StarLineBidData()
        var openDigit = ""
        var openPana = ""
        if (dataType.type == "Single Digit") {
            openDigit = etOpenDigit.text.toString()
            if (!validEdittext(etOpenDigit, dataDetails)) {
                return
            }
        } else if (dataType.type in listOf("Single Pana", "Double Pana", "Triple Pana")) {
            openPana = etOpenPana.text.toString()
            if (!validEdittext(etOpenPana, dataDetails)) {
                return
            }
        }
        // The points were already checked by validPoints and dashboard before this method is
        // reached.
        dataList.open_pana = openPana
        dataList.open_digit = openDigit
        dataList.points = etPoints.text.toString()
        bidList.add(dataList)
        btnSubmit.visibility = View.VISIBLE
        bidAdapter.notifyDataSetChanged()
        // The inputs are cleared so the next bid starts empty, while the queued list keeps the
        // entry.
        etOpenDigit.setText("")
        etOpenPana.setText("")
        etPoints.setText("")
    }

    /**
     * Passes only when the text exactly equals an entry in dataList. Empty text fails with "Please
     * Enter Digit", and any other text fails with "Digit not Allowed". The match is exact, so "05"
     * does not match "5".
     */
    private fun validEdittext(et: AutoCompleteTextView, dataList: java.util.ArrayList<String>): Boolean {
        val edit = et.text.toString()
        if (edit.isEmpty()) {
            AppConfig.errorSnackBar(findViewById(android.R.id.content), "Please Enter Digit")
        } else return if (dataList.contains(edit)) {
            true
        } else {
            AppConfig.errorSnackBar(findViewById(android.R.id.content), "Digit not Allowed")
            false
        }
        return false
    }

    private fun listDataDetails() {
        progressView.view()
        // The open time is fetched again on every submit, so a session that closed while bids were
        // queued is caught here.
        val call = ApiMain.getClient.starlineGameDetails("Bearer " + helper.auth, listDetails.id!!)
        call.enqueue(object : Callback<ListDetailData?> {
            override fun onResponse(call: Call<ListDetailData?>, response: Response<ListDetailData?>) {
                progressView.hide()
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@StarLineBidPoint)
                } else if (response.body()!!.error == false) {
                    val responseBody = response.body()!!.data!!.result
                    listDetails.openTime = responseBody!!.openTime
                    try {
                        // If the server time does not parse, the ParseException is only printed
                        // and no bid is sent.
                        val date: Date = AppConfig.mFormatServerTime.parse(responseBody.openTime!!)!!

                        // Move the open time onto today's date
                        val cal = Calendar.getInstance()
                        cal.time = date
                        cal[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
                        cal[Calendar.DATE] = Calendar.getInstance()[Calendar.DATE]
                        cal[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]

                        // Bids go out only while now is strictly before the open time. With an
                        // open time of 14:00, a submit at 13:59 proceeds, while one at 14:00 or
                        // later closes the screen.
                        if (Calendar.getInstance().time.before(cal.time)) {
                            createBid()
                        } else {
                            AppConfig.errorSnackBar(findViewById(android.R.id.content), "Open Session Closed for Bid")
                            // This screen is finished and MainScreen is started, so the queued
                            // bids are dropped.
                            finish()
                            startActivity(Intent(this@StarLineBidPoint, MainScreen::class.java))
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } else {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<ListDetailData?>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    private fun createBid() {
        // One object per queued bid, each with the same three keys, for example
        // [{"open_digit":"5","open_pana":"","points":"100"}]. A JSONException stops the loop but
        // the array built so far is still sent.
        val data = JSONArray()
        try {
            for (bHolder in bidList) {
                val dataList = JSONObject()
                dataList.put("open_digit", bHolder.open_digit)
                dataList.put("open_pana", bHolder.open_pana)
                dataList.put("points", bHolder.points)
                data.put(dataList)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        progressView.view()
        // The array goes as a string, together with the game id and the type id.
        val call = ApiMain.getClient.starlineCreateBid("Bearer " + helper.auth, listDetails.id!!, dataType.id!!, data.toString())
        call.enqueue(object : Callback<MessageData?> {
            override fun onResponse(call: Call<MessageData?>, response: Response<MessageData?>) {
                progressView.hide()
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internal_server_msg))
                } else if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@StarLineBidPoint)
                } else if (response.body()!!.error == false) {

                    // After a successful bid the balance is fetched again, because placing the
                    // bids changes it. The server's message is shown in the dialog.
                    dashboard(0)
                    val responseBody = response.body()!!.message!!
                    bidDialog(responseBody)
                } else {
                    AppConfig.errorSnackBar(findViewById(android.R.id.content), response.body()!!.message!!)
                }
            }

            override fun onFailure(call: Call<MessageData?>, t: Throwable) {
                progressView.hide()
                // Unlike the other requests here, a failure in this one also shows the internet
                // message.
                AppConfig.errorSnackBar(findViewById(android.R.id.content), getString(R.string.internet_msg))
            }
        })
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Play Again recreates the
     * activity with the same intent, so onCreate runs again with an empty bid list. Done closes
     * the screen.
     */
    fun bidDialog(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success!")
        builder.setCancelable(false)
        builder.setMessage(message)
        builder.setPositiveButton("Play Again") { dialog: DialogInterface, which: Int ->
            recreate()
            dialog.dismiss()
        }
        builder.setNegativeButton("Done") { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            finish()
        }
        // The dialog is shown through builder.create().show().
        if (!builder.create().isShowing) {
            builder.create().show()
        }
    }

    /**
     * Hides both notification items and binds txtPoints from the wallet action view. dashboard(0)
     * later writes the refreshed balance into that same view.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        menu.findItem(R.id.menu_notification).isVisible = false
        menu.findItem(R.id.menu_notification_toggle).isVisible = false
        val actionView = menu.findItem(R.id.menu_wallet).actionView!!
        txtPoints = actionView.findViewById(R.id.txt_current_balance)
        txtPoints.text = AppConfig.decimalFormat(helper.balance!!)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
