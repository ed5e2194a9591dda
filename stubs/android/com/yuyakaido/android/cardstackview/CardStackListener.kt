// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview), which no registry
// serves here; written from the app's callers.
package com.yuyakaido.android.cardstackview

import android.view.View

/**
 * Callbacks of CardStackLayoutManager. A swipe reports onCardDisappeared (the leaving card) when it
 * starts, onCardSwiped when it ends, then onCardAppeared for the new top card. A drag released
 * short of the threshold ends in onCardCanceled. onCardRewound is never called: there is no rewind.
 */
interface CardStackListener {
    fun onCardDragging(direction: Direction?, ratio: Float)
    fun onCardSwiped(direction: Direction)
    fun onCardRewound()
    fun onCardCanceled()
    fun onCardAppeared(view: View?, position: Int)
    fun onCardDisappeared(view: View?, position: Int)
}
