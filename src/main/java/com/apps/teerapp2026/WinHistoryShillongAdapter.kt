/*
 * Turns a list of ShillongBid win records into RecyclerView rows, with a null entry marking a
 * loading row. getItemViewType picks the row kind from whether the entry is null, and
 * onCreateViewHolder inflates either the bid layout or the load_more layout to match.
 * onBindViewHolder fills only real bids: a title, three optional number fields that are hidden
 * when "NA" or empty, coin amounts and the date. The list is kept by reference, so changes made by
 * the caller appear only after a notify call.
 */
package com.apps.teerapp2026

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

public class WinHistoryShillongAdapter(bidList: List<ShillongBid?>) :
    RecyclerView.Adapter<WinHistoryShillongAdapter.MyViewHolder>() {
    /**
     * Returned by getItemViewType and checked in onCreateViewHolder. Any value other than
     * VIEW_TYPE_ITEM gets the loading layout.
     */
    private val VIEW_TYPE_LOADING = 1
    private val VIEW_TYPE_ITEM = 0

    /**
     * Assigned in init from the constructor argument.
     */
    private val bidList: List<ShillongBid?>

    /**
     * One holder class serves both layouts. Its fields are only used when binding a bid row.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tvTopic: TextView = convertView.findViewById<TextView>(R.id.tvTopic)
        var tvSession: TextView = convertView.findViewById<TextView>(R.id.tvSession)
        var tvPoint: TextView = convertView.findViewById<TextView>(R.id.tvPoint)
        var tvDivision1: TextView = convertView.findViewById<TextView>(R.id.tvDivision1)
        var tvDivision11: TextView = convertView.findViewById<TextView>(R.id.tvDivision11)
        var tvDivision21: TextView = convertView.findViewById<TextView>(R.id.tvDivision21)
        var tvDivision: TextView = convertView.findViewById<TextView>(R.id.tvDivision)
        var tvDate: TextView = convertView.findViewById<TextView>(R.id.tvDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        if (viewType == VIEW_TYPE_ITEM) {
            return MyViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_bid_report, parent, false)
            )
        } else {
            return MyViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null entry is a loading row and has nothing to bind.
        val bid: ShillongBid = bidList.get(position) ?: return
        // For example, game_name "round" and game_type "f" give "ROUND (f)".
        holder.tvTopic.setText(
            bid.game_name!!.uppercase(Locale.getDefault()) + " (" + bid
                .game_type + ")"
        )
        holder.tvDivision.setText("Number : " + bid.number)
        // This field is hidden on every bound row.
        holder.tvDivision1.visibility = View.GONE
        holder.tvDivision11.setText("Housing : " + bid.housing)
        holder.tvDivision21.setText("Ending : " + bid.ending)
        // "NA" in any letter case, or an empty string, hides the line. For example, housing "na"
        // hides the Housing line, and "12" shows "Housing : 12".
        if (bid.number
                .equals("NA", ignoreCase = true) || bid.number
                .equals("", ignoreCase = true)
        ) {
            holder.tvDivision.visibility = View.GONE
        } else {
            holder.tvDivision.visibility = View.VISIBLE
        }
        if (bid.housing
                .equals("NA", ignoreCase = true) || bid.housing
                .equals("", ignoreCase = true)
        ) {
            holder.tvDivision11.visibility = View.GONE
        } else {
            holder.tvDivision11.visibility = View.VISIBLE
        }
        if (bid.ending
                .equals("NA", ignoreCase = true) || bid.ending.equals("", ignoreCase = true)
        ) {
            holder.tvDivision21.visibility = View.GONE
        } else {
            holder.tvDivision21.visibility = View.VISIBLE
        }
        // win_points goes into tvSession and points goes into tvPoint, each followed by " Coins".
        holder.tvSession.text = bid.win_points + " Coins"
        holder.tvPoint.text = bid.points + " Coins"
        holder.tvDate.text = bid.date
    }

    override fun getItemCount(): Int {
        return bidList.size
    }

    /**
     * A null entry gives the loading type, so its view comes from load_more, and onBindViewHolder
     * leaves it unchanged.
     */
    override fun getItemViewType(position: Int): Int {
        return if (bidList.get(position) == null) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_ITEM
        }
    }

    init {
        this.bidList = bidList
    }
}
