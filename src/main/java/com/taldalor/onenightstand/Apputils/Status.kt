/*
 * Enumerates the three values SUCCESS, ERROR and LOADING, with no data attached.
 */
package com.taldalor.onenightstand.Apputils

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
