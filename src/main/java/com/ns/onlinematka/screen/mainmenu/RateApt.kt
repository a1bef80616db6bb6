/*
 * Shows name and rate pairs in item_rate rows, one row per String array in the list. The list is
 * read by reference, so the caller must notify the adapter after changing it.
 */
package com.ns.onlinematka.screen.mainmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ns.onlinematka.R

class RateApt(var context: Context, private val arrayList: ArrayList<Array<String>>) : RecyclerView.Adapter<RateApt.ViewHolderContact>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rate, parent, false)
        return ViewHolderContact(v)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        val data = arrayList[position]
        // Index 0 is the name and index 1 the rate, so an array with fewer than two elements
        // throws ArrayIndexOutOfBoundsException here.
        viewholder.txtName.text = data[0]
        viewholder.txtRate.text = data[1]
    }

    /**
     * Both text views are found once per holder, so a recycled row only gets new text.
     */
    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var txtName: TextView
        lateinit var txtRate: TextView

        init {
            txtName = view.findViewById(R.id.txt_name)
            txtRate = view.findViewById(R.id.txt_rate)
        }

    }

}
