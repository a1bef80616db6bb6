/*
 * Binds a list of market items to item_main rows, showing the name in upper case, the result text,
 * the open and close times, and an open or closed icon. A market counts as open only when
 * openToday is "1" and the current time is before the close time moved onto today's date. A row
 * tap goes to Callbacks.onClick only while the market is open; otherwise the device vibrates for
 * 100 ms. A chart icon tap always goes to onChartClick. The item is looked up again at click time
 * by the holder's current position.
 */
package com.ns.onlinematka.screen.mainmenu

import android.annotation.SuppressLint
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
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class MainListApt(var context: Context,
                  private var arrayList: ArrayList<ListData.Data.ResultItem>,
                  private val customClick: Callbacks)
    : RecyclerView.Adapter<MainListApt.ViewHolderContact>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolderContact {
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_main, viewGroup, false)
        return ViewHolderContact(v)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewholder: ViewHolderContact, i: Int) {

        var isClose = false
        // Reads the item by the holder's adapter position rather than the i argument.
        val data: ListData.Data.ResultItem = arrayList[viewholder.adapterPosition]

        viewholder.txtName.text = data.gameName!!.uppercase(Locale.getDefault())
        viewholder.txtMarketInfo.text = data.result

        try {
            // If either time fails to parse, the catch skips the rest of the block, isClose stays
            // false and the row tap reaches onClick.
            val dStart = AppConfig.mFormatServerTime.parse(data.openTime)
            val dEnd = AppConfig.mFormatServerTime.parse(data.closeTime)

            // Close time moved onto today's date
            val c1 = Calendar.getInstance()
            c1.time = dEnd
            // Only the date fields are replaced, and the time of day from closeTime is kept; for
            // example, a close time of 15:30 is open at 14:00 today and closed at 16:00.
            c1[Calendar.MONTH] = Calendar.getInstance()[Calendar.MONTH]
            c1[Calendar.DAY_OF_MONTH] = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
            c1[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]
            viewholder.txtOpen.text =
                "Open ${AppConfig.mFormatTime.format(dStart)} | Close ${
                    AppConfig.mFormatTime.format(
                        dEnd
                    )
                }"

            // The open time is shown but never checked, and any openToday value other than "1",
            // including null, marks the market closed.
            if (data.openToday.equals("1")) {
                if (Calendar.getInstance().time.before(c1.time)) {
                    isClose = false
                    viewholder.imgStatus.setImageResource(R.drawable.ic_market_open)
                } else {
                    isClose = true
                    viewholder.imgStatus.setImageResource(R.drawable.ic_market_closed)
                }
            } else {
                isClose = true
                viewholder.imgStatus.setImageResource(R.drawable.ic_market_closed)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // The listener keeps the isClose value computed during this bind.
        viewholder.itemView.setOnClickListener {
            if (!isClose) {
                // getOrNull yields null when the position no longer exists, for example
                // NO_POSITION (-1), so no callback runs.
                arrayList.getOrNull(viewholder.adapterPosition)?.let { customClick.onClick(it) }
            } else {
                val vibrator = (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)!!
                vibrator.vibrate(100)
            }
        }
        viewholder.imgChart.setOnClickListener {
            arrayList.getOrNull(viewholder.adapterPosition)?.let { customClick.onChartClick(it) }
        }
    }

    /**
     * Implemented by the host to handle taps; the adapter only passes along the tapped item.
     */
    interface Callbacks {
        fun onClick(s: ListData.Data.ResultItem)
        fun onChartClick(s: ListData.Data.ResultItem)
    }

    /**
     * Looks up the child views once per inflated row so that binding does not repeat findViewById.
     */
    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        var txtName: TextView = view.findViewById(R.id.txt_name)
        var txtOpen: TextView = view.findViewById(R.id.txt_open)
        var txtMarketInfo: TextView = view.findViewById(R.id.txt_market_info)
        var imgChart: ImageView = view.findViewById(R.id.img_chart)
        var imgStatus: ImageView = view.findViewById(R.id.img_status)
    }
}
