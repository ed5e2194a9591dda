/*
 * Declares nothing, so Fragment's default onCreateView gives it no view.
 */
package com.taldalor.onenightstand.Views.ReportAbuse

import androidx.fragment.app.Fragment

class SafeEveryOne : Fragment()
