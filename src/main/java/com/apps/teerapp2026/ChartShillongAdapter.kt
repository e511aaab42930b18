/*
 * Binds a list of bids to a chart RecyclerView, using the load_more layout for null entries and
 * layout_chart_report for the rest. Each result row shows the upper-cased game name, the housing
 * value labelled FR, the ending value labelled SR and the date, with no number or points.
 */
package com.apps.teerapp2026

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

class ChartShillongAdapter(private val bidList: List<ShillongBid?>) :
    RecyclerView.Adapter<ChartShillongAdapter.MyViewHolder>() {
    /**
     * Codes returned by getItemViewType; onCreateViewHolder inflates the loading layout for
     * anything other than VIEW_TYPE_ITEM.
     */
    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var tvTopic: TextView
        var tvDivision11: TextView
        var tvDivision21: TextView
        var tvDate: TextView

        init {
            tvTopic = convertView.findViewById(R.id.tvTopic)
            tvDivision11 = convertView.findViewById(R.id.tvDivision11)
            tvDivision21 = convertView.findViewById(R.id.tvDivision21)
            tvDate = convertView.findViewById(R.id.tvDate)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_chart_report, parent, false)
            MyViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.load_more, parent, false)
            MyViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val bid = bidList[position] ?: return
        // A null entry is a loading row and has nothing to bind; a null game_name throws here.
        holder.tvTopic.text = bid.game_name!!.uppercase(Locale.getDefault())
        // Housing and ending fill the same fields as in the bid history adapter, here under FR and
        // SR labels.
        holder.tvDivision11.text = "FR : ${bid.housing}"
        holder.tvDivision21.text = "SR : ${bid.ending}"
        // A value that is empty or "NA" in any case hides its line, so "Na" hides FR. Visibility
        // is set in both branches because a recycled holder keeps the last row's setting.
        if (!bid.housing.equals("NA", true) && !bid.housing.equals("", true)) {
            holder.tvDivision11.visibility = VISIBLE
        } else {
            holder.tvDivision11.visibility = GONE
        }
        if (!bid.ending.equals("NA", true) && !bid.ending.equals("", true)) {
            holder.tvDivision21.visibility = VISIBLE
        } else {
            holder.tvDivision21.visibility = GONE
        }
        holder.tvDate.text = bid.date

    }

    override fun getItemCount(): Int {
        return bidList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Null positions are the loading rows the bind step skips.
        return if (bidList[position] == null) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_ITEM
        }
    }
}
