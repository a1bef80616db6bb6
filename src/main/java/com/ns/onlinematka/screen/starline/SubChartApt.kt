/*
 * Shows chart entries in a RecyclerView in one of two layouts, chosen by the type given at
 * construction.
 */
package com.ns.onlinematka.screen.starline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.ChartData

class SubChartApt(var context: Context,
                  var arrayList: List<ChartData>, val type:Int) : RecyclerView.Adapter<SubChartApt.ViewHolderContact>() {

    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        var txtDay: TextView = view.findViewById(R.id.txt_day)
        var txtCenter: TextView = view.findViewById(R.id.txt_center)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        return ViewHolderContact(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_sub_chart, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Type 1 shows text1 as the day and text2 in the centre, and any other value shows only text1
     * and hides the centre view. Since type is fixed for the adapter, every row takes the same
     * branch, so the hidden centre view never has to be made visible again.
     */
    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        if(type == 1) {
            viewholder.txtDay.text = arrayList[position].text1
            viewholder.txtCenter.text = arrayList[position].text2
        } else {
            // The bold font is fetched from resources on every bind and applied with a 7sp size,
            // so these rows differ from type 1 rows in face and size.
            val montserrat = ResourcesCompat.getFont(context, R.font.poppinsbold)
            viewholder.txtDay.setTypeface(montserrat)
            viewholder.txtDay.textSize = 7F
            viewholder.txtDay.text = arrayList[position].text1
            viewholder.txtCenter.visibility= View.GONE
        }
    }

}
