/*
 * Binds star line market rows in a RecyclerView, showing each item's result and opening time and
 * an open or closed status worked out from its openToday flag and the current clock. Tapping an
 * open row hands the item to the Callbacks listener given at construction, while tapping a closed
 * row only vibrates the device.
 */
package com.ns.onlinematka.screen.starline

import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.ListData
import com.ns.onlinematka.util.AppConfig
import java.text.ParseException
import java.util.Calendar

class StarLineListApt(var context: Context, private val arrayList: ArrayList<ListData.Data.ResultItem>, private val customClick: Callbacks
) : RecyclerView.Adapter<StarLineListApt.ViewHolderContact>() {

    /**
     * Receives the tapped item, and is called only for rows judged open when they were last bound.
     */
    interface Callbacks {
        fun onClick(s: ListData.Data.ResultItem)
    }

    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        var txtOpenClose: TextView = view.findViewById(R.id.txt_open_close)
        var txtMarketInfo: TextView = view.findViewById(R.id.txt_market_info)
        var txtMarketStatus: TextView = view.findViewById(R.id.txt_market_status)
        var imgStatus: ImageView = view.findViewById(R.id.img_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        return ViewHolderContact(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_starline_main, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Status is decided once per bind, so a row keeps the state shown until it is bound again,
     * even if the opening time passes while it is on screen.
     */
    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        val item: ListData.Data.ResultItem = arrayList[position]
        var isClose = false
        try {
            // If parsing throws, the catch below leaves isClose false and the status views
            // untouched, while the result text and click handler are still set.
            val reportDate = AppConfig.mFormatServerTime.parse(item.openTime)

            // Move the opening time onto today's date
            val cal = Calendar.getInstance()
            // Only the date fields are overwritten below, so cal keeps the parsed time of day; an
            // opening time of 15:00 becomes 15:00 today.
            cal.time = reportDate
            cal.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH))
            cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR))

            viewholder.txtOpenClose.text = AppConfig.mFormatTime.format(reportDate)
            if (item.openToday == "1") {
                // before() is strict, so with a 15:00 opening the row shows open at 14:59 and
                // closed from exactly 15:00 on.
                if (Calendar.getInstance().time.before(cal.time)) {
                    isClose = false
                    viewholder.imgStatus.setImageResource(R.drawable.ic_market_open)
                    viewholder.txtMarketStatus.text = "Market Open"
                } else {
                    isClose = true
                    viewholder.imgStatus.setImageResource(R.drawable.ic_market_closed)
                    viewholder.txtMarketStatus.text = "Market Closed"
                }
            } else {
                isClose = true
                viewholder.imgStatus.setImageResource(R.drawable.ic_market_closed)
                viewholder.txtMarketStatus.text = "Market Closed"
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        viewholder.txtMarketInfo.text = item.result
        // The listener captures this bind's isClose and reads the item again by the position it
        // was bound with.
        viewholder.itemView.setOnClickListener {
            if(!isClose) {
                customClick.onClick(
                    arrayList[position]
                )
            }else{
                val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // A 100 ms vibration is the only response to tapping a closed market.
                v.vibrate(100)
            }
        }
    }

}
