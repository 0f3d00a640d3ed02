/*
 * Binds city items to rows of the given layout, filling only the name view. A null item list
 * becomes an empty adapter.
 */
package com.xw.scan.lightspeed.ui.tax

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.xw.scan.lightspeed.R

/** Rows of the city list. The hot cities (ids below 8) carry a two-letter sort prefix that is not shown. */
class ATCityAdapter(context: Context, @LayoutRes private val resource: Int, items: List<CityItem>?) :
    ArrayAdapter<CityItem>(context, resource, items ?: emptyList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when the list offers one and inflates a new one otherwise.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val item = getItem(position)!!
        val name = item.name.orEmpty()
        // For example, id 5 with a six-character name shows its last four characters, while ids 8
        // and up show the whole name. A null name shows as empty.
        view.findViewById<TextView>(R.id.tv_city_name).text = if (item.id < 8) name.drop(2) else name
        return view
    }
}
