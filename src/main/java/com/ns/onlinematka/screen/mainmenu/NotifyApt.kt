/*
 * Binds each notification's title and message into item_notice rows for the Notify screen. It
 * reads the caller's list by reference, so the item count and the rows follow whatever Notify adds
 * or clears. The adapter never learns of those changes by itself; Notify calls
 * notifyDataSetChanged after each one.
 */
package com.ns.onlinematka.screen.mainmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.NotifyHistoryData

class NotifyApt(var context: Context, private val arrayList: ArrayList<NotifyHistoryData.Data.DataItem>) : RecyclerView.Adapter<NotifyApt.ViewHolderContact>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_notice, parent, false)
        return ViewHolderContact(v)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        val data = arrayList[position]
        viewholder.txtTitle.text = data.title
        viewholder.txtMsg.text = data.msg
    }

    /**
     * Both text views are looked up once, when the holder is created, so binding a recycled row
     * only sets text.
     */
    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var txtMsg: TextView
        lateinit var txtTitle: TextView

        init {
            txtMsg = view.findViewById(R.id.txt_msg)
            txtTitle = view.findViewById(R.id.txt_title)
        }

    }

}
