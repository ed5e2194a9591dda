/*
 * Shows a searchable RecyclerView list of countries with flag, name and dial code, and reports a
 * tapped row through onClick. getCountries fills both the shown list and the full copy. The Filter
 * from getFilter searches the full copy, and publishResults then replaces the shown list with the
 * matches. getCountries has to run before any filtering, since the filter only searches what
 * allCountries already holds.
 */
package com.taldalor.onenightstand.Views.Auth.phonesignup.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.taldalor.onenightstand.Models.Countries.Country
import com.taldalor.onenightstand.R
import com.google.android.material.textview.MaterialTextView
import de.hdodenhof.circleimageview.CircleImageView

open class PhoneNumbersAdapter(

    var context: Context,
    var onClick:(Country) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),Filterable {


    //Init empty list to display data
    private var lst = arrayListOf<Country>()
    /**
     * allCountries keeps every loaded country and is what the filter searches. lst holds only the
     * rows currently shown.
     */
    private var allCountries = arrayListOf<Country>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{

        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.country_list_item,parent,false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        //Helps to access property and function of the added view
        val myHolder = holder as MyViewHolder
        myHolder.name.text = lst[position].name
        myHolder.code.text = lst[position].dialCode
        // Glide loads the country's image into the circular view, using the context given at
        // construction.
        Glide.with(context).load(lst[position].image).into(myHolder.img)



        // Tapping anywhere in the row's LinearLayout passes the Country at this position to
        // onClick.
        myHolder.linear.setOnClickListener {

            onClick(
                //Gives the country at the selected index
                lst[position]
            )

        }



    }

    override fun getItemCount() = lst.size

    /**
     * Appends rather than replaces, so calling this twice with the same list shows every country
     * twice and makes the filter match them twice.
     */
    fun getCountries(all : List<Country>){

        for(country in all){

            lst.add(country)

            notifyDataSetChanged()
        }

        allCountries.addAll(all)
        notifyDataSetChanged()
    }

    protected class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var img: CircleImageView = view.findViewById(R.id.imgRecyclerCountry)
        var name: MaterialTextView = view.findViewById(R.id.txtRecyclerCountryName)
        var code: MaterialTextView = view.findViewById(R.id.txtRecyclerCountryDialCode)
        var linear: LinearLayout = view.findViewById(R.id.linearRecyclerCountry)

    }

    override fun getFilter(): Filter {

        return object : Filter() {

            //Returns the result set of the filter
            override fun performFiltering(constraint: CharSequence?): FilterResults {

                    val tempFiltered = arrayListOf<Country>()

                    //If the constraint item is null or empty return the full list
                    if(constraint == null || constraint.isEmpty()){
                        // A null or empty query brings back every loaded country.
                        tempFiltered.addAll(allCountries)
                    }else{

                        // Matching is a case-insensitive substring test on the trimmed query, so
                        // "uni" matches both "United Kingdom" and "Tunisia".
                        val filterpattern = constraint.toString().lowercase().trim()

                        for(country in allCountries){
                            if(country.name.toString().lowercase().trim().contains(filterpattern)){

                                tempFiltered.add(country)

                            }
                        }

                    }

                val filterResults = FilterResults()
                // The values are stored as an ArrayList, which is the type publishResults casts
                // them back to.
                filterResults.values = tempFiltered

                return filterResults
            }

            //Invoked in the UI thread with the filtering results
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {

                // The shown list is cleared first so the matches replace the earlier rows instead
                // of being added after them.
                lst.clear()
                lst.addAll(results!!.values as ArrayList<Country>)

                notifyDataSetChanged()


            }

        }

    }

}
