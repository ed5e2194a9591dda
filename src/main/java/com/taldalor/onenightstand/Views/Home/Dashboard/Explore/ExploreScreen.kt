/*
 * Declares nothing, so Fragment's default onCreateView gives it no view.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Explore

import androidx.fragment.app.Fragment

class ExploreScreen : Fragment()
