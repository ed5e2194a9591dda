// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview), which no registry
// serves here; written from the app's callers.
package com.yuyakaido.android.cardstackview

/** The swipe animation length in milliseconds. */
enum class Duration(val duration: Int) {
    Normal(200)
}
