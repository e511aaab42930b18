// Stand-in for PayU's com.payu.ui.view.fragments.CardsFragment (PayU card entry screen, not served): the members
// the project uses only: a card number field and an expiry field.
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class CardsFragment : Fragment() {
    var cardNumberView: TextView? = null
    var expiryView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            cardNumberView = EditText(context).apply { hint = "Card number" }.also { addView(it) }
            expiryView = EditText(context).apply { hint = "MM/YY" }.also { addView(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cardNumberView = null
        expiryView = null
    }
}
