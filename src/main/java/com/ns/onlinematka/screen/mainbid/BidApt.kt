/*
 * Shows a list of bids in a RecyclerView, one item_point row per BidData, with its points and a
 * label built from the bid type and session. Each bind reads the row's item from arrayList and
 * formats the label. It also wires the close icon so that a tap hands that item to the Callbacks
 * given at construction. The adapter itself never changes arrayList.
 */
package com.ns.onlinematka.screen.mainbid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.BidData
import com.ns.onlinematka.util.AppConfig

/**
 * A check of 1 hides the close icon on every row, and any other value shows it. The type is
 * matched against exact names to choose the label format.
 */
class BidApt(
    var context: Context,
    private var check: Int,
    private var arrayList: ArrayList<BidData>,
    private var type: String,
    private val customClick: Callbacks
) : RecyclerView.Adapter<BidApt.ViewHolderContact>() {

    /**
     * Receives the BidData of the row whose close icon was tapped.
     */
    interface Callbacks {
        fun onClick(s: BidData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_point, parent, false)
        return ViewHolderContact(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        val data = arrayList[viewholder.adapterPosition]
        viewholder.txtPoints.text = "Points: " + AppConfig.decimalFormat(data.points)
        if (check == 1) {
            viewholder.imgClose.visibility = View.GONE
        } else {
            viewholder.imgClose.visibility = View.VISIBLE
        }
        // Type names must match exactly, case included. A type outside these branches sets no
        // label text in this bind.
        if (type == "Single Digit") {
            // Any session other than exactly "open" is treated as the close session.
            if (data.session == "open") {
                viewholder.txtOpenClose.text = "Open Digit: " + data.open_digit

            } else {
                viewholder.txtOpenClose.text = "Close Digit: " + data.close_digit

            }
        } else if (type == "Jodi Digit") {
            viewholder.txtOpenClose.text = "Open Digit: " + data.open_digit

        } else if (type == "Single Pana" || type == "Double Pana" || type == "Triple Pana") {
            if (data.session == "open") {
                viewholder.txtOpenClose.text = "Open Pana: " + data.open_pana

            } else {
                viewholder.txtOpenClose.text = "Close Pana: " + data.close_pana
            }
        } else if (type == "Half Sangam") {
            // Half Sangam pairs one digit with the pana of the opposite session. For example, an
            // open bid with open_digit 5 and close_pana 123 shows "Open Digit: 5" on one line and
            // "Close Pana: 123" on the next.
            if (data.session == "open") {
                viewholder.txtOpenClose.text =
                    "Open Digit: " + data.open_digit + "\nClose Pana: " + data.close_pana

            } else {
                viewholder.txtOpenClose.text =
                    "Open Pana: " + data.open_pana + "\nClose Digit: " + data.close_digit

            }
        } else if (type == "Full Sangam") {
            viewholder.txtOpenClose.text =
                "Open Pana: " + data.open_pana + "\nClose Pana: " + data.close_pana

        }

        // The item is looked up when the icon is clicked, not at bind time, so the callback gets
        // the row's current item; a row that is already being removed has none.
        viewholder.imgClose.setOnClickListener {
            arrayList.getOrNull(viewholder.adapterPosition)?.let { customClick.onClick(it) }
        }
    }

    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {

        var txtOpenClose: TextView = view.findViewById(R.id.txt_open_close)
        var txtPoints: TextView = view.findViewById(R.id.txt_points)
        var imgClose: ImageView = view.findViewById(R.id.img_close)
    }
}
