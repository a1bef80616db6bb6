/*
 * Binds a list of withdrawal requests into rows of a RecyclerView. onCreateViewHolder inflates
 * item_withdraw, and ViewHolderContact looks up the row's five text views once. onBindViewHolder
 * then fills those views from the item at the given position: it picks the sign, tint and label
 * from the status code and reformats the request date through AppConfig's shared formatters. The
 * adapter reads arrayList directly, so any change to that list must be followed by a RecyclerView
 * notify call before rows update.
 */
package com.ns.onlinematka.screen.wallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.WithdrawData
import com.ns.onlinematka.util.AppConfig
import java.text.ParseException
import java.util.Calendar
import java.util.Date

class WithdrawHistoryApt(
    var context: Context,
    private val arrayList: ArrayList<WithdrawData.Data.Result.DataItem>
) : RecyclerView.Adapter<WithdrawHistoryApt.ViewHolderContact>() {

    /**
     * parent supplies the layout params, but attachToRoot is false because RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        val contactView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_withdraw, parent, false)
        return ViewHolderContact(contactView)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        val item: WithdrawData.Data.Result.DataItem = arrayList[position]
        // Plain string concatenation, so a null remark or payment method shows as the text "null".
        viewholder.txtRemark.text = "Remark: " + item.remark
        viewholder.txtHistoryDetails.text = "Payment Method: " + item.paymentMethod
        // Status "1" gives a minus sign, green tint and "Approved". "0" gives a plus sign, red
        // tint and "Reject". Any other value, such as "2", falls to the last branch with a minus
        // sign, the Dblue tint and "Pending".
        if (item.status.equals("1")) {
            viewholder.txtBalance.text = "-" + item.amount
            viewholder.txtLabel.backgroundTintList =
                context.resources.getColorStateList(R.color.green)
            viewholder.txtLabel.text = "Approved"
        } else if (item.status.equals("0")) {
            viewholder.txtBalance.text = "+" + item.amount
            viewholder.txtLabel.backgroundTintList =
                context.resources.getColorStateList(R.color.red)
            viewholder.txtLabel.text = "Reject"
        } else {
            viewholder.txtBalance.text = "-" + item.amount
            viewholder.txtLabel.backgroundTintList =
                context.resources.getColorStateList(R.color.Dblue)
            viewholder.txtLabel.text = "Pending"
        }

        // The server request date is parsed with mFormatServerDateTime ("yyyy-MM-dd HH:mm:ss") and
        // shown through mFormatDateTime as a 12-hour "dd MMM yyyy hh:mm a". On a ParseException the time
        // view keeps whatever text it had before.
        try {
            val date: Date? = AppConfig.mFormatServerDateTime.parse(item.requestDate!!)
            val c = Calendar.getInstance()
            c.time = date!!
            // Example: a request time of 14:30:00 shows as 02:30 PM after the day, abbreviated
            // month and year.
            viewholder.txtTime.text = AppConfig.mFormatDateTime.format(date)

        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Caches the row's views at creation, so binding does not search the layout again for each
     * recycled row.
     */
    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {

        var txtLabel: TextView = view.findViewById(R.id.txt_label)
        var txtRemark: TextView = view.findViewById(R.id.txt_remark)
        var txtTime: TextView = view.findViewById(R.id.txt_time)
        var txtBalance: TextView = view.findViewById(R.id.txt_balance)
        var txtHistoryDetails: TextView = view.findViewById(R.id.txt_history_details)
    }
}
