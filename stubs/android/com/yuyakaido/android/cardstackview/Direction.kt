// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview), which no registry
// serves here; written from the app's callers.
package com.yuyakaido.android.cardstackview

/** The way the top card is dragged or swiped. */
enum class Direction {
    Left, Right, Top, Bottom;

    companion object {
        @JvmField
        val HORIZONTAL: List<Direction> = listOf(Left, Right)
    }
}
