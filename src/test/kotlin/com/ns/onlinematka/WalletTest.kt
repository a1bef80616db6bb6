/*
 * Robolectric tests that drive the wallet section of MainScreen. Going by how these tests use its
 * tab layout, the tabs are history (0), add fund (1), withdraw (2) and transfer (3). Most tests
 * sign a user in, seed data straight through ApiMain's client, open the wallet on one tab, and
 * then type and click as a user would. Backend answers arrive asynchronously, so those results are
 * polled with waitUntil, while checks made before any call are asserted at once. Outcomes are read
 * from the snackbar, from views and lists, and from balances and user records fetched from the
 * backend.
 */
package com.ns.onlinematka

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chaos.view.PinView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.screen.mainbid.MainScreen
import com.ns.onlinematka.screen.wallet.UPIFrgmt
import com.ns.onlinematka.screen.wallet.WalletFrgmt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WalletTest : AppTest() {
    /** MainScreen on the wallet, on the given tab. */
    private fun wallet(tab: Int): MainScreen {
        val main = start<MainScreen>().get()
        main.nav(R.id.nav_wallet)
        // getTabAt gives null for an index past the last tab, and the !! then throws, so a bad
        // index fails the test here.
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        // Lets the selected tab's fragment come up before the caller looks up its views.
        idle()
        return main
    }

    private fun MainScreen.tab(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.content_frame) as WalletFrgmt).childFragmentManager.findFragmentById(R.id.content_frame_sub)!!

    @Test
    fun historyShowsCreditsAndDebitsAndTheBalance() {
        signedIn(balance = 500)
        // The bid is placed through the API before the screen opens, so the history loads it
        // together with the opening credit; execute runs the call synchronously.
        ApiMain.getClient.createBid("Bearer ${helper.auth}", 1, 1, """[{"session":"open","open_digit":"1","points":"40"}]""").execute()
        val main = wallet(0)
        val list = main.findViewById<RecyclerView>(R.id.rv_wallet_history)
        waitUntil("history") { list.adapter?.itemCount == 2 }
        waitUntil("balance") { main.findViewById<TextView>(R.id.txt_current_balance).text == "460.00" }
        // Rows come newest first: the 40-point bid is row 0 and the 500 credit is row 1, which
        // gives 500 − 40 = 460.00 as the balance above.
        val debit = list.row(0).findViewById<TextView>(R.id.txt_balance)
        assertEquals("-40", debit.text)
        assertEquals(main.getColor(R.color.red), debit.currentTextColor)
        val credit = list.row(1).findViewById<TextView>(R.id.txt_balance)
        assertEquals("+500", credit.text)
        assertEquals(main.getColor(R.color.green), credit.currentTextColor)
        assertEquals("My Wallet", main.findViewById<TextView>(R.id.toolbar_title).text)
    }

    @Test
    fun addFundChecksAmountPaysByUpiAndCreditsOnSuccess() {
        signedIn()
        val token = helper.auth!!
        val main = wallet(1)
        main.click(R.id.btn_add_fund)
        // An empty amount is refused at once, while the minimum check below has to be awaited.
        assertEquals("Please Enter Valid Point", snack(main))
        main.type(R.id.et_points, "50")
        main.click(R.id.btn_add_fund)
        waitUntil("minimum") { snack(main) == "Minimum amount should be 100 or more" }

        main.click(R.id.btn_500)
        assertEquals("500", main.findViewById<TextView>(R.id.et_points).text.toString())
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no installed activity resolves, and that is what makes the app report Google Pay as not
        // installed. Turning it off again lets the next start be recorded even though nothing
        // resolves it.
        shadowOf(app).checkActivities(true)
        main.click(R.id.img_gpay)
        main.click(R.id.btn_add_fund)
        waitUntil("not installed") { snack(main) == "Google Pay not installed on you device" }
        shadowOf(app).checkActivities(false)

        main.click(R.id.btn_add_fund)
        // Peeking leaves the intent queued, so the next line can still take it.
        waitUntil("upi intent") { shadowOf(main).peekNextStartedActivityForResult() != null }
        val pay = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.google.android.apps.nbu.paisa.user", pay.intent.`package`)
        // The UPI link carries the payee from settings in pa and the chosen amount in am.
        assertEquals("market@okbank", pay.intent.data!!.getQueryParameter("pa"))
        assertEquals("500", pay.intent.data!!.getQueryParameter("am"))

        // A cancelled payment with no data is reported at once, without waiting on the backend.
        shadowOf(main).receiveResult(pay.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Payment Failed , Please try again", snack(main))
        main.click(R.id.btn_add_fund)
        waitUntil("second upi intent") { shadowOf(main).peekNextStartedActivityForResult() != null }
        val again = shadowOf(main).nextStartedActivityForResult
        // Only this successful response should make the app credit the wallet; the balance is then
        // read from the backend with the token kept at the start.
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_OK, Intent().putExtra("response", "txnId=T42&responseCode=00&Status=SUCCESS"))
        waitUntil("credited") { balanceOf(token) == "500" }
        waitUntil("credit shown") { snack(main) != null }

        // A payment app that answers OK with no result, and a payment that can't be recorded, are both told.
        main.click(R.id.btn_500)
        for (answer in listOf(null, Intent().putExtra("response", "txnId=T43&Status=SUCCESS"))) {
            main.click(R.id.btn_add_fund)
            waitUntil("upi intent") { shadowOf(main).peekNextStartedActivityForResult() != null }
            // The first answer carries no data and needs no backend. The second is sent while
            // outage is 0, so the attempt to record it gets no answer, and the last wait expects
            // the app's internet message for it.
            backend.outage = if (answer == null) null else 0
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)
        }
        waitUntil("not recorded") { snack(main) == main.getString(R.string.internet_msg) }
    }

    private fun withdrawScreen(paytm: String?): MainScreen {
        // Wallet type 1 is saved for the signed-in user before the tab opens, and the test then
        // expects it listed as Paytm.
        if (paytm != null) ApiMain.getClient.walletsNumber("Bearer ${helper.auth}", "1", paytm).execute()
        val main = wallet(2)
        // The withdraw window text appears only once the tab has its data, so the checks that
        // follow don't race the load.
        waitUntil("window") { main.findViewById<TextView>(R.id.txt_open_time).text.startsWith("Open ") }
        return main
    }

    @Test
    fun withdrawChecksAndRequestsToTheChosenNumber() {
        signedIn(balance = 1000)
        val token = helper.auth!!
        val main = withdrawScreen("9876543210")
        val spinner = main.findViewById<Spinner>(R.id.spn_payment)
        // Paytm entries read "Paytm (number)" with a space, unlike the Google Pay form checked at
        // the end of the next test.
        assertEquals("Paytm (9876543210)", spinner.adapter.getItem(0))

        assertEquals("Paytm (9876543210)", main.findViewById<TextView>(R.id.et_payment).text.toString())
        main.type(R.id.et_points, "2000")
        main.click(R.id.btn_withdraw_fund)
        // 2000 against a balance of 1000 is refused for balance; the minimum of 500 is then
        // reached by trying 100 below.
        waitUntil("balance") { snack(main) == "Not that much balance" }
        main.type(R.id.et_points, "100")
        main.click(R.id.btn_withdraw_fund)
        waitUntil("minimum") { snack(main) == "Minimum amount should be 500 or more" }
        main.type(R.id.et_points, "500")
        main.click(R.id.btn_withdraw_fund)
        waitUntil("requested") { snack(main) == "Withdraw request sent" }
        // Read straight after the snack: 1000 − 500 leaves 500, and the second request below
        // leaves 0.
        assertEquals("500", balanceOf(token))
        main.type(R.id.et_points, "500")
        main.click(R.id.btn_withdraw_fund)
        waitUntil("requested again") { snack(main) == "Withdraw request sent" }
        val history = main.findViewById<RecyclerView>(R.id.rv_withdraw_history)
        waitUntil("pending") { history.adapter?.itemCount == 2 }
        waitUntil("balance reloaded") { helper.balance == "0" }
        // One saved number gives one option; the withdraw requests add no entries.
        assertEquals(1, spinner.adapter.count)
        assertEquals("Pending", history.row(0).findViewById<TextView>(R.id.txt_label).text)
        assertEquals("Payment Method: Paytm", history.row(0).findViewById<TextView>(R.id.txt_history_details).text)
    }

    @Test
    fun upiNumberIsVerifiedByOtpAndSaved() {
        val phone = signedIn()
        val main = withdrawScreen(null)
        main.type(R.id.et_points, "600")
        main.click(R.id.btn_withdraw_fund)
        // With no number saved, the request is refused at once.
        assertEquals("Please Enter Phone Number First", snack(main))
        main.click(R.id.img_gpay)
        idle()
        // single fails unless exactly one UPIFrgmt sheet is on screen.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<UPIFrgmt>().single()
        val view = sheet.requireView()
        view.findViewById<TextView>(R.id.et_phone).text = "12345"
        view.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("Please Enter Phone Number", snack(main))
        view.findViewById<TextView>(R.id.et_phone).text = "9123456780"
        view.findViewById<View>(R.id.btn_submit).performClick()
        // The code is read from inbox under the signed-in user's phone, not under the number typed
        // into the sheet.
        waitUntil("otp dialog") { latestDialog()?.findViewById<PinView>(R.id.pinView) != null && inbox.containsKey(phone) }
        val dialog = latestDialog()!!
        dialog.findViewById<PinView>(R.id.pinView).setText(otp(phone))
        // The first submit fails with a gateway error. The retry reuses the same dialog and code,
        // so a failed submit must leave both usable.
        backend.outage = 404
        dialog.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("gateway error") { snack(main) == serverError }
        backend.outage = null
        dialog.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("saved") { snack(main) == "Number saved" }
        val user = userOf()
        assertEquals("9123456780", user.googlepayNumber)

        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        idle()
        // Google Pay entries have no space before the bracket.
        waitUntil("spinner") { main.findViewById<Spinner>(R.id.spn_payment).adapter?.getItem(0) == "Google Pay(9123456780)" }
    }

    @Test
    fun bankDetailsNeedMatchingAccountNumbers() {
        signedIn()
        val main = withdrawScreen(null)
        main.click(R.id.img_bank)
        idle()
        val fields = mapOf(R.id.et_username to "Meera", R.id.et_account_number to "12345678", R.id.et_confirm_account_number to "12345679",
            R.id.et_ifsc_code to "BANK0001", R.id.et_bank_name to "First Bank", R.id.et_bank_address to "Main Road")
        fields.forEach { (id, text) -> main.type(id, text) }
        main.click(R.id.btn_submit)
        // The mismatch is caught before anything is saved, as the null account number shows.
        assertEquals("Account Numbers do not match", snack(main))
        assertNull(userOf().accountNumber)
        // A trailing space on one field still counts as matching; the stored number is compared
        // trimmed, so either form passes.
        main.type(R.id.et_account_number, "12345678 ")
        main.type(R.id.et_confirm_account_number, "12345678")
        main.click(R.id.btn_submit)
        waitUntil("saved") { snack(main) == "Bank details updated" }
        val user = userOf()
        assertEquals("12345678", user.accountNumber!!.trim())
        assertEquals("Main Road", user.branchAddress)
    }

    @Test
    fun walletScreensShowAGatewayErrorInsteadOfReadingNoBody() {
        val phone = signedIn(balance = 1000)
        // Set before the screen opens, so every load below fails; each tab must then show
        // serverError rather than try to read the missing body.
        backend.outage = 404
        val main = wallet(0)
        waitUntil("history") { snack(main) == serverError }
        for (tab in listOf(2, 3)) {
            main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
            idle()
            waitUntil("tab $tab") { snack(main) == serverError }
        }
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        idle()
        main.type(R.id.et_points, "500")
        main.click(R.id.btn_add_fund)
        waitUntil("add fund settings") { snack(main) == serverError }

        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        idle()
        // Typing a number starts the recipient lookup by itself; the user's own phone serves here
        // because the call fails anyway.
        main.type(R.id.et_number, phone)
        waitUntil("recipient lookup") { snack(main) == serverError }
        main.type(R.id.et_points, "300")
        main.click(R.id.btn_transfer_fund)
        waitUntil("transfer") { snack(main) == serverError }
    }

    @Test
    fun transferTabIsInertWhileTransferIsOff() {
        val phone = signedIn()
        // Only the backend's record is changed; the wait below makes sure the app has fetched it
        // before the wallet opens.
        backend.user(phone).transfer = "no"
        val main = start<MainScreen>().get()
        waitUntil("flag") { helper.isTransfer == "no" }
        main.nav(R.id.nav_wallet)
        assertFalse(main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.view.isClickable)
    }

    @Test
    fun transferShowsRecipientAndMovesPoints() {
        val friend = signedIn()
        // The friend's token is kept because signing in the second user replaces helper.auth.
        val friendToken = helper.auth!!
        signedIn(balance = 1000)
        val token = helper.auth!!
        val main = wallet(3)
        main.type(R.id.et_number, friend)
        waitUntil("recipient") { main.findViewById<TextView>(R.id.txt_contact_name).visibility == View.VISIBLE }
        assertEquals("user$friend", main.findViewById<TextView>(R.id.txt_contact_name).text)
        // An unknown number hides the name, and typing the friend's number again must show it
        // anew.
        main.type(R.id.et_number, "9999999999")
        waitUntil("no recipient") { main.findViewById<TextView>(R.id.txt_contact_name).visibility == View.GONE }
        main.type(R.id.et_number, friend)
        waitUntil("recipient again") { main.findViewById<TextView>(R.id.txt_contact_name).visibility == View.VISIBLE }
        // 99999999999 is past Int.MAX_VALUE (2147483647) and gets the same immediate refusal as an
        // empty amount.
        main.type(R.id.et_points, "99999999999")
        main.click(R.id.btn_transfer_fund)
        assertEquals("Please Enter Valid Point", snack(main))
        main.type(R.id.et_points, "50")
        main.click(R.id.btn_transfer_fund)
        waitUntil("minimum") { snack(main) == "Minimum amount should be 100 or more" }
        main.type(R.id.et_points, "300")
        main.click(R.id.btn_transfer_fund)
        waitUntil("sent") { snack(main) == "Points transferred" }
        // 1000 − 300 leaves 700 for the sender, and 0 + 300 gives the friend 300; the toolbar then
        // shows the sender's new balance with two decimals.
        assertEquals("700", balanceOf(token))
        assertEquals("300", balanceOf(friendToken))
        waitUntil("toolbar") { main.findViewById<TextView>(R.id.txt_current_balance).text == "700.00" }
    }
}
