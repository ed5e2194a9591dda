/*
 * Runs the first-launch walkthrough: three ScreenItems pages in a ViewPager with a linked tab
 * indicator. A Next button moves forward one page, and a Get Started button appears once the last
 * page is reached. Get Started records completion in two preference files, opens AuthActivity and
 * finishes this activity.
 */
package com.taldalor.onenightstand.Views.OnBoarding

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.taldalor.onenightstand.R
import com.taldalor.onenightstand.Views.Auth.AuthActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView

class Introduction : AppCompatActivity() {

    private lateinit var viewPagerAdapter: IntroViewPagerAdapter
    private lateinit var onBoardingViewPager: ViewPager
    private lateinit var tabIndicator: TabLayout
    private lateinit var btnNext: MaterialButton
    private lateinit var btnGetStarted: MaterialButton
    /**
     * This is set from the pager only when Next is pressed, so it goes stale after swipes.
     */
    var position: Int = 0
    private lateinit var btnAnim: Animation
    private lateinit var tvSkip: MaterialTextView

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduction)

         btnNext = findViewById(R.id.next_button)
         btnGetStarted = findViewById(R.id.get_started)
         tabIndicator = findViewById(R.id.tab_indicator)

         // The animation is loaded once here and attached to Get Started by loadLastScreen.
         btnAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.button_animation)


       val contents: MutableList<ScreenItems> = ArrayList()
         contents.add(ScreenItems("Hit it tonight", "Feeling low today .. why not end the day on a warm palm of somebody tonight.", R.drawable.illustration_one))
         contents.add(ScreenItems("Wanna Have One Time", "Meet fellow singles and link up tonight", R.drawable.illustrationtwo))
         contents.add(ScreenItems("Matches","We match you with people that have a large array of similar interests.", R.drawable.illustrationthree))


         onBoardingViewPager = findViewById(R.id.pager_introduction)
         viewPagerAdapter = IntroViewPagerAdapter(this, contents)
         onBoardingViewPager.adapter = viewPagerAdapter

         // This makes the tab selection follow the pager, so the tab listener below also fires for
         // page changes made by swiping or by Next.
         tabIndicator.setupWithViewPager(onBoardingViewPager)

         btnNext.setOnClickListener {
             position = onBoardingViewPager.getCurrentItem()
             // The bound lets position reach contents.size, one past the last index, and ViewPager
             // clamps a value that large to the last page.
             if (position < contents.size) {
                 position++
                 onBoardingViewPager.currentItem = position
             }
             // For example, from index 1 of 3 pages, position becomes 2, which equals
             // contents.size - 1, so the last-screen controls are shown.
             if (position == contents.size - 1) {

                 loadLastScreen()
             }

         }


         tabIndicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
             override fun onTabSelected(tab: TabLayout.Tab) {

                 // This covers reaching the last page by swipe or tab tap, where the Next handler
                 // does not run.
                 if (tab.getPosition() == contents.size - 1) {

                     loadLastScreen()
                 }
             }

             override fun onTabUnselected(tab: TabLayout.Tab) {}
             override fun onTabReselected(tab: TabLayout.Tab) {}
         })

         btnGetStarted.setOnClickListener {

             // This writes status=true to the "walkthrough" file, and savePrefsData separately
             // writes isIntroOpened to "myPrefs", so code reading either key sees the walkthrough
             // as done.
             val sharedPreferences: SharedPreferences = getSharedPreferences("walkthrough", Context.MODE_PRIVATE)

             val editor: SharedPreferences.Editor = sharedPreferences.edit()
             editor.putBoolean("status", true)
             editor.apply()

             val intent = Intent(applicationContext, AuthActivity::class.java)
             startActivity(intent)


             savePrefsData()
             // Finishing takes the walkthrough off the back stack, so pressing Back in
             // AuthActivity does not return here.
             finish()
         }

     }
    /**
     * Returns false until savePrefsData has run at least once.
     */
    private fun restorePrefData(): Boolean {
        val pref: SharedPreferences =
            applicationContext.getSharedPreferences("myPrefs", MODE_PRIVATE)
        return pref.getBoolean("isIntroOpened", false)
    }

    private fun savePrefsData() {
        val pref: SharedPreferences =
            applicationContext.getSharedPreferences("myPrefs", MODE_PRIVATE)
        val editor: SharedPreferences.Editor = pref.edit()
        editor.putBoolean("isIntroOpened", true)
        editor.apply()
    }


     /**
      * These changes are one-way: swiping back off the last page leaves Next and the tab indicator
      * hidden and Get Started visible.
      */
     private fun loadLastScreen() {


         btnNext.setVisibility(View.INVISIBLE)
         btnGetStarted.setVisibility(View.VISIBLE)
         tabIndicator.setVisibility(View.INVISIBLE)

         btnGetStarted.setAnimation(btnAnim)

     }


}
