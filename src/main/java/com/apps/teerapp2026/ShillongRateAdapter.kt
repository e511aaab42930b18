/*
 * Binds a list of ShillongRateModel entries, showing each game name and rate as white text on the
 * theme color with the division text hidden. getItemViewType gives null entries the loading layout
 * and others the notice layout, and onCreateViewHolder inflates the one chosen. Both layouts go
 * through the same holder, so each must contain all four views it looks up.
 */
package com.apps.teerapp2026

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ShillongRateAdapter(private val rateModelList: List<ShillongRateModel?>) :
    RecyclerView.Adapter<ShillongRateAdapter.MyViewHolder>() {

    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_notice, parent, false)
            MyViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.load_more, parent, false)
            MyViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Background, colors and visibility are set on every bind because holders are reused
        // across positions.
        holder.llBack.setBackgroundResource(R.color.theme_color)
        val game = rateModelList[position]
        holder.tvtest_paper.text = game!!.gameName
        holder.tvTopic.text = game.rate
        holder.tvtest_paper.setTextColor(Color.WHITE)
        holder.tvTopic.setTextColor(Color.WHITE)
        holder.tvDivision.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return rateModelList.size
    }
    override fun getItemViewType(position: Int): Int {
        // The type chosen here is the viewType that onCreateViewHolder compares against
        // VIEW_TYPE_ITEM.
        return if (rateModelList[position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView)  {
        var tvTopic: TextView = convertView.findViewById(R.id.tvTopic)
        var tvtest_paper: TextView = convertView.findViewById(R.id.tvtest_paper)
        var tvDivision: TextView = convertView.findViewById(R.id.tvDivision)
        var llBack: LinearLayout = convertView.findViewById(R.id.llBack)


    }
}
