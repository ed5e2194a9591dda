/*
 * Runnable that logs its arguments and emits a "goonline" event on the ViewProfile's socket,
 * carrying the stored user id.
 */
package com.taldalor.onenightstand.Views.ProfileInformation.Profile

import android.util.Log

import org.json.JSONObject

private class GoOnlineRunnable(profile:ViewProfile,vararg args:Any):Runnable
{
    private var profile=profile
    private var args=args
    override fun run()
    {
        Log.i(profile.TAG, "run: connected to server")
        Log.i(profile.TAG, "run: ${args}")
        val data=JSONObject()
        // A missing "UserId" preference sends an empty id.
        data.put("user_account_Id",profile.sharedPreferencesUser.getString("UserId",""))
        profile.socket.emit("goonline",data)
    }
}
