/*
 * Binds wallet history entries to RecyclerView rows. Each row shows the transaction note, a signed
 * amount colored by the entry type, and a time and a date. The time and date come from parsing the
 * server's date string with the AppConfig formats. The adapter keeps the list it was given and
 * reads its size for the item count. Each ViewHolderContact looks up its four text views once,
 * when it is created.
 */
package com.ns.onlinematka.screen.wallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.WalletHistoryData
import com.ns.onlinematka.util.AppConfig
import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar

class WalletHistoryApt(var context: Context, private var arrayList: ArrayList<WalletHistoryData.Data.Result.DataItem>) : RecyclerView.Adapter<WalletHistoryApt.ViewHolderContact>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        return ViewHolderContact(LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_history, parent, false))
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Each call sets the note, amount and color again, because a recycled holder still shows the
     * values of an earlier row.
     */
    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {

        val item = arrayList[position]

        viewholder.txtHistoryDetails.text = item.transactionNote

        // Only the exact type "credit" gets "+" and green. Any other type gets "-" and red. For
        // example, amount 50 with type "credit" shows "+50", and with type "debit" it shows "-50".
        if (item.type == "credit") {
            viewholder.txtBalance.text = "+" + item.amount
            viewholder.txtBalance.setTextColor(context.resources.getColor(R.color.green))
        } else {
            viewholder.txtBalance.text = "-" + item.amount
            viewholder.txtBalance.setTextColor(context.resources.getColor(R.color.red))
        }

        // Input is parsed with mFormatServerDateTime, and time and date are shown with mFormatTime and
        // mFormatLongDate. On ParseException the time and date views keep whatever text they had.
        try {
            // A single parsed value feeds both the time format and the long-date format, so the
            // two views always show the same moment.
            val date = AppConfig.mFormatServerDateTime.parse(item.date)
            val mc = Calendar.getInstance()
            mc.time = date
            viewholder.txtTime.text = AppConfig.mFormatTime.format(date)
            viewholder.txtDate.text = AppConfig.mFormatLongDate.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }

    /**
     * The lookups happen in init, so onBindViewHolder never calls findViewById.
     */
    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {

        lateinit var txtTime: TextView
        lateinit var txtDate: TextView
        lateinit var txtBalance: TextView
        lateinit var txtHistoryDetails: TextView

        init {
            txtTime = view.findViewById(R.id.txt_time)
            txtDate = view.findViewById(R.id.txt_date)
            txtBalance = view.findViewById(R.id.txt_balance)
            txtHistoryDetails = view.findViewById(R.id.txt_history_details)
        }
    }
}
