/*
 * Holds one onboarding page's title, description and drawable resource id.
 */
package com.taldalor.onenightstand.Views.OnBoarding

class ScreenItems(var title: String? = null, var description: String? = null, var screenImg: Int? = null) {
}
