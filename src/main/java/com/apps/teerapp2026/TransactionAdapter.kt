/*
 * Binds a list of TransactionData to rows that show amount, remark and date, colouring the amount
 * and choosing the icon background by the amount's sign. Each inflated row finds its four views
 * once in MyViewHolder, and onBindViewHolder refills them for whichever position the row is reused
 * at.
 */
package com.apps.teerapp2026

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dev26matkaapp.TransactionData

class TransactionAdapter(
    private var transactionData: List<TransactionData>
) : RecyclerView.Adapter<TransactionAdapter.MyViewHolder>() {

    lateinit var context: Context


    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tvAmount: TextView
        var tvRemark: TextView
        var llIcon: LinearLayout
        var tvDate: TextView


        init {
            tvAmount = convertView.findViewById<TextView>(R.id.tvAmount)
            tvRemark = convertView.findViewById<TextView>(R.id.tvRemark)
            llIcon = convertView.findViewById<LinearLayout>(R.id.llIcon)
            tvDate = convertView.findViewById<TextView>(R.id.tvDate)

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.transaction_design, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data= transactionData[position]
        holder.tvAmount.setText(data.amount)
        holder.tvRemark.setText(data.remark)
        holder.tvDate.setText(data.date)


        // The amount must be non-null numeric text. Zero and positive values show green with the
        // funds background, and negatives such as "-50" show red with the withdraws background.
        // Both branches set colour and background, so a reused row never keeps the other state.
        if(data.amount!!.toDouble() >= 0){

            holder.tvAmount.setTextColor(Color.parseColor("#80A03E"))
            holder.llIcon.setBackgroundResource(R.drawable.funds)
        }
        else{
            holder.tvAmount.setTextColor(Color.parseColor("#FF3866"))
            holder.llIcon.setBackgroundResource(R.drawable.withdraws)
        }
    }

    override fun getItemCount(): Int {
        return transactionData.size
    }
}
