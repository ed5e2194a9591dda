// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview), which no registry
// serves here; written from the app's callers.
package com.yuyakaido.android.cardstackview

/** Automatic: swipe() calls. Manual: dragging with a finger. */
enum class SwipeableMethod(internal val automatic: Boolean, internal val manual: Boolean) {
    AutomaticAndManual(true, true)
}
