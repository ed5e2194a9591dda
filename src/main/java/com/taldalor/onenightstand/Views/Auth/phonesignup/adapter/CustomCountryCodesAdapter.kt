/*
 * Supplies spinner rows that show each Country's flag image and dial code. Both the closed spinner
 * view and its dropdown entries go through createView, which reuses a recycled row when one is
 * passed in and otherwise inflates codes_spinner.
 */
package com.taldalor.onenightstand.Views.Auth.phonesignup.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.taldalor.onenightstand.Models.Countries.Country
import com.taldalor.onenightstand.R

/**
 * The layout resource id is 0 because createView inflates its own row layout.
 */
class CustomCountryCodesAdapter(context: Context, lst: List<Country>) :
    ArrayAdapter<Country>(context, 0, lst) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
        createView(position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) =
        createView(position, convertView, parent)

    private fun createView(position: Int, convertView: View?, parent: ViewGroup): View {
        val country = getItem(position)
        val view = convertView ?: LayoutInflater.from(context).inflate(
            R.layout.codes_spinner,
            parent,
            false
        )
        val imgCountry: ImageView = view.findViewById(R.id.imgCountry)
        val txtCode: TextView = view.findViewById(R.id.txtCode)
        // Both the item and its image must be non-null, or the !! operators throw a
        // NullPointerException.
        imgCountry.setImageResource(country!!.image!!)
        txtCode.text = country.dialCode

        return view
    }

}
