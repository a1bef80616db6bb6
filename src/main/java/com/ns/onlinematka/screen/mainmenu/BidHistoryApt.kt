/*
 * A RecyclerView adapter renders the caller's bid list. It holds the caller's own ArrayList, so
 * the caller shows new pages by appending to that list and notifying the adapter.
 */
package com.ns.onlinematka.screen.mainmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.BidHistoryData
import com.ns.onlinematka.util.AppConfig

/**
 * One row a bid: game, type and session, the digits or panas bid, points and date. The list is
 * the caller's own, which it changes and then notifies.
 */
class BidHistoryApt(
    var context: Context,
    private val arrayList: ArrayList<BidHistoryData.Data.Result.DataItem>
) : RecyclerView.Adapter<BidHistoryApt.ViewHolderContact>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bid_history, parent, false)
        return ViewHolderContact(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        val data = arrayList[position]
        // The title reads, for example, "Morning Market - Single Digit (open)" for gameName
        // Morning Market, type Single Digit and session open.
        viewholder.txtTitle.text = "${data.gameName} - ${data.type} (${data.session})"
        // Only the digit and pana fields that are neither null nor empty get a line. A
        // single-digit open bid of 4 therefore shows just "Open Digit: 4".
        viewholder.txtOpenClose.text = listOf(
            "Open Digit" to data.openDigit, "Close Digit" to data.closeDigit,
            "Open Pana" to data.openPana, "Close Pana" to data.closePana
        ).filter { !it.second.isNullOrEmpty() }.joinToString("\n") { "${it.first}: ${it.second}" }
        // points must be non-null here; the label is "Points: " followed by decimalFormat's
        // output.
        viewholder.txtPoints.text = "Points: " + AppConfig.decimalFormat(data.points!!)
        viewholder.txtTime.text = data.bidDate
    }

    /**
     * The holder looks up its four text views once, when it is made, so binding does no view
     * search.
     */
    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txt_title)
        var txtOpenClose: TextView = view.findViewById(R.id.txt_open_close)
        var txtPoints: TextView = view.findViewById(R.id.txt_points)
        var txtTime: TextView = view.findViewById(R.id.txt_time)
    }
}
