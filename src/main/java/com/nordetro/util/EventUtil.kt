/*
 * Wraps the default greenrobot EventBus, so every call here acts on EventBus.getDefault(). init
 * must run before anything else touches the default bus, because installDefaultEventBus throws if
 * a default already exists. That exception is caught here and only printed.
 */
package com.nordetro.util

import org.greenrobot.eventbus.EventBus

object EventUtil {

    fun init() {
        try {
            val bus = EventBus.builder()
            // Background and async delivery runs on 20 fixed threads with at most 500 queued
            // tasks. Further submissions are rejected by AbortPolicy.
            bus.executorService(newFixedThreadPool(20, 500))
            bus.installDefaultEventBus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun post(event: Any?) {
        EventBus.getDefault().post(event)
    }

    fun postSticky(event: Any?) {
        EventBus.getDefault().postSticky(event)
    }

    fun register(subscriber: Any?) {
        val instance = EventBus.getDefault()
        // EventBus.register throws when the subscriber is already registered, so this check makes
        // repeated calls harmless.
        if (!instance.isRegistered(subscriber)) {
            instance.register(subscriber)
        }
    }

    fun unregister(subscriber: Any?) {
        val instance = EventBus.getDefault()
        if (instance.isRegistered(subscriber)) {
            instance.unregister(subscriber)
        }
    }

    fun removeAllStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents()
    }

    fun <T> removeStickyEvent(eventType: Class<T>?): T? {
        return EventBus.getDefault().removeStickyEvent(eventType)
    }

    fun removeStickyEvent(event: Any?): Boolean {
        return EventBus.getDefault().removeStickyEvent(event)
    }

    fun isRegistered(subscriber: Any?): Boolean {
        return EventBus.getDefault().isRegistered(subscriber)
    }

}
