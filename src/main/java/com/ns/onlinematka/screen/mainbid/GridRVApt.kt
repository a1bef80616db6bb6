/*
 * Backs a GridView with result-chart rows. Each cell shows one row's left, center and right
 * strings, which the chart test reads as open pana, jodi and close pana.
 */
package com.ns.onlinematka.screen.mainbid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.ResultChartData

/**
 * Grid cells of a market's result chart: open pana, jodi and close pana of one result row.
 */
class GridRVApt(
    private val arrayList: ArrayList<ResultChartData.Data.ResultItem>,
    var context: Context
) : BaseAdapter() {

    override fun getCount(): Int = arrayList.size

    override fun getItem(position: Int): Any = arrayList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused and only its three texts are reset, so every bind must
        // set all three.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_chart, parent, false)
        val data = arrayList[position]
        view.findViewById<TextView>(R.id.txt_left).text = data.left
        view.findViewById<TextView>(R.id.txt_center).text = data.center
        view.findViewById<TextView>(R.id.txt_right).text = data.right
        return view
    }
}
