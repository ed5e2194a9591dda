// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview), which no registry
// serves here; written from the app's callers.
package com.yuyakaido.android.cardstackview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A RecyclerView whose CardStackLayoutManager shows the items as a card stack. A finger put down on
 * the top card drags it; swipe() moves the top card as the layout manager's settings say.
 */
class CardStackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private val dataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            cardStackLayoutManager()?.onDataChanged(adapter?.itemCount ?: 0)
        }
    }

    init {
        // Cards move by the layout manager's own animations.
        itemAnimator = null
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        this.adapter?.unregisterAdapterDataObserver(dataObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(dataObserver)
    }

    fun swipe() {
        cardStackLayoutManager()?.swipe()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val manager = cardStackLayoutManager() ?: return false
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = e.x; downY = e.y; dragging = false }
            MotionEvent.ACTION_MOVE -> startDragPastSlop(e, manager)
        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        val manager = cardStackLayoutManager() ?: return false
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                dragging = false
                return manager.canDrag(downX, downY)
            }
            MotionEvent.ACTION_MOVE -> {
                startDragPastSlop(e, manager)
                if (dragging) manager.drag(e.x - downX, e.y - downY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                manager.release()
            }
        }
        return true
    }

    private fun startDragPastSlop(e: MotionEvent, manager: CardStackLayoutManager) {
        if (!dragging && (abs(e.x - downX) > touchSlop || abs(e.y - downY) > touchSlop) && manager.canDrag(downX, downY)) {
            dragging = true
            parent?.requestDisallowInterceptTouchEvent(true)
        }
    }

    private fun cardStackLayoutManager() = layoutManager as? CardStackLayoutManager
}
