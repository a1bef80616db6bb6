/*
 * Shows win-history items as rows of item_win_history, one row per element of the list it was
 * given. It keeps that same ArrayList object rather than a copy, so the owner changes the list and
 * then calls a notify method to refresh the rows.
 */
package com.ns.onlinematka.screen.mainmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.WinHistoryData
import com.ns.onlinematka.util.AppConfig

class WinHistoryApt(
    var context: Context,
    private val arrayList: ArrayList<WinHistoryData.Data.Result.DataItem>,
) : RecyclerView.Adapter<WinHistoryApt.ViewHolderContact>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_win_history, parent, false)
        return ViewHolderContact(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        val data = arrayList[position]
        // Joins the item's fields into one sentence; gameName "A", type "B" and points 10 give "A
        // in B for bid amount - 10 won".
        viewholder.txtTitle.text =
            data.gameName + " in " + data.type + " for bid amount - " + data.points + " won"
        viewholder.txtPoints.text =
            "+" + AppConfig.decimalFormat(data.winingAmount!!) + " points"
        viewholder.txtTime.text = data.bidDate
    }

    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txt_title)
        var txtPoints: TextView = view.findViewById(R.id.txt_points)
        var txtTime: TextView = view.findViewById(R.id.txt_time)
    }
}
