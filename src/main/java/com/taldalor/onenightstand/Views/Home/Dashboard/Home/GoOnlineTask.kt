/*
 * Marks the current user as online by emitting a goonline event carrying their stored user id over
 * the home screen's socket.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Home

import android.util.Log

import org.json.JSONObject

class GoOnlineTask(private val homeScreen: HomeScreen): Runnable{
    override fun run() {
        Log.i(homeScreen.TAG, "run: connected to server")
        val jsonObject = JSONObject()
        jsonObject.put("user_account_Id",homeScreen.sharedPreferences.getString("UserId",""))
        homeScreen.socket.emit("goonline",jsonObject)
    }

}
