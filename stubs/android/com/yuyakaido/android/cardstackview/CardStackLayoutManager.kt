// Stand-in for the CardStackView library (com.yuyakaido.android.cardstackview), which no registry
// serves here; written from the app's callers.
package com.yuyakaido.android.cardstackview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.pow

/**
 * Lays the adapter's items out as a stack: the card at topPosition on top, up to visibleCount - 1
 * cards behind it, each one scaleInterval smaller and translationInterval dp further towards
 * stackFrom. The top card follows the finger (see CardStackView) and leaves the stack when it is
 * released past swipeThreshold in one of the allowed directions, or when swipe() is called.
 */
class CardStackLayoutManager(context: Context?, private val listener: CardStackListener) :
    RecyclerView.LayoutManager() {

    private val density = context?.resources?.displayMetrics?.density ?: 1f
    private var stackFrom = StackFrom.None
    private var visibleCount = 3
    private var translationInterval = 8f
    private var scaleInterval = 0.95f
    private var swipeThreshold = 0.3f
    private var maxDegree = 20f
    private var directions: List<Direction> = Direction.HORIZONTAL
    private var canScrollHorizontal = true
    private var canScrollVertical = true
    private var swipeableMethod = SwipeableMethod.AutomaticAndManual
    // Shapes card overlays; the app's cards have none, so it is only kept.
    private var overlayInterpolator: Interpolator = LinearInterpolator()
    private var swipeAnimationSetting = SwipeAnimationSetting.Builder().build()

    /** Adapter position of the top card; equals the item count once every card is swiped away. */
    var topPosition = 0
        private set

    // Offset of the top card from its place, in pixels.
    private var dx = 0f
    private var dy = 0f
    private var animator: ValueAnimator? = null
    private var appearedPosition = -1

    fun setStackFrom(stackFrom: StackFrom) { this.stackFrom = stackFrom; requestLayout() }
    fun setVisibleCount(visibleCount: Int) { this.visibleCount = maxOf(1, visibleCount); requestLayout() }
    fun setTranslationInterval(translationInterval: Float) { this.translationInterval = translationInterval; requestLayout() }
    fun setScaleInterval(scaleInterval: Float) { this.scaleInterval = scaleInterval; requestLayout() }
    fun setSwipeThreshold(swipeThreshold: Float) { this.swipeThreshold = swipeThreshold }
    fun setMaxDegree(maxDegree: Float) { this.maxDegree = maxDegree; requestLayout() }
    fun setDirections(directions: List<Direction>) { this.directions = directions }
    fun setCanScrollHorizontal(canScrollHorizontal: Boolean) { this.canScrollHorizontal = canScrollHorizontal }
    fun setCanScrollVertical(canScrollVertical: Boolean) { this.canScrollVertical = canScrollVertical }
    fun setSwipeableMethod(swipeableMethod: SwipeableMethod) { this.swipeableMethod = swipeableMethod }
    fun setOverlayInterpolator(overlayInterpolator: Interpolator) { this.overlayInterpolator = overlayInterpolator }
    fun setSwipeAnimationSetting(swipeAnimationSetting: SwipeAnimationSetting) { this.swipeAnimationSetting = swipeAnimationSetting }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        topPosition = minOf(topPosition, state.itemCount)
        // The top card is added last, so it is drawn above the others.
        for (position in minOf(topPosition + visibleCount, state.itemCount) - 1 downTo topPosition) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            layoutDecoratedWithMargins(view, paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        }
        updateCards()
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        if (animator == null && topPosition < state.itemCount && appearedPosition != topPosition) {
            appearedPosition = topPosition
            listener.onCardAppeared(findViewByPosition(topPosition), topPosition)
        }
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        if (oldAdapter !== newAdapter) reset()
    }

    /** Called by CardStackView when the adapter reports a full change; an emptied adapter starts over. */
    internal fun onDataChanged(itemCount: Int) {
        if (itemCount == 0) reset()
    }

    private fun reset() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        dx = 0f
        dy = 0f
        topPosition = 0
        appearedPosition = -1
    }

    /** Swipes the top card away with the current SwipeAnimationSetting. */
    internal fun swipe() {
        if (animator != null || !swipeableMethod.automatic || topPosition >= itemCount) return
        swipeTop(swipeAnimationSetting.direction, swipeAnimationSetting.duration, swipeAnimationSetting.interpolator)
    }

    /** True when a finger put down at (x, y) may drag the top card. */
    internal fun canDrag(x: Float, y: Float): Boolean {
        if (animator != null || !swipeableMethod.manual || topPosition >= itemCount) return false
        val top = findViewByPosition(topPosition) ?: return false
        return x >= top.left && x < top.right && y >= top.top && y < top.bottom
    }

    internal fun drag(x: Float, y: Float) =
        move(if (canScrollHorizontal) x else 0f, if (canScrollVertical) y else 0f)

    /** The finger is lifted: the card leaves past the threshold in an allowed direction, else returns. */
    internal fun release() {
        val direction = direction()
        if (ratio() >= swipeThreshold && direction in directions) {
            swipeTop(direction, Duration.Normal.duration, DecelerateInterpolator())
        } else {
            animateTo(0f, 0f, Duration.Normal.duration, DecelerateInterpolator()) { listener.onCardCanceled() }
        }
    }

    private fun swipeTop(direction: Direction, duration: Int, interpolator: Interpolator) {
        listener.onCardDisappeared(findViewByPosition(topPosition), topPosition)
        val (x, y) = offScreen(direction, dx, dy)
        animateTo(x, y, duration, interpolator) {
            dx = 0f
            dy = 0f
            topPosition++
            requestLayout()
            listener.onCardSwiped(direction)
        }
    }

    private fun offScreen(direction: Direction, x: Float, y: Float) = when (direction) {
        Direction.Left -> Pair(-1.5f * width, y)
        Direction.Right -> Pair(1.5f * width, y)
        Direction.Top -> Pair(x, -1.5f * height)
        Direction.Bottom -> Pair(x, 1.5f * height)
    }

    private fun animateTo(x: Float, y: Float, duration: Int, interpolator: Interpolator, end: () -> Unit) {
        val fromX = dx
        val fromY = dy
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration.toLong()
            this.interpolator = interpolator
            addUpdateListener {
                val f = it.animatedValue as Float
                move(fromX + (x - fromX) * f, fromY + (y - fromY) * f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    end()
                }
            })
            start()
        }
    }

    private fun move(x: Float, y: Float) {
        dx = x
        dy = y
        updateCards()
        listener.onCardDragging(direction(), ratio())
    }

    private fun direction() =
        if (abs(dx) >= abs(dy)) (if (dx < 0) Direction.Left else Direction.Right)
        else (if (dy < 0) Direction.Top else Direction.Bottom)

    /** How far the top card is from its place, as a share of the stack's width or height (0..1). */
    private fun ratio(): Float {
        val rx = if (width > 0) abs(dx) / width else 0f
        val ry = if (height > 0) abs(dy) / height else 0f
        return minOf(1f, maxOf(rx, ry))
    }

    /** Moves and tilts the top card; the cards behind grow towards the next place as it leaves. */
    private fun updateCards() {
        val progress = if (swipeThreshold > 0f) minOf(1f, ratio() / swipeThreshold) else 1f
        for (i in 0 until childCount) {
            val view = getChildAt(i) ?: continue
            val level = getPosition(view) - topPosition
            if (level < 0) continue
            if (level == 0) {
                view.translationX = dx
                view.translationY = dy
                view.rotation = if (width > 0) (maxDegree * dx / width).coerceIn(-maxDegree, maxDegree) else 0f
                view.scaleX = 1f
                view.scaleY = 1f
                continue
            }
            val step = level - progress
            val scale = scaleInterval.pow(step)
            // The shrunk card is shifted so that its edge shows translationInterval beyond the one in front.
            val shiftX = translationInterval * density * step + (1 - scale) * width / 2
            val shiftY = translationInterval * density * step + (1 - scale) * height / 2
            view.rotation = 0f
            view.scaleX = scale
            view.scaleY = scale
            view.translationX = when (stackFrom) { StackFrom.Left -> -shiftX; StackFrom.Right -> shiftX; else -> 0f }
            view.translationY = when (stackFrom) { StackFrom.Top -> -shiftY; StackFrom.Bottom -> shiftY; else -> 0f }
        }
    }
}
