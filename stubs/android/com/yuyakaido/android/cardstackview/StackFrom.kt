// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview), which no registry
// serves here; written from the app's callers.
package com.yuyakaido.android.cardstackview

/** The side on which the cards behind the top one peek out; None keeps them centred. */
enum class StackFrom {
    None, Top, Bottom, Left, Right
}
