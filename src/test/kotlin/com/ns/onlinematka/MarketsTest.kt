/*
 * Robolectric tests cover the market side of the app against the test backend. They check the home
 * list, banner pager and drawer on MainScreen, the chart and rate screens, and the flow from a
 * market row through GameType to BidPoint, where bids are validated, confirmed and paid from the
 * wallet. openMain waits until the three markets have loaded. pickType chains the row tap,
 * GameType's start and a tile tap, and returns either BidPoint's intent or the snackbar refusal.
 * Bids are checked both on screen and through the API client, so wallet balances and stored bid
 * types must agree.
 */
package com.ns.onlinematka

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Vibrator
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.GridView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.retroapi.responceData.ListData
import com.ns.onlinematka.screen.login.Login
import com.ns.onlinematka.screen.mainbid.BidPoint
import com.ns.onlinematka.screen.mainbid.ChartFrgmt
import com.ns.onlinematka.screen.mainbid.GameType
import com.ns.onlinematka.screen.mainbid.MainScreen
import com.ns.onlinematka.screen.mainmenu.HomeFrgmt
import com.ns.onlinematka.screen.mainmenu.RateFrgmt
import com.ns.onlinematka.screen.mainmenu.UserFragment
import com.ns.onlinematka.screen.starline.StarLine
import com.ns.onlinematka.screen.wallet.AddFundFrgmt
import com.ns.onlinematka.screen.wallet.WalletFrgmt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

class MarketsTest : AppTest() {
    /**
     * The fragment now in content_frame, which is whichever screen the drawer last picked.
     */
    private fun MainScreen.home() = supportFragmentManager.findFragmentById(R.id.content_frame)

    private fun openMain(): MainScreen {
        val main = start<MainScreen>().get()
        // Three market rows mark the home list as loaded; the tests index rows 0 to 2 and rely on
        // that count and order.
        waitUntil("markets") { main.findViewById<RecyclerView>(R.id.rv_list).adapter?.itemCount == 3 }
        return main
    }

    @Test
    fun homeShowsMarketsBannerBalanceAndHeader() {
        val phone = signedIn(balance = 500)
        val main = openMain()
        val list = main.findViewById<RecyclerView>(R.id.rv_list)
        // The balance shows with two decimals, so 500 appears as 500.00.
        waitUntil("balance") { main.findViewById<TextView>(R.id.txt_current_balance).text == "500.00" }
        assertEquals("MORNING MARKET", list.row(0).findViewById<TextView>(R.id.txt_name).text)
        // createdFromResId tells which drawable the status image was set from: row 0 is open and
        // row 2 is closed.
        assertEquals(R.drawable.ic_market_open, shadowOf((list.row(0).findViewById<ImageView>(R.id.img_status)).drawable).createdFromResId)
        assertEquals(R.drawable.ic_market_closed, shadowOf((list.row(2).findViewById<ImageView>(R.id.img_status)).drawable).createdFromResId)
        assertTrue(list.row(2).findViewById<TextView>(R.id.txt_open).text.startsWith("Open "))
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("user$phone", header.findViewById<TextView>(R.id.txt_name).text)
        assertEquals(phone, header.findViewById<TextView>(R.id.txt_number).text)
        assertTrue(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_wallet).isVisible)
        assertTrue(main.findViewById<NavigationView>(R.id.nav_view).menu.getItem(0).isChecked)

        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        waitUntil("banners") { pager.adapter?.count == 3 }
        val shown = pager.currentItem
        idle(4)
        // After four idle seconds the banner has advanced exactly one page, wrapping from the last
        // of three back to 0.
        assertEquals((shown + 1) % 3, pager.currentItem)

