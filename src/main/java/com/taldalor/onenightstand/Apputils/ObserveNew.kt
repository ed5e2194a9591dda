package com.taldalor.onenightstand.Apputils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes only the values set after this call. The value the LiveData holds now (the answer to a
 * request of an earlier view or instance, kept by its view model) is not handed on again, so a
 * rebuilt view does not redo what the first one already did with it.
 */
fun <T> LiveData<T>.observeNew(owner: LifecycleOwner, observer: Observer<T>) = observeNew(owner, value, observer)

/**
 * The same, skipping the given value held before a request that was started first (its answer can
 * be set at once, before the observer is added).
 */
fun <T> LiveData<T>.observeNew(owner: LifecycleOwner, held: T?, observer: Observer<T>) {
    observe(owner) { if (it !== held) observer.onChanged(it) }
}
