// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview), which no registry
// serves here; written from the app's callers.
package com.yuyakaido.android.cardstackview

/** Swipe animation lengths in milliseconds. */
enum class Duration(val duration: Int) {
    Fast(100), Normal(200), Slow(500)
}
