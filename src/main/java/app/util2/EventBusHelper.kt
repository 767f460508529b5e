/*
 * Wraps the library's default EventBus: prewarm installs it with a custom thread pool and must run
 * before anything calls getDefault, or the install throws and is only printed.
 */
package app.util2

import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    fun prewarm() {
        try {
            EventBus
                    .builder()
                    .executorService(newBoundedThreadPool(20, 500))
                    .installDefaultEventBus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun register(subscriber: Any?) {
        val bus: EventBus = EventBus.getDefault()
        // EventBus.register throws for a subscriber that is already registered, so this check and
        // the one in unregister turn repeated calls into no-ops.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber)
        }
    }

    fun post(event: Any?) {
        EventBus.getDefault().post(event)
    }

    fun unregister(subscriber: Any?) {
        val bus: EventBus = EventBus.getDefault()
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber)
        }
    }
}
