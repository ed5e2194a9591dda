/*
 * Supplies the onboarding pages to a ViewPager. Each page is inflated from one layout and filled
 * from the ScreenItems at its position. The inflated View is also returned as the page key, which
 * isViewFromObject and destroyItem rely on.
 */
package com.taldalor.onenightstand.Views.OnBoarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.taldalor.onenightstand.R

class IntroViewPagerAdapter(var context: Context, var screenItems: List<ScreenItems>) :
    PagerAdapter() {
    override fun getCount(): Int {
        return screenItems.size
    }

    /**
     * This identity check works because instantiateItem returns the page View itself as the key
     * object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        if (view == `object`) return true
        return false
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated with a null parent, so the root layout params of layout_screen are
        // not applied until it is added to the container below.
        val layoutScreen: View = layoutInflater.inflate(R.layout.layout_screen, null)

        val imgOnBoarding: ImageView = layoutScreen.findViewById(R.id.image_intro)
        val title: TextView = layoutScreen.findViewById(R.id.introduction)
        val description: TextView = layoutScreen.findViewById(R.id.description)

        Glide.with(context)
            .load(screenItems[position].screenImg)
            .into(imgOnBoarding)
        // The !! throws if title or description is null, which the ScreenItems defaults allow.
        title.text = screenItems[position].title!!
        description.text = screenItems[position].description!!

        container.addView(layoutScreen)
        return layoutScreen
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