        // A closed market only vibrates.
        list.row(2).performClick()
        assertTrue(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun pullToRefreshReloadsHomeOnceAndStopsOnFailure() {
        signedIn()
        val main = openMain()
        val list = main.findViewById<RecyclerView>(R.id.rv_list)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        waitUntil("banners") { pager.adapter?.count == 3 }
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        val row = list.row(0)
        // The pull and the tap run inside one afterwards block, so the tap lands while the reload
        // is under way.
        backend.afterwards {
            swipe.pull()
            // A tap on a row of the list being reloaded opens nothing.
            row.performClick()
            assertNull(shadowOf(main).nextStartedActivity)
        }
        // The refresh ends with the three rows back and the spinner off. A single step after four
        // seconds, not two, fits the home having reloaded once.
        waitUntil("markets again") { list.adapter?.itemCount == 3 && !swipe.isRefreshing }
        val shown = pager.currentItem
        idle(4)
        assertEquals((shown + 1) % 3, pager.currentItem)

        // With backend.outage at 0, the pull must still end with the spinner stopped.
        backend.outage = 0
        swipe.pull()
        waitUntil("spinner stops") { !swipe.isRefreshing }
    }

    @Test
    fun bettingOffHidesWalletHistoriesAndMarkets() {
        val phone = signedIn()
        // The flag is changed on the backend's user record, so the screen learns of it only from
        // its own load.
        backend.user(phone).betting = "no"
        val main = openMain()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        waitUntil("betting off") { !menu.findItem(R.id.nav_wallet).isVisible }
        for (item in listOf(R.id.nav_bid_history, R.id.nav_win_history, R.id.nav_rate)) assertFalse(menu.findItem(item).isVisible)
        // The social row is hidden too, and a market tap starts nothing.
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_social).visibility)
        main.findViewById<RecyclerView>(R.id.rv_list).row(0).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun loginMessageShowsOnceAfterSignIn() {
        signedIn()
        // isAppLaunched false together with a loginMsg makes MainScreen show the message in an
        // AlertDialog and set the flag, so the message shows only once.
        helper.isAppLaunched = false
        helper.loginMsg = "Welcome aboard"
        start<MainScreen>()
        assertEquals("Welcome aboard", alert()!!.findViewById<TextView>(android.R.id.message)!!.text)
        assertTrue(helper.isAppLaunched)
    }

