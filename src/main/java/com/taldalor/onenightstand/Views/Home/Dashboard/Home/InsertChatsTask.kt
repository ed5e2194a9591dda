/*
 * Suspending call that bulk-inserts the given chats through the home screen database's chats DAO.
 */
package com.taldalor.onenightstand.Views.Home.Dashboard.Home

import com.taldalor.onenightstand.Models.ChatModels.AllChats

class InsertChatsTask(private val homeScreen: HomeScreen, private val chats: ArrayList<AllChats>){
    suspend operator fun invoke(){
        homeScreen.database.chatsDao().insertAll(chats)
    }
}
