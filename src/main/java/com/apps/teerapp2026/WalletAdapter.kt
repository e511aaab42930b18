/*
 * Binds each WalletModel into a wallet_design row showing the amount, the balance after the move,
 * the remark, the date and the time. Each holder looks up its five views once, and
 * onBindViewHolder only sets their text, so a recycled row is fully overwritten.
 */
package com.apps.teerapp2026

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter keeps a reference to the list and reads it on each bind and count.
 */
class WalletAdapter(private val walletModelList: List<WalletModel>) :
    RecyclerView.Adapter<WalletAdapter.MyViewHolder>() {

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tvAmount: TextView = convertView.findViewById(R.id.tvAmount)
        var tvUpdatedAmount: TextView = convertView.findViewById(R.id.tvUpdatedAmount)
        var tvRemark: TextView = convertView.findViewById(R.id.tvRemark)
        var tvDate: TextView = convertView.findViewById(R.id.tvDate)
        var tvTime: TextView = convertView.findViewById(R.id.tvTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.wallet_design, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = walletModelList[position]
        holder.tvAmount.text = data.getAmount()
        // The updated amount is the balance after this move, shown with a label.
        holder.tvUpdatedAmount.text = "Balance : " + data.getUpdated_amount()
        holder.tvRemark.text = data.getRemark()
        holder.tvDate.text = data.getDate()
        holder.tvTime.text = data.getTime()
    }

    override fun getItemCount(): Int {
        return walletModelList.size
    }
}
