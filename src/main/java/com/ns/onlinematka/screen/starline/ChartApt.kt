/*
 * Shows a star line chart as rows. Row 0 is a header listing each game's name and id, and each
 * later row shows one result's date with its pana and digit pairs. Every row holds a horizontal
 * nested RecyclerView filled by SubChartApt. Mode 0 is used for the header and mode 1 for result
 * rows. The header reads arrayList, while result rows index result at position minus one.
 */
package com.ns.onlinematka.screen.starline

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.ChartData
import com.ns.onlinematka.retroapi.responceData.StarLineChartData
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ChartApt(
    var context: Context,
    var arrayList: List<StarLineChartData.GameListItem>,
    var result: List<StarLineChartData.Data.ResultItem>
) : RecyclerView.Adapter<ChartApt.ViewHolderContact>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderContact {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_starline_chart, parent, false)
        return ViewHolderContact(itemView)
    }

    override fun getItemCount(): Int {
        // The extra row is the header at position 0, so an empty result list still yields one row.
        return result.size + 1
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {

        // The layout manager and animator are replaced on every bind, including when a recycled
        // holder is rebound.
        viewholder.subGrid.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewholder.subGrid.itemAnimator = DefaultItemAnimator()
        if (position == 0) {
            viewholder.txtDate.text = "Date"
            val newArray = ArrayList<ChartData>()
            for (arr in arrayList) {
                val data = ChartData()
                // A game with a null name or id throws here.
                data.text1 = arr.gameName!!
                data.text2 = arr.id!!.toString()
                newArray.add(data)
            }
            viewholder.subGrid.adapter = SubChartApt(context, newArray, 0)
        } else {
            // Row positions are shifted by the header, so position 1 reads result[0] and the last
            // position reads result[size - 1].
            val result = result[position - 1]

            @SuppressLint("SimpleDateFormat") val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val calendar = Calendar.getInstance()
            try {
                calendar.time = dateFormat.parse(result.date)
                // Day, month and year each go on their own line. The month adds one because
                // Calendar months start at zero.
                viewholder.txtDate.text = "${calendar.get(Calendar.DATE)}-\n${
                    calendar.get(Calendar.MONTH) + 1
                }-\n${calendar.get(Calendar.YEAR)}"
            } catch (e: ParseException) {
                // If parsing fails, txtDate keeps whatever text the holder already had.
                e.printStackTrace()
            }


            val newArray = ArrayList<ChartData>()
            for (chart in result.chart!!) {
                val data = ChartData()
                // A null chart entry, pana or digit throws rather than being skipped.
                data.text1 = chart!!.pana!!
                data.text2 = chart.digit!!
                newArray.add(data)
            }
            viewholder.subGrid.adapter = SubChartApt(context, newArray, 1)
        }
    }


    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        var txtDate: TextView = view.findViewById(R.id.txt_date)
        var subGrid: RecyclerView = view.findViewById(R.id.sub_grid)
    }
}
