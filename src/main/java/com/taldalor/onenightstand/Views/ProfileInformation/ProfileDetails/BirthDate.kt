/*
 * Fragment that collects the user's date of birth. Tapping any of the three cards opens the same
 * date picker, whose listener rejects picks under 18 years old and otherwise fills the day, month
 * and year fields and the date string. The Next button reads that string: while it is still empty
 * it shows a Snackbar, and once set it saves the string to shared preferences and navigates to the
 * gender destination. So a valid pick must come before Next can move on, and a rejected pick
 * leaves any earlier valid date in place.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.ProfileDetails

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import com.taldalor.onenightstand.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView

import java.util.Calendar

class BirthDate : Fragment() {

    lateinit var txtDate: MaterialTextView
    lateinit var txtMonth: MaterialTextView
    lateinit var txtYear:MaterialTextView

    private lateinit var cardDate:CardView
    private lateinit var cardMonth:CardView
    private lateinit var cardYear:CardView

    private lateinit var floatingActionButton: FloatingActionButton
    /**
     * Stays empty until an accepted pick, which is what the Next button checks.
     */
    var date="";
    lateinit var coordinatorLayout: CoordinatorLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_birth_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cardDate=view.findViewById(R.id.cardDate)
        cardMonth=view.findViewById(R.id.cardMonth)
        cardYear=view.findViewById(R.id.cardYear)
        txtDate=view.findViewById(R.id.txtDate)
        txtMonth=view.findViewById(R.id.txtMonth)
        txtYear=view.findViewById(R.id.txtYear)
        floatingActionButton=view.findViewById(R.id.floatingNext)

        coordinatorLayout=view.findViewById(R.id.coordinator)

        // All three cards open one picker, since a single dialog sets day, month and year
        // together.
        cardDate.setOnClickListener {
            showDateDialog()
        }

        cardYear.setOnClickListener {
            showDateDialog()
        }

        cardMonth.setOnClickListener {
            showDateDialog()
        }

        floatingActionButton.setOnClickListener {
            if(date=="")
            {
                Snackbar.make(coordinatorLayout,"Date of birth required",Snackbar.LENGTH_LONG).show()
            }
            else
            {
                //saving the date to a shared preference
                val sharedPreferences=activity?.getSharedPreferences("IndividualDetails",Context.MODE_PRIVATE)
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next screen can read "date" right away.
                var edit=sharedPreferences!!.edit()
                edit.putString("date",date)
                edit.apply()
                NavHostFragment.findNavController(this).navigate(R.id.gender)
            }
        }
    }



    /**
     * Builds a date picker that opens on today and checks the chosen date against today's date.
     */
    private fun showDateDialog()
    {
        //current date
        val calendar= Calendar.getInstance()
        // Calendar.MONTH is zero-based, the same as the month the picker returns, so the two
        // compare directly.
        val year=calendar.get(Calendar.YEAR)
        val month=calendar.get(Calendar.MONTH)
        val day=calendar.get(Calendar.DAY_OF_MONTH)
        val hour=calendar.get(Calendar.HOUR_OF_DAY)
        val minutes=calendar.get(Calendar.MINUTE)


        // The age is the difference in years, minus one if this year's birthday is still ahead;
        // with a difference of 18 and a birthday two days ahead, the age is 17 and the pick is
        // rejected.
        val listener=DatePickerDialog.OnDateSetListener { view, setYear, setMonth, setDay ->
            //incrementing month because it returns month - 1 ... meaning it starts from 0
            var age=year-setYear
            //birthday not yet reached this year
            if(setMonth>month || (setMonth==month && setDay>day))
            {
                age--
            }
            // A rejected pick changes neither the fields nor date, so an earlier valid choice is
            // kept.
            if(age<18)
            {
                Snackbar.make(coordinatorLayout,"Minimum age is 18 years",Snackbar.LENGTH_LONG).show()
            }
            else
            {
                txtDate.text=setDay.toString()
                // The month is shown one-based, so month index 2 displays as 3.
                txtMonth.text=(setMonth+1).toString()
                txtYear.text=setYear.toString()
                // Not zero-padded: day 5 with month index 2 gives "5/3/" followed by the year.
                date="${setDay}/${setMonth+1}/${setYear}"
            }
        }

        // The picker opens on today's date, so the user scrolls back to a birth year.
        val dialog=DatePickerDialog(activity as Context,AlertDialog.THEME_HOLO_LIGHT,listener,year,month,day)
        dialog.show()
    }


}