    @Test
    fun homeButtonsSwitchAndWhatsappUseTheirTargets() {
        val token = signedIn().let { helper.auth!! }
        val main = openMain()
        val switch = main.findViewById<Switch>(R.id.notify_toggle)
        // The switch must first show as on; a tap must then reach the backend, whose notiStatus
        // becomes 0.
        waitUntil("switch state") { switch.isChecked }
        switch.performClick()
        waitUntil("notification off") {
            userOf(token).notiStatus == "0"
        }

        main.click(R.id.ll_whatsapp)
        waitUntil("whatsapp") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("https://api.whatsapp.com/send?phone=9000000002", shadowOf(main).nextStartedActivity.dataString)

        main.click(R.id.btn_starline)
        next<StarLine>(main)

        main.click(R.id.btn_add_fund)
        idle()
        val wallet = main.home() as WalletFrgmt
        // Add Fund opens the wallet on its second tab, index 1, which holds AddFundFrgmt.
        assertEquals(1, wallet.requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
        assertTrue(wallet.childFragmentManager.findFragmentById(R.id.content_frame_sub) is AddFundFrgmt)
    }

    @Test
    fun drawerTitlesBackExitLogoutShareAndRateApp() {
        signedIn()
        val main = openMain()
        main.nav(R.id.nav_profile)
        assertTrue(main.home() is UserFragment)
        assertEquals(main.getString(R.string.profile), main.findViewById<TextView>(R.id.toolbar_title).text)
        // Selecting an item also closes the drawer.
        assertFalse(main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(main.findViewById<View>(R.id.nav_view)))

        // Back from a drawer screen returns to the home fragment. Back on home asks to exit, and
        // No keeps the activity running.
        main.onBackPressed()
        idle()
        assertTrue(main.home() is HomeFrgmt)
        main.onBackPressed()
        val exit = latestDialog()!!
        exit.findViewById<View>(R.id.btn_no).performClick()
        assertFalse(main.isFinishing)

        main.nav(R.id.nav_share)
        waitUntil("share") { shadowOf(main).peekNextStartedActivity() != null }
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text travels inside the chooser as EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Play the markets with me: install the app.", share.getStringExtra(Intent.EXTRA_TEXT))

        main.nav(R.id.nav_rate_app)
        assertEquals("market://details?id=com.ns.onlinematka", shadowOf(main).nextStartedActivity.dataString)

        main.nav(R.id.nav_logout)
        // Confirming logout clears isLogin and opens Login.
        latestDialog()!!.findViewById<View>(R.id.btn_submit).performClick()
        assertFalse(helper.isLogin)
        next<Login>(main)
    }

    @Test
    fun chartAndRatesFillFromTheStandIn() {
        signedIn()
        // Both of today's results are declared for market 3, which is shown in row 2. The chart's
        // seventh cell, index 6, must show them with the jodi between them.
        backend.declare(3, "open", "128")
        backend.declare(3, "close", "469")
        val main = openMain()
        main.findViewById<RecyclerView>(R.id.rv_list).row(2).findViewById<View>(R.id.img_chart).performClick()
        idle()
        val chart = main.home() as ChartFrgmt
        val grid = chart.requireView().findViewById<GridView>(R.id.idGRV)
        waitUntil("chart") { grid.adapter?.count == 7 }
        val today = grid.adapter.getView(6, null, grid)
        assertEquals("128", today.findViewById<TextView>(R.id.txt_left).text)
        assertEquals("19", today.findViewById<TextView>(R.id.txt_center).text)
        assertEquals("469", today.findViewById<TextView>(R.id.txt_right).text)
        assertEquals("Night Market Result Chart", chart.requireView().findViewById<TextView>(R.id.txt_result).text)

        main.nav(R.id.nav_rate)
        // rvRate is read straight off the fragment. Seven rate rows are expected, the first being
        // Single Digit at 1 : 9.
        val rates = (main.home() as RateFrgmt).rvRate
        waitUntil("rates") { rates.adapter?.itemCount == 7 }
        assertEquals("Single Digit", rates.row(0).findViewById<TextView>(R.id.txt_name).text)
        assertEquals("1 : 9", rates.row(0).findViewById<TextView>(R.id.txt_rate).text)
    }

    /** Opens GameType for the market in that row and taps the type's tile; returns BidPoint's intent, or null and the refusal. */
    private fun pickType(main: MainScreen, row: Int, tile: Int): Pair<Intent?, String?> {
        main.findViewById<RecyclerView>(R.id.rv_list).row(row).performClick()
        // next() asserts that GameType was started and yields its intent, which start() then
        // launches, since Robolectric only records started activities.
        val type = start<GameType>(next<GameType>(main)).get()
        var refusal: String? = null
        // The tile is tapped on each polling round until an activity starts or a snackbar appears;
        // the snackbar's text becomes the refusal, and snack() removes the bar it reads.
        waitUntil("types") { type.click(tile); shadowOf(type).peekNextStartedActivity() != null || snack(type).also { refusal = it } != null }
        // On a refusal, nextStartedActivity is null, so the pair is null and the text.
        return shadowOf(type).nextStartedActivity to refusal
    }

    /**
     * Fills the given fields, sets the points and taps Process, which adds a row to the pending
     * bid list.
     */
    private fun BidPoint.addBid(fields: Map<Int, String>, points: String) {
        fields.forEach { (id, text) -> type(id, text) }
        type(R.id.et_points, points)
        click(R.id.btn_process)
    }

    @Test
    fun everyBidTypeIsPlacedAndPaidFromTheWallet() {
        signedIn(balance = 1000)
        val token = helper.auth!!
        val main = openMain()
        val bids = listOf(
            R.id.img_single_digit to mapOf(R.id.et_open_digit to "5"),
            R.id.img_jodi_digit to mapOf(R.id.et_open_digit to "12"),
            R.id.img_single_pana to mapOf(R.id.et_open_pana to "123"),
            R.id.img_double_pana to mapOf(R.id.et_open_pana to "112"),
            R.id.img_triple_pana to mapOf(R.id.et_open_pana to "777"),
            R.id.img_half_sangam to mapOf(R.id.et_open_digit to "1", R.id.et_close_pana to "128"),
            R.id.img_full_sangam to mapOf(R.id.et_open_pana to "128", R.id.et_close_pana to "370"),
        )
        // The expected wallet drops by 100 for each bid, so seven bids from 1000 leave 300.
        var balance = 1000
        for ((tile, fields) in bids) {
            val bidPoint = start<BidPoint>(pickType(main, 0, tile).first).get()
            // Each BidPoint must show the current wallet with two decimals before its bid is made.
            waitUntil("wallet") { bidPoint.findViewById<TextView>(R.id.txt_current_balance).text == "$balance.00" }
            // An adapter set on the open-digit field marks that its number list has loaded, and
            // the bid waits for it.
            waitUntil("numbers") { bidPoint.findViewById<AutoCompleteTextView>(R.id.et_open_digit).adapter != null }
            bidPoint.addBid(fields, "100")
            waitUntil("bid added") { bidPoint.findViewById<View>(R.id.btn_submit).visibility == View.VISIBLE }
            bidPoint.click(R.id.btn_submit)
            waitUntil("confirm") { latestDialog()?.findViewById<TextView>(R.id.txt_wallet_after) != null }
            val confirm = latestDialog()!!
            // The confirm dialog shows one bid, a total of 100, and the wallet before and after,
            // for example 1000 then 900 on the first pass.
            assertEquals("1", confirm.findViewById<TextView>(R.id.txtBids).text)
            assertEquals("100", confirm.findViewById<TextView>(R.id.txt_total_bid).text)
            assertEquals("$balance", confirm.findViewById<TextView>(R.id.txt_wallet_before).text)
            assertEquals("${balance - 100}", confirm.findViewById<TextView>(R.id.txt_wallet_after).text)
            confirm.findViewById<View>(R.id.btn_submit).performClick()
            balance -= 100
            waitUntil("success") { alert()?.findViewById<TextView>(android.R.id.message)?.text == "Bid placed successfully" }
            assertEquals("$balance", balanceOf(token))
            // The negative button of the success alert closes BidPoint.
            alert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            idle()
            assertTrue(bidPoint.isFinishing)
        }
        val today = LocalDate.now().toString()
        // The API's bid history for today, page 1, lists the seven bids newest first, the reverse
        // of the order in which they were placed.
        val placed = ApiMain.getClient.bidHistory("Bearer $token", "1", today, today).execute().body()!!.data!!.result!!.data!!
        assertEquals(listOf("Full Sangam", "Half Sangam", "Triple Pana", "Double Pana", "Single Pana", "Jodi Digit", "Single Digit"), placed.map { it!!.type })
    }

    @Test
    fun bidChecksPointsDigitsAndBalance() {
        signedIn(balance = 150)
        val main = openMain()
        val bidPoint = start<BidPoint>(pickType(main, 0, R.id.img_single_digit).first).get()
        waitUntil("wallet") { bidPoint.findViewById<TextView>(R.id.txt_current_balance).text == "150.00" }
        waitUntil("numbers") { bidPoint.findViewById<AutoCompleteTextView>(R.id.et_open_digit).adapter != null }
        // Empty points and 10001 are both refused as points before any digit is entered.
        bidPoint.addBid(emptyMap(), "")
        assertEquals("Please Enter Valid Points", snack(bidPoint))
        bidPoint.addBid(emptyMap(), "10001")
        assertEquals("Please Enter Valid Points", snack(bidPoint))
        // 55 is not a single digit, so the bid is refused with Digit not Allowed.
        bidPoint.addBid(mapOf(R.id.et_open_digit to "55"), "100")
        waitUntil("digit refused") { snack(bidPoint) == "Digit not Allowed" }
        bidPoint.addBid(mapOf(R.id.et_open_digit to "5"), "100")
        waitUntil("first bid") { bidPoint.findViewById<RecyclerView>(R.id.rv_bid).adapter!!.itemCount == 1 }
        // With 100 of the 150 already taken by the pending row, a second bid of 100 exceeds the
        // wallet and is refused, leaving one row.
        bidPoint.addBid(mapOf(R.id.et_open_digit to "6"), "100")
        waitUntil("balance refused") { snack(bidPoint) == "Not that much balance" }
        assertEquals(1, bidPoint.findViewById<RecyclerView>(R.id.rv_bid).adapter!!.itemCount)
        assertFalse(bidPoint.findViewById<RadioButton>(R.id.close).isEnabled)

        // A second tap on the remove icon of a row already going finds no row to remove.
        val remove = bidPoint.findViewById<RecyclerView>(R.id.rv_bid).row(0).findViewById<View>(R.id.img_close)
        remove.performClick()
        remove.performClick()
        assertEquals(0, bidPoint.findViewById<RecyclerView>(R.id.rv_bid).adapter!!.itemCount)
        // With no rows left, Submit hides again.
        assertEquals(View.GONE, bidPoint.findViewById<View>(R.id.btn_submit).visibility)
    }

    @Test
    fun marketPastItsOpenTakesOnlyCloseBids() {
        signedIn(balance = 150)
        val main = openMain()
        // The market in row 1 is past its open time, so Jodi Digit, which needs the open session,
        // is refused and no activity starts.
        val (started, refusal) = pickType(main, 1, R.id.img_jodi_digit)
        assertNull(started)
        assertEquals("Open Session is close now. you can't place bid!", refusal)

        // Single Digit is still allowed, but BidPoint forces the close session: close is checked,
        // open is disabled, and only the close-digit field is shown.
        val bidPoint = start<BidPoint>(pickType(main, 1, R.id.img_single_digit).first).get()
        assertTrue(bidPoint.findViewById<RadioButton>(R.id.close).isChecked)
        assertFalse(bidPoint.findViewById<RadioButton>(R.id.open).isEnabled)
        assertEquals(View.VISIBLE, bidPoint.findViewById<View>(R.id.tly_close_digit).visibility)
        assertEquals(View.GONE, bidPoint.findViewById<View>(R.id.tly_open_digit).visibility)

        // Half Sangam's screen made again past the open time keeps the open pana that its close bid needs.
        val intent = pickType(main, 0, R.id.img_half_sangam).first!!
        (intent.getSerializableExtra("GameDetails") as ListData.Data.ResultItem).openTime = "00:00"
        val sangam = start<BidPoint>(intent).get()
        assertTrue(sangam.findViewById<RadioButton>(R.id.close).isChecked)
        assertEquals(View.VISIBLE, sangam.findViewById<View>(R.id.tly_open_pana).visibility)
        assertEquals(View.VISIBLE, sangam.findViewById<View>(R.id.tly_close_digit).visibility)
        waitUntil("numbers") { sangam.findViewById<AutoCompleteTextView>(R.id.et_open_digit).adapter != null }
        // A half sangam in the close session is an open pana with a close digit, and that bid is
        // accepted.
        sangam.addBid(mapOf(R.id.et_open_pana to "128", R.id.et_close_digit to "5"), "100")
        waitUntil("bid added") { sangam.findViewById<View>(R.id.btn_submit).visibility == View.VISIBLE }
    }

    @Test
    fun marketScreensShowAGatewayErrorInsteadOfReadingNoBody() {
        signedIn()
        val main = openMain()
        main.findViewById<RecyclerView>(R.id.rv_list).row(0).performClick()
        val gameType = next<GameType>(main)
        // The outage is set after GameType's intent is captured but before the screen starts, so
        // its loads meet the 502.
        backend.outage = 502
        val types = start<GameType>(gameType).get()
        waitUntil("game details and types") { snack(types) == serverError }

        main.findViewById<RecyclerView>(R.id.rv_list).row(0).findViewById<View>(R.id.img_chart).performClick()
        waitUntil("chart") { snack(main) == serverError }
        // Share also waits on a server reply here; when that reply fails, it shows serverError and
        // starts no chooser.
        main.nav(R.id.nav_share)
        waitUntil("share") { snack(main) == serverError }
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
