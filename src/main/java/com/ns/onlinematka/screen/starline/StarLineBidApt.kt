/*
 * A RecyclerView adapter that shows each StarLineBidData row in an item_point view with its points
 * and a digit or pana label picked by the type string. A tap on the row's close image hands that
 * row to the Callbacks listener given at construction. The list and type are fixed when the
 * adapter is built.
 */
package com.ns.onlinematka.screen.starline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ns.onlinematka.R
import com.ns.onlinematka.retroapi.responceData.StarLineBidData
import com.ns.onlinematka.util.AppConfig

class StarLineBidApt(
    var context: Context,
    private var arrayList: ArrayList<StarLineBidData>,
    private var type: String,
    private val customClick: Callbacks
) :
    RecyclerView.Adapter<StarLineBidApt.ViewHolderContact>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderContact {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_point, parent, false)
        return ViewHolderContact(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(viewholder: ViewHolderContact, position: Int) {
        val data = arrayList[position]

        // The formatted points get a " Points" suffix.
        viewholder.txtPoints.text = AppConfig.decimalFormat(data.points) + " Points"

        // Type is matched by exact string. For any other type the label is not set here, so the
        // view keeps whatever text it already had.
        if (type == "Single Digit") {
            viewholder.txtOpenClose.text = "Open Digit: " + data.open_digit
        } else if (type == "Single Pana" || type == "Double Pana" || type == "Triple Pana") {
            viewholder.txtOpenClose.text = "Open Pana: " + data.open_pana
        }

        viewholder.imgClose.setOnClickListener {
          // Uses the position captured when this row was bound, not one looked up at click time.
          customClick.onClick(arrayList[position])
        }

    }

    /**
     * Receives the bid whose close image was tapped.
     */
    interface Callbacks {
        fun onClick(dataItem: StarLineBidData)
    }

    /**
     * Looks each child view up once per inflated item, so binding does not search the layout
     * again.
     */
    class ViewHolderContact(view: View) : RecyclerView.ViewHolder(view) {
        var txtOpenClose: TextView = view.findViewById(R.id.txt_open_close)
        var txtPoints: TextView = view.findViewById(R.id.txt_points)
        var imgClose: ImageView = view.findViewById(R.id.img_close)

    }
}
