/*
 * onReceive filters for SMS_RETRIEVED_ACTION, reads the Status extra and routes SUCCESS to
 * onSuccess with the consent intent and TIMEOUT to onFailure. Whoever registers the receiver
 * assigns smsBroadcastReceiverListener first; until then results are dropped.
 */
package com.taldalor.onenightstand.Apputils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes

/**
 * Receives SMS Retriever consent broadcasts and passes the result on to the listener, if one is
 * set.
 */
class SmsBroadcastReceiver : BroadcastReceiver() {
    var smsBroadcastReceiverListener: SmsBroadcastReceiverListener? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent?.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as com.google.android.gms.common.api.Status
            // Status codes other than SUCCESS and TIMEOUT fall through the when, so the listener
            // hears nothing for them.
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get Consent intent
                    val consentIntent: Intent? = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT)
                    smsBroadcastReceiverListener?.onSuccess(consentIntent)
                }
                CommonStatusCodes.TIMEOUT -> {
                    smsBroadcastReceiverListener?.onFailure()
                }
            }
        }
    }

    /**
     * Callback pair; onSuccess may receive null when the broadcast carries no consent intent.
     */
    interface SmsBroadcastReceiverListener {
        fun onSuccess(intent: Intent?)
        fun onFailure()
    }
}
