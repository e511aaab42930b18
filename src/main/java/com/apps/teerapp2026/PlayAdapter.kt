/*
 * Binds a list of PlayModel entries to play_design rows, reusing each row's views through a
 * ViewHolder kept in the view tag. Each row shows either the single number or a housing/ending
 * label, followed by the points. Its delete control asks for confirmation and then passes the
 * entry's id to ShillongHE().deleteRowNew. The list is used as given, and item ids are list
 * positions.
 */
package com.apps.teerapp2026

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class PlayAdapter(activity: Activity, list: List<PlayModel>) : BaseAdapter() {

    private val playList: List<PlayModel>
    /**
     * Fetched from the activity on the first inflation and kept for later rows.
     */
    private var inflater: LayoutInflater? = null
    var activity: Context
    init {
        this.activity = activity
        this.playList = list
    }
    override fun getCount(): Int {
        return playList.size
    }

    override fun getItem(location: Int): Any {
        return playList[location]
    }

    /**
     * The id is the position, not m.id.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        val holder: ViewHolder
        val m = playList[position]
        if (view == null) {

            if (inflater == null) inflater =
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater!!.inflate(R.layout.play_design, null)
            holder = ViewHolder()
            holder.tvDivision1 = view.findViewById(R.id.tvS)
            holder.tvDivision = view.findViewById(R.id.tvTicket)
            holder.tvDelete = view.findViewById(R.id.tvDelete)
            holder.ivDelete = view.findViewById(R.id.ivDelete)
            view.tag = holder
        } else {
            // Recycled rows take their views from the tag instead of calling findViewById again.
            holder = view.tag as ViewHolder
        }
        // The listener is set again on every bind so that a recycled row deletes its current
        // entry, not the one it first showed.
        holder.ivDelete!!.setOnClickListener {
            val builder = AlertDialog.Builder(activity)

            // Set the title for alert dialog
            builder.setTitle("Delete")

            // Set a message for alert dialog
            builder.setMessage("Are You Want to Delete Entry")


            // Set a positive button and its click listener on alert dialog
            builder.setPositiveButton("OK") { dialog, which ->
                ShillongHE().deleteRowNew(m.id.toString() + "")
                // playList itself is left unchanged here.
                dialog.cancel()
            }

            builder.show()
        }

        var house = m.housing.toString()
       var number = m.number.toString()

        var ending = m.ending.toString()

        // "NA" and "" both count as absent. For example, number "NA" with housing "12" and ending
        // "3" gives "Housing : 12, Ending : 3". Housing "NA" gives "Ending : 3", and ending ""
        // gives "Housing : 12". If both are absent, house is cleared and the label ends as
        // "Housing : ". Any other number gives "Single Number : 7"-style text.
        if (m.number.equals("NA") || m.number.equals("")) {
          holder.tvDivision1!!.text = "Housing : " + house + ", Ending : " + ending
          if (m.housing.equals("NA") || m.housing.equals("")) {
              holder.tvDivision1!!.text = "Ending : "+ending
              house=""
          }
                if (m.ending.equals("NA") || m.ending.equals("")) {
                    holder.tvDivision1!!.text = "Housing : "+house
                }

            } else {
                holder.tvDivision1!!.text = "Single Number : " + number
            }

        holder.tvDivision!!.text = "Points : " + m.points
        // Hidden on every row; deletion goes only through ivDelete.
        holder.tvDelete!!.visibility = View.INVISIBLE
        return view
    }


    class ViewHolder {
        var tvDivision1: TextView? = null
        var tvDelete: TextView? = null
        var tvDivision: TextView? = null
        var ivDelete: TextView? = null
    }
}
