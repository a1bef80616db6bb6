/*
 * Exercises the Starline screens against the test backend: the slot lobby, the type list, the bid
 * screen, the chart, and the bid and win histories. lobby and bidScreen walk the normal path from
 * the lobby to a bid screen, waiting at each step for data to load. add enters one bid line on
 * that screen. Tests read RecyclerView rows, snackbars and dialogs. They set backend.outage to
 * make calls fail and use backend.declare to publish a result, so that wins and balances can be
 * checked.
 */
package com.ns.onlinematka

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Vibrator
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ns.onlinematka.retroapi.ApiMain
import com.ns.onlinematka.screen.starline.BidHistory
import com.ns.onlinematka.screen.starline.StarLine
import com.ns.onlinematka.screen.starline.StarLineBidPoint
import com.ns.onlinematka.screen.starline.StarLineChart
import com.ns.onlinematka.screen.starline.StarLineList
import com.ns.onlinematka.screen.starline.WinHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StarlineTest : AppTest() {
    private fun lobby(): StarLine {
        val lobby = start<StarLine>().get()
        // The backend offers five slots; later tests expect row 0 to be closed and row 4 open.
        waitUntil("slots") { lobby.findViewById<RecyclerView>(R.id.rv_list).adapter?.itemCount == 5 }
        return lobby
    }

    /** Opens the slot in that lobby row and taps a type; returns the bid screen. */
    private fun bidScreen(lobby: StarLine, row: Int, tile: Int): StarLineBidPoint {
        lobby.findViewById<RecyclerView>(R.id.rv_list).row(row).performClick()
        // next returns the intent the lobby started, and start opens the list with it so the slot
        // extra arrives.
        val list = start<StarLineList>(next<StarLineList>(lobby)).get()
        // The tap is repeated on every poll until it starts a screen, so it is retried until the
        // types have loaded.
        waitUntil("types") { list.click(tile); shadowOf(list).peekNextStartedActivity() != null }
        val bid = start<StarLineBidPoint>(next<StarLineBidPoint>(list)).get()
        // A set adapter on the number field marks the point where bids can be entered.
        waitUntil("numbers") { bid.findViewById<AutoCompleteTextView>(R.id.et_open_digit).adapter != null }
        return bid
    }

    /**
     * Each call either adds one line or shows a refusal in a snackbar.
     */
    private fun StarLineBidPoint.add(field: Int, number: String, points: String) {
        type(field, number)
        type(R.id.et_points, points)
        click(R.id.btn_process)
    }

    @Test
    fun lobbyShowsSlotsRatesAndOpensHistoriesAndChart() {
        signedIn()
        val lobby = lobby()
        val slots = lobby.findViewById<RecyclerView>(R.id.rv_list)
        assertEquals("Market Closed", slots.row(0).findViewById<TextView>(R.id.txt_market_status).text)
        assertEquals("Market Open", slots.row(4).findViewById<TextView>(R.id.txt_market_status).text)
        // A closed slot shows its result as three digits, a dash and one digit.
        assertTrue(slots.row(0).findViewById<TextView>(R.id.txt_market_info).text.matches(Regex("\\d{3}-\\d")))
        slots.row(0).performClick()
        // Tapping a closed slot only vibrates and starts nothing.
        assertTrue(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
        assertNull(shadowOf(lobby).nextStartedActivity)

        val rates = lobby.findViewById<RecyclerView>(R.id.rv_rate)
        waitUntil("rates") { rates.adapter?.itemCount == 4 }
        assertEquals("1 : 140", rates.row(1).findViewById<TextView>(R.id.txt_rate).text)

        lobby.click(R.id.btn_bid_history)
        next<BidHistory>(lobby)
        lobby.click(R.id.btn_win_history)
        next<WinHistory>(lobby)
        // The chart opens from the options menu, not from a button.
        shadowOf(lobby).clickMenuItem(R.id.menu_chart)
        next<StarLineChart>(lobby)
    }

    @Test
    fun typeListLeavesOnceTheSlotHasOpened() {
        signedIn()
        // The second slot opened half an hour ago.
        val slot = ApiMain.getClient.starlineGameList("Bearer ${helper.auth}").execute().body()!!.data!!.result!![1]
        // The slot is handed over as GameDetails, as the lobby would, and no tap follows.
        val list = start<StarLineList>(Intent(app, StarLineList::class.java).putExtra("GameDetails", slot)).get()
        waitUntil("left") { list.isFinishing }
    }

    @Test
    fun starlineBidIsCheckedPlacedAndPaid() {
        signedIn(balance = 300)
        val token = helper.auth!!
        // Row 4 is the open slot, and the single pana tile shows the pana field checked below.
        val bid = bidScreen(lobby(), 4, R.id.img_single_pana)
        assertEquals(View.VISIBLE, bid.findViewById<View>(R.id.tly_open_pana).visibility)
        bid.add(R.id.et_open_pana, "999", "100")
        waitUntil("refused") { snack(bid) == "Digit not Allowed" }
        // 999 is refused as not allowed, and 400 points is more than the 300 balance.
        bid.add(R.id.et_open_pana, "123", "400")
        waitUntil("balance") { snack(bid) == "Not that much balance" }
        bid.add(R.id.et_open_pana, "123", "250")
        waitUntil("added") { bid.findViewById<View>(R.id.btn_submit).visibility == View.VISIBLE }
        bid.click(R.id.btn_submit)
        waitUntil("success") { alert()?.findViewById<TextView>(android.R.id.message)?.text == "Bid placed successfully" }
        // After the bid, 300 − 250 = 50 must show on screen and on the backend.
        waitUntil("wallet") { bid.findViewById<TextView>(R.id.txt_current_balance).text == "50.00" }
        assertEquals("50", balanceOf(token))
        alert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    }

    @Test
    fun starlineScreensShowAGatewayErrorInsteadOfReadingNoBody() {
        signedIn()
        // The slot is read before the outage, because the list needs it as an extra.
        val slot = ApiMain.getClient.starlineGameList("Bearer ${helper.auth}").execute().body()!!.data!!.result!![4]
        backend.outage = 502
        val lobby = start<StarLine>().get()
        waitUntil("lobby") { snack(lobby) == serverError }
        val list = start<StarLineList>(Intent(app, StarLineList::class.java).putExtra("GameDetails", slot)).get()
        waitUntil("types and details") { snack(list) == serverError }
        // Each screen is opened in turn, and the wait is named after its class so a timeout shows
        // which one failed.
        for (open in listOf({ start<StarLineChart>().get() }, { start<BidHistory>().get() }, { start<WinHistory>().get() })) {
            val screen = open()
            waitUntil(screen.javaClass.simpleName) { snack(screen) == serverError }
        }
    }

    @Test
    fun historiesAskAgainForAPageThatFailed() {
        signedIn(balance = 300)
        ApiMain.getClient.starlineCreateBid("Bearer ${helper.auth}", 15, 1,
            (1..12).joinToString(",", "[", "]") { """{"open_digit":"7","open_pana":"","points":"10"}""" }).execute()
        // The test expects every digit 7 bid to win under result 124, so WinHistory also pages 10
        // then 12.
        backend.declare(15, "open", "124")
        for (open in listOf({ start<BidHistory>().get() }, { start<WinHistory>().get() })) {
            val screen = open()
            val rows = screen.findViewById<RecyclerView>(R.id.rv_bid_win_history)
            waitUntil("first page") { rows.adapter?.itemCount == 10 }
            // The first scroll's page request fails under the outage; once the outage is cleared,
            // the second scroll must ask again, reaching 12 rows.
            backend.outage = 0
            rows.scrollToEnd()
            backend.outage = null
            rows.scrollToEnd()
            waitUntil("second page") { rows.adapter?.itemCount == 12 }
            val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
            backend.outage = 0
            swipe.pull()
            // A pull that fails must still stop the spinner.
            waitUntil("spinner stops") { !swipe.isRefreshing }
            backend.outage = null
        }
    }

    @Test
    fun chartShowsSlotsAndDays() {
        signedIn()
        val chart = start<StarLineChart>().get()
        val rows = chart.findViewById<RecyclerView>(R.id.rv_chart)
        // Eight rows are expected, with row 0 as the header of five slot cells and each day row
        // also holding five.
        waitUntil("chart") { rows.adapter?.itemCount == 8 }
        val header = rows.row(0).findViewById<RecyclerView>(R.id.sub_grid)
        assertEquals(5, header.adapter!!.itemCount)
        val firstDay = rows.row(1)
        assertEquals(5, firstDay.findViewById<RecyclerView>(R.id.sub_grid).adapter!!.itemCount)
        // The date is split over two lines, so it contains a dash followed by a line break.
        assertTrue(firstDay.findViewById<TextView>(R.id.txt_date).text.contains("-\n"))
    }

    @Test
    fun bidAndWinHistoriesListTodaysBidsAndWins() {
        signedIn(balance = 300)
        val token = helper.auth!!
        val slot = 15
        ApiMain.getClient.starlineCreateBid("Bearer $token", slot, 1, """[{"open_digit":"7","open_pana":"","points":"20"},{"open_digit":"3","open_pana":"","points":"30"}]""").execute()
        val bids = start<BidHistory>().get()
        val rows = bids.findViewById<RecyclerView>(R.id.rv_bid_win_history)
        waitUntil("bids") { rows.adapter?.itemCount == 2 }
        // The second bid placed, 30 points on digit 3, appears in row 0.
        assertEquals("Open Digit: 3", rows.row(0).findViewById<TextView>(R.id.txt_open_close).text)
        assertEquals("Points: 30.00", rows.row(0).findViewById<TextView>(R.id.txt_points).text)

        backend.declare(slot, "open", "124")
        val wins = start<WinHistory>().get()
        val winRows = wins.findViewById<RecyclerView>(R.id.rv_bid_win_history)
        waitUntil("wins") { winRows.adapter?.itemCount == 1 }
        assertEquals("+180.00 points", winRows.row(0).findViewById<TextView>(R.id.txt_points).text)
        // 300 − 20 − 30 + 180 = 430, so the win is credited to the wallet.
        assertEquals("430", balanceOf(token))
    }
}
