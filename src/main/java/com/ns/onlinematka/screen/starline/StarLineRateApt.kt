/*
 * Lists star line rates as name and rate pairs, with each row reading one string array from the
 * list passed at construction.
 */
package com.ns.onlinematka.screen.starline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ns.onlinematka.R

class StarLineRateApt(
    var context: Context,
    private val arrayList: ArrayList<Array<String>>) : RecyclerView.Adapter<StarLineRateApt.ViewHolderContact>() {

    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        var txtName: TextView = view.findViewById(R.id.txt_name)
        var txtRate: TextView = view.findViewById(R.id.txt_rate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        return ViewHolderContact(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_starline_rate, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Each array needs at least two elements, index 0 filling the name and index 1 the rate, and a
     * shorter array throws when its row is bound.
     */
    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        val mRate = arrayList[position]
        viewholder.txtName.text = mRate[0]
        viewholder.txtRate.text = mRate[1]
    }

}
