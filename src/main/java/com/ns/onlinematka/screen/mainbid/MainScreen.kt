/*
 * MainScreen hosts a navigation drawer and one content frame, and swaps the fragment in that frame
 * when a drawer item is picked, when back is pressed, or when a local "REFRESH_BALANCE" broadcast
 * arrives. Every swap is a replace with no back stack, so only one screen fragment is live at a
 * time. Fragments report back through changeTitle and changeUserName, which update the toolbar
 * title, the drawer header and which drawer items are visible. onCreate wires up the toolbar,
 * drawer, receiver and topic subscription, and onDestroy undoes the receiver and the subscription.
 * PreferenceHelper holds the shared state: the auth token, the first-launch flag, the phone number
 * and the betting flag.
 */
package com.ns.onlinematka.screen.mainbid

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.SettingsData
import com.ns.onlinematka.screen.login.Login
import com.ns.onlinematka.screen.mainmenu.BidHistoryFrgmt
import com.ns.onlinematka.screen.mainmenu.ChangePasswordFrgmt
import com.ns.onlinematka.screen.mainmenu.ContactUsFrgmt
import com.ns.onlinematka.screen.mainmenu.HomeFrgmt
import com.ns.onlinematka.screen.mainmenu.RateFrgmt
import com.ns.onlinematka.screen.mainmenu.UserFragment
import com.ns.onlinematka.screen.mainmenu.WinHistoryFrgmt
import com.ns.onlinematka.screen.wallet.WalletFrgmt
import com.ns.onlinematka.util.AppConfig
import com.ns.onlinematka.util.PreferenceHelper
import com.ns.onlinematka.util.fcm.NotifyingService
import com.ns.onlinematka.util.interfaces.ToolbarTitleInterface
import com.ns.onlinematka.util.interfaces.UserNameChangeInterface
import com.ns.onlinematka.util.views.ProgressView
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainScreen : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    ToolbarTitleInterface, UserNameChangeInterface {

    /**
     * These views are assigned in onCreate, and the header views come from header 0 of the
     * navigation view. Reading any of them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbarTitle : TextView
    private lateinit var toolbar: Toolbar
    private lateinit var navigationView: NavigationView
    /**
     * These are public lateinit fields set in onCreate, so they can only be read once the activity
     * has been created.
     */
    lateinit var progressView: ProgressView
    lateinit var helper: PreferenceHelper
    private lateinit var txtName: TextView
    private lateinit var txtNumber: TextView
    private lateinit var image: ImageView
    /**
     * Any non-null broadcast matching the REFRESH_BALANCE filter swaps the content frame back to a
     * fresh HomeFrgmt, also while the screen is stopped. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                supportFragmentManager.beginTransaction().replace(R.id.content_frame, HomeFrgmt())
                    .commitAllowingStateLoss()
            }
        }
    }
    private lateinit var localBroadcastManager: LocalBroadcastManager

    override fun changeTitle(title: String) {
        // The built-in toolbar title is blanked so that only the custom toolbarTitle view shows
        // text. An empty title also re-checks the first drawer item, so changeTitle("") moves the
        // drawer highlight back to item 0.
        toolbar.title = ""
        toolbarTitle.text = title
        if (title.isEmpty()) {
            navigationView.menu.getItem(0).isChecked = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        helper= PreferenceHelper(this)

        progressView = ProgressView(this)
        toolbar =  findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        // This is non-null here because setSupportActionBar has just installed the toolbar as the
        // action bar.
        supportActionBar!!.title=""
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        navigationView = findViewById(R.id.nav_view)
         txtName = navigationView.getHeaderView(0).findViewById(R.id.txt_name)
         txtNumber = navigationView.getHeaderView(0).findViewById(R.id.txt_number)
        image = navigationView.getHeaderView(0).findViewById(R.id.image)



        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        // syncState makes the hamburger icon match the drawer's current open or closed state. It
        // runs after the toggle is attached as a drawer listener.
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // The action string must match the one the sender broadcasts. This registration is paired
        // with the unregister call in onDestroy.
        localBroadcastManager.registerReceiver(receiver, IntentFilter("REFRESH_BALANCE"))
        NotifyingService.subscribeTopic()

        // The login message dialog shows only while isAppLaunched is false, and the flag is set
        // right after, so later onCreate calls skip it. loginMsg!! throws if no message is stored.
        if(!helper.isAppLaunched){
            bidDialog(helper.loginMsg!!)
            helper.isAppLaunched=true
        }
        // savedInstanceState is not checked, so each onCreate, including recreation after a
        // rotation, replaces any restored fragment with a new HomeFrgmt.
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, HomeFrgmt()).commit()
    }

    /**
     * The dialog is not cancelable, so only the Done button closes it.
     */
    private fun bidDialog(text: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Share this App!")
        builder.setCancelable(false)
        builder.setMessage(text)
        builder.setNegativeButton("Done") { dialog, _ ->
            dialog.dismiss()
        }
        if ( !builder.create().isShowing) {
            builder.create().show()
        }
    }

    /**
     * The id is compared against each branch in turn, and since the ids differ, at most one branch
     * acts. Fragment items replace the content frame and set the toolbar title. Home sets no title
     * here. Share, rate-app and logout leave the frame as it is. Every path closes the drawer and
     * returns true, so the picked item is shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId


        if (id == R.id.nav_home) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, HomeFrgmt())
                .commit()

        }
        if (id == R.id.nav_profile) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, UserFragment())
                .commit()
            toolbarTitle.text = getString(R.string.profile)

        }
        if (id == R.id.nav_wallet) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame,
                WalletFrgmt()
            )
                .commit()
            toolbarTitle.text = getString(R.string.wallet)

        }
        if (id == R.id.nav_win_history) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame,
                WinHistoryFrgmt()
            )
                .commit()
            toolbarTitle.text = getString(R.string.win_history)

        }

        if (id == R.id.nav_bid_history) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame,
                BidHistoryFrgmt()
            )
                .commit()
            toolbarTitle.text = getString(R.string.bid_history)

        }

        if (id == R.id.nav_rate) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame,
                RateFrgmt()
            )
                .commit()
            toolbarTitle.text = getString(R.string.rate_list)

        }

        if (id == R.id.nav_share) {
            getSettings()
        }

        if (id == R.id.nav_rate_app) {
            // The market: URI targets an installed store app. If nothing handles it,
            // ActivityNotFoundException falls back to the web page for the same package.
            val uri = Uri.parse("market://details?id=$packageName")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store screen out of history once the user leaves it.
            // NEW_DOCUMENT together with MULTIPLE_TASK opens it as its own task.
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }

        if (id == R.id.nav_contact_us) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, ContactUsFrgmt())
                .commit()

            toolbarTitle.text = getString(R.string.contact_us)
        }

        if (id == R.id.nav_change_password) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, ChangePasswordFrgmt()).commit()

            toolbarTitle.text = getString(R.string.change_password)
        }

        if (id == R.id.nav_logout) {
            logoutDialog()
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * The drawer is checked first, so back closes an open drawer before anything else. With no
     * back stack, back from any non-home screen returns to HomeFrgmt rather than the previous
     * screen: for example, Wallet then Bid history then back lands on Home. Back on Home asks
     * whether to exit.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            val f = supportFragmentManager.findFragmentById(R.id.content_frame)
            if (f is HomeFrgmt){
                exitDialog()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.content_frame, HomeFrgmt())
                    .commit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregisters the receiver registered in onCreate, so broadcasts no longer reach a
        // destroyed activity.
        this.localBroadcastManager.unregisterReceiver(this.receiver)
        NotifyingService.unsubscribeTopic()
    }

    /**
     * This holds the last non-blank share text received from the settings call. It starts empty
     * and is only overwritten when the server returns a non-blank message.
     */
    var shareMessage : String = ""
    /**
     * The progress view stays up until onResponse or onFailure runs. A 500, or any reply without a
     * body but a 401, shows a snackbar and stops before the body is read. A 401 shows the
     * unauthorised popup. error == false with a non-blank shareMessage opens the share chooser,
     * and a blank one does nothing. Any other error shows the server's message. A network failure
     * only hides the progress view.
     */
    private fun getSettings() {
        progressView.view()

        // The bearer header is built from the stored auth token. The !! throws if settings()
        // returns null instead of a Call.
        val call: Call<SettingsData> = ApiMain.getClient.settings(
            "Bearer ${helper.auth}"
        )!!
        call.enqueue(object : Callback<SettingsData?> {
            override fun onResponse(
                call: Call<SettingsData?>,
                response: Response<SettingsData?>
            ) {
                progressView.hide()

                // && binds tighter than ||, so this reads as code 500, or (no body and not 401).
                // For example, a 404 with no body shows the snackbar, while a 401 with no body
                // falls through to the unauthorised popup.
                if (response.code() == 500 || response.body() == null && response.code() != 401) {
                    AppConfig.errorSnackBar(
                        findViewById(android.R.id.content), getString(R.string.internal_server_msg)
                    )
                    return
                }

                if (response.code() == 401) {
                    AppConfig.unAuthPopUp(this@MainScreen)
                } else {
                    // The comparison is written against false, so an error field that is null
                    // takes the else branch together with true.
                    if (response.body()!!.error == false) {
                        if (!response.body()!!.data!!.result!!.shareMessage.isNullOrBlank()) {
                            shareMessage = response.body()!!.data!!.result!!.shareMessage!!

                            // Any exception thrown while starting the chooser is caught and
                            // ignored, so the tap silently does nothing.
                            try {
                                val shareIntent =  Intent()
                                shareIntent.action = Intent.ACTION_SEND
                                shareIntent.type ="text/plain"
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                                startActivity(Intent.createChooser(shareIntent, "choose one"))
                            } catch (e: Exception){

                            }
                        }
                    } else {
                        AppConfig.errorSnackBar(
                            findViewById(android.R.id.content),
                            response.body()!!.message!!
                        )
                    }
                }
            }

            override fun onFailure(call: Call<SettingsData?>, t: Throwable) {
                progressView.hide()
            }
        })
    }

    /**
     * The exit dialog cannot be dismissed by back or by an outside tap. Yes finishes the activity,
     * and No only closes the dialog.
     */
    private fun exitDialog() {
        val dialog = Dialog(this, R.style.MaterialDialogSheet)
        dialog.setContentView(R.layout.dialog_exit)
        dialog.setCancelable(false)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.setCanceledOnTouchOutside(false)
        val btnYes = dialog.findViewById<AppCompatButton>(R.id.btn_yes)
        val btnNo = dialog.findViewById<AppCompatButton>(R.id.btn_no)

        btnYes.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        btnNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
    /**
     * Confirming logout deletes the messaging token, clears every stored preference, then starts
     * Login with NEW_TASK and CLEAR_TASK, so back cannot return to this screen. The close image
     * only dismisses the dialog.
     */
    private fun logoutDialog() {
        val dialog = Dialog(this, R.style.MaterialDialogSheet)
        dialog.setContentView(R.layout.dialog_logout)
        dialog.setCancelable(false)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.setCanceledOnTouchOutside(false)
        val btnYes = dialog.findViewById<AppCompatButton>(R.id.btn_submit)
        val btnNo = dialog.findViewById<ImageView>(R.id.img_close)

        btnYes.setOnClickListener {
            dialog.dismiss()
            try {
                FirebaseMessaging.getInstance().deleteToken()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            PreferenceHelper(this).clearAllPrefs()

            startActivity(
                Intent(
                    this,
                    Login::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            finish()
        }
        btnNo.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The header name comes from the argument and the phone number from stored preferences. Only
     * an exact, case-sensitive "yes" betting flag shows the four betting items (win history, bid
     * history, wallet, rate list). Any other value, such as "Yes", hides them.
     */
    override fun changeUserName(name: String) {
        txtName.text = name
        txtNumber.text = helper.phone

        if (!helper.isBetting.equals("yes")){
            navigationView.menu.findItem(R.id.nav_win_history).setVisible(false)
            navigationView.menu.findItem(R.id.nav_bid_history).setVisible(false)
            navigationView.menu.findItem(R.id.nav_wallet).setVisible(false)
            navigationView.menu.findItem(R.id.nav_rate).setVisible(false)
        } else {
            navigationView.menu.findItem(R.id.nav_win_history).setVisible(true)
            navigationView.menu.findItem(R.id.nav_bid_history).setVisible(true)
            navigationView.menu.findItem(R.id.nav_wallet).setVisible(true)
            navigationView.menu.findItem(R.id.nav_rate).setVisible(true)
        }
    }
}
