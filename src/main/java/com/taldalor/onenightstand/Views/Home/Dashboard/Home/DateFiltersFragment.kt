/*
 * Declares nothing, so Fragment's default onCreateView gives it no view.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Home

import androidx.fragment.app.Fragment

class DateFiltersFragment : Fragment()
