/*
 * Declares callbacks that message screens call on their host to pass a selected chat or ask for
 * navigation.
 */
package com.taldalor.onenightstand.Views.Messages.interfaces

import com.taldalor.onenightstand.Models.ChatModels.AllChats

interface MessageInterface {
    fun selectedMessage(chat: AllChats)
    fun goToProfile()
    fun goToDashboard()
    fun goToHome()

    fun goToReportReason()

    fun goToReportMessage()

    fun goToReportAbuse()
}
