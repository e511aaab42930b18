/*
 * Binds a list of bids to a RecyclerView, where a null entry stands for a loading row shown with
 * the load_more layout and any other entry uses bid_design. getItemViewType picks the layout per
 * position and onCreateViewHolder inflates it. onBindViewHolder then fills the game title, number,
 * housing, ending, coin points and date, hiding the lines that have no value.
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

class BidHistoryShillongAdapter(private val bidList: List<ShillongBid?>) :
    RecyclerView.Adapter<BidHistoryShillongAdapter.MyViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; anything
     * other than VIEW_TYPE_ITEM gets the loading layout.
     */
    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1

    /**
     * Looks up every text view once when the holder is created, so binding only sets text and
     * visibility.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var tvTopic: TextView
        var tvSession: TextView
        var tvPoint: TextView
        var tvDivision1: TextView
        var tvDivision11: TextView
        var tvDivision21: TextView
        var tvDivision: TextView
        var tvDate: TextView

        init {

            tvTopic = convertView.findViewById(R.id.tvTopic)
            tvSession = convertView.findViewById(R.id.tvSession)
            tvPoint = convertView.findViewById(R.id.tvPoint)
            tvDivision1 = convertView.findViewById(R.id.tvDivision1)
            tvDivision11 = convertView.findViewById(R.id.tvDivision11)
            tvDivision21 = convertView.findViewById(R.id.tvDivision21)
            tvDivision = convertView.findViewById(R.id.tvDivision)
            tvDate = convertView.findViewById(R.id.tvDate)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.bid_design, parent, false)
            MyViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.load_more, parent, false)
            MyViewHolder(view)
        }

    }

    /**
     * A null entry is a loading row and has nothing to bind; a bid with no game_name throws at the
     * !! below.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val bid = bidList[position] ?: return

        // For example, game_name "abc" with game_type "x" gives the title "ABC (x)".
        holder.tvTopic.text = "${bid.game_name!!.uppercase(Locale.getDefault())} (${bid.game_type})"
        holder.tvDivision.text = "Number : ${bid.number}"
        // tvDivision1 and tvSession are hidden on every bind, so neither shows in this list.
        holder.tvDivision1.visibility = GONE
        holder.tvDivision11.text = "Housing : ${bid.housing}"
        holder.tvDivision21.text = "Ending : ${bid.ending}"
        // Each optional line is shown only when its value is neither empty nor "NA" in any case,
        // so "na" hides it. Both branches set visibility because recycled holders keep the
        // previous row's state.
        if (!bid.number.equals("NA", true) && !bid.number.equals("", true)) {
            holder.tvDivision.visibility = VISIBLE
        } else {
            holder.tvDivision.visibility = GONE
        }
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
        holder.tvSession.visibility = GONE

        holder.tvPoint.text = "${bid.points} Coins"
        holder.tvDate.text = bid.date

    }

    override fun getItemCount(): Int {
        return bidList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (bidList[position] == null) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_ITEM
        }
    }
}
