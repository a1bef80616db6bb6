/*
 * Robolectric tests drive the account screens of MainScreen against the test backend that AppTest
 * starts. They cover bid and win history with paging and date search, notifications, profile and
 * password changes, contact links, and the serverError snackbar shown for a reply with no body.
 * Each test signs in a fresh user, places bids straight through the API client and, for wins, has
 * the backend declare a result. Screens are reached through the drawer, and the checks wait on
 * adapter counts because replies arrive asynchronously.
 */
package com.ns.onlinematka

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.screen.mainbid.MainScreen
import com.ns.onlinematka.screen.mainmenu.Notify
import com.ns.onlinematka.screen.mainmenu.WinHistoryFrgmt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

class AccountTest : AppTest() {
    /**
     * Starts MainScreen and selects one drawer item, as a tap would, then returns the activity.
     */
    private fun main(item: Int): MainScreen {
        val main = start<MainScreen>().get()
        main.nav(item)
        return main
    }

    /**
     * Places count single-digit open bids of 10 points each in one synchronous request. The bids
     * go as a JSON array, so a count of 3 yields three objects between square brackets, joined by
     * commas.
     */
    private fun bid(token: String, count: Int, digit: String = "4") = ApiMain.getClient.createBid("Bearer $token", 1, 1,
        (1..count).joinToString(",", "[", "]") { """{"session":"open","open_digit":"$digit","points":"10"}""" }).execute()

    @Test
    fun bidHistoryPagesOnScrollAndSearchesPickedDatesFromPageOne() {
        signedIn(balance = 200)
        bid(helper.auth!!, 12)
        val main = main(R.id.nav_bid_history)
        val list = main.findViewById<RecyclerView>(R.id.rv_bid_history)
        // There are twelve bids but only ten rows at first: the first page holds ten, and
        // scrolling to the end must fetch the remaining two.
        waitUntil("first page") { list.adapter?.itemCount == 10 }
        list.scrollToEnd()
        waitUntil("second page") { list.adapter?.itemCount == 12 }
        fun pick(day: LocalDate) {
            // The start date and the end date both get the same day through their date pickers,
            // and then Search runs.
            for (field in listOf(R.id.et_start_date, R.id.et_end_date)) {
                main.click(field)
                val picker = latestDialog() as DatePickerDialog
                // DatePickerDialog counts months from zero, hence monthValue - 1.
                picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                idle()
            }
            main.click(R.id.btn_search)
        }
        val yesterday = LocalDate.now().minusDays(1)
        pick(yesterday)
        // The field shows the day, month and year joined by hyphens, without zero padding.
        assertEquals("${yesterday.dayOfMonth}-${yesterday.monthValue}-${yesterday.year}", main.findViewById<TextView>(R.id.et_start_date).text.toString())
        waitUntil("nothing yesterday") { list.adapter?.itemCount == 0 }
        pick(LocalDate.now())
        // Picking today again must restart at page one, so ten rows come back rather than the two
        // of page two.
        waitUntil("today again") { list.adapter?.itemCount == 10 }
        assertEquals("Morning Market - Single Digit (open)", list.row(0).findViewById<TextView>(R.id.txt_title).text)
        assertEquals("Open Digit: 4", list.row(0).findViewById<TextView>(R.id.txt_open_close).text)
    }

    @Test
    fun winHistoryListsTodaysWins() {
        signedIn(balance = 100)
        bid(helper.auth!!, 1, digit = "0")
        bid(helper.auth!!, 1, digit = "5")
        // After the open result is declared for market 1, only one of the two bids is expected to
        // win, paying +90.00 on 10 points.
        backend.declare(1, "open", "370")
        val main = main(R.id.nav_win_history)
        val list = (main.supportFragmentManager.findFragmentById(R.id.content_frame) as WinHistoryFrgmt)
            .requireView().findViewById<RecyclerView>(R.id.rv_win_history)
        waitUntil("win") { list.adapter?.itemCount == 1 }
        assertEquals("Morning Market in Single Digit for bid amount - 10 won", list.row(0).findViewById<TextView>(R.id.txt_title).text)
        assertEquals("+90.00 points", list.row(0).findViewById<TextView>(R.id.txt_points).text)
    }

