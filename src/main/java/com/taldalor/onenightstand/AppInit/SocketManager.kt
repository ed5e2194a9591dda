/*
 * Creates a Socket.IO client for EndPoints.SOCKET_IO_URI that sends the user's id as the userId
 * query parameter, and getInstance returns it. When creation succeeds the constructor never calls
 * connect, so callers must connect the returned socket themselves.
 */
package com.taldalor.onenightstand.AppInit

import com.taldalor.onenightstand.Constants.EndPoints
import io.socket.client.IO
import io.socket.client.Socket
import java.net.SocketTimeoutException

class SocketManager(userId: String) {
    private val SERVER_URL = EndPoints.SOCKET_IO_URI
    private lateinit var user_id : String
    private var socket : Socket? = null

    init {
        try {
            user_id = userId
            // Starts on polling and upgrades to websocket; reconnection retries up to
            // Int.MAX_VALUE times, waiting from 1 s up to 5 s with 0.5 randomization, and each
            // connect attempt times out after 20 s.
            socket = IO.socket(
                SERVER_URL,
                IO.Options.builder()
                    .setForceNew(false)
                    .setMultiplex(true)
                    .setTransports(arrayOf("polling", "websocket"))
                    .setUpgrade(true)
                    .setRememberUpgrade(false)
                    .setQuery("userId=$userId")
                    .setExtraHeaders(null)
                    .setReconnection(true)
                    .setReconnectionAttempts(Int.MAX_VALUE)
                    .setReconnectionDelay(1_000)
                    .setReconnectionDelayMax(5_000)
                    .setRandomizationFactor(0.5)
                    .setTimeout(20_000)
                    .setAuth(null).build()
            )
        } catch (e : SocketTimeoutException) {
            if (socket != null && socket!!.connected()){
                socket?.disconnect()
            }
            socket?.connect()
        }

    }

    /**
     * Returns null if the socket could not be created.
     */
    fun getInstance(): Socket? {
        if (socket == null){
            SocketManager(user_id)
        }

        return socket
    }
}