    @Test
    fun winHistoryAsksAgainForAPageThatFailed() {
        signedIn(balance = 120)
        bid(helper.auth!!, 12, digit = "0")
        backend.declare(1, "open", "370")
        val main = main(R.id.nav_win_history)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.content_frame) as WinHistoryFrgmt
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_win_history)
        waitUntil("first page") { list.adapter?.itemCount == 10 }
        // The first scroll runs while the outage is set, so its page request fails. The second
        // scroll, after the outage is cleared, must ask for that same page again.
        backend.outage = 0
        list.scrollToEnd()
        backend.outage = null
        list.scrollToEnd()
        waitUntil("second page") { list.adapter?.itemCount == 12 }
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        backend.outage = 0
        // A pull to refresh during an outage must still stop the spinner.
        swipe.pull()
        waitUntil("spinner stops") { !swipe.isRefreshing }
    }

    @Test
    fun menuScreensShowAGatewayErrorInsteadOfReadingNoBody() {
        signedIn()
        // Every screen reached below must show serverError for a 404 rather than read a missing
        // body.
        backend.outage = 404
        val main = start<MainScreen>().get()
        waitUntil("home") { snack(main) == serverError }
        for (item in listOf(R.id.nav_bid_history, R.id.nav_win_history, R.id.nav_contact_us, R.id.nav_rate, R.id.nav_profile)) {
            main.nav(item)
            waitUntil("screen $item") { snack(main) == serverError }
        }
        main.type(R.id.et_username, "meera")
        main.click(R.id.btn_update)
        waitUntil("profile update") { snack(main) == serverError }
        main.nav(R.id.nav_change_password)
        main.type(R.id.et_password, "secret")
        main.type(R.id.et_new_password, "better")
        main.type(R.id.et_new_confirm_password, "better")
        main.click(R.id.btn_update)
        waitUntil("password change") { snack(main) == serverError }
    }

    @Test
    fun aFailedReplyToAScreenAlreadyLeftIsDropped() {
        signedIn()
        val main = start<MainScreen>().get()
        // Gives the home screen's startup work a second on the looper before the outage begins.
        idle(1)
        backend.outage = 500
        // The screens are switched inside one block, and the test waits only for the snackbar of
        // the last one, contact us. The trailing idle lets the failed replies for the screens
        // already left arrive.
        backend.afterwards {
            for (item in listOf(R.id.nav_bid_history, R.id.nav_wallet, R.id.nav_rate, R.id.nav_profile, R.id.nav_contact_us)) main.nav(item)
        }
        waitUntil("contact us") { snack(main) == serverError }
        idle(1)
    }

    @Test
    fun notificationsListWhatWasStored() {
        signedIn(balance = 100)
        val notify = start<Notify>().get()
        val list = notify.findViewById<RecyclerView>(R.id.rv_notice)
        // Two notices are expected, newest first: the fund notice from signedIn's balance, then
        // Welcome.
        waitUntil("notices") { list.adapter?.itemCount == 2 }
        assertEquals("Points added", list.row(0).findViewById<TextView>(R.id.txt_title).text)
        assertEquals("100 points added to your wallet", list.row(0).findViewById<TextView>(R.id.txt_msg).text)
        assertEquals("Welcome", list.row(1).findViewById<TextView>(R.id.txt_title).text)
    }

    @Test
    fun profileUpdateRenamesTheUserAndTheDrawer() {
        val phone = signedIn()
        val main = main(R.id.nav_profile)
        // Waits for the phone field to fill and for the latest dialog to close before typing into
        // the fields.
        waitUntil("profile") { main.findViewById<TextView>(R.id.txt_phone).text == phone && latestDialog()?.isShowing != true }
        main.type(R.id.et_username, "meera")
        main.type(R.id.et_email, "meera@example.com")
        main.click(R.id.btn_update)
        waitUntil("updated") { snack(main) == "Profile updated" }
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("meera", header.findViewById<TextView>(R.id.txt_name).text)
        val user = userOf()
        assertEquals("meera", user.username)
        assertEquals("meera@example.com", user.email)
    }

    @Test
    fun changePasswordChecksFieldsAndOldPassword() {
        val phone = signedIn()
        val main = main(R.id.nav_change_password)
        // Empty fields are refused before any request, so the snackbar is read at once without
        // waiting.
        main.click(R.id.btn_update)
        assertEquals("Please Enter Valid Password", snack(main))
        main.type(R.id.et_password, "wrong")
        main.type(R.id.et_new_password, "better")
        main.type(R.id.et_new_confirm_password, "bettor")
        main.click(R.id.btn_update)
        assertEquals("New Password and Confirm Password are not same", snack(main))
        main.type(R.id.et_new_confirm_password, "better")
        main.click(R.id.btn_update)
        waitUntil("old refused") { snack(main) == "Old password is wrong" }
        main.type(R.id.et_password, "secret")
        main.click(R.id.btn_update)
        waitUntil("changed") { snack(main) == "Password changed successfully" }
        // A login with the new password through the API shows that the change reached the backend.
        assertEquals(false, ApiMain.getClient.login(phone, "better", "t", "d").execute().body()!!.error)
    }

    @Test
    fun contactUsOpensPhoneWhatsappAndTelegram() {
        signedIn()
        val main = main(R.id.nav_contact_us)
        waitUntil("settings") { main.findViewById<TextView>(R.id.et_phone).text.toString() == "9000000001" }
        main.click(R.id.et_phone)
        // Each tap must start an activity. nextStartedActivity consumes it, so each following
        // check sees only its own.
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9000000001", dial.dataString)
        main.click(R.id.et_whatsapp)
        assertEquals("https://api.whatsapp.com/send?phone=9000000002", shadowOf(main).nextStartedActivity.dataString)
        main.click(R.id.et_telegram)
        assertEquals("tg://resolve?domain=marketbids", shadowOf(main).nextStartedActivity.dataString)
    }
}
