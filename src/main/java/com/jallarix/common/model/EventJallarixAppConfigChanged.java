package com.jallarix.common.model;

/**
 * Carries no data, so only its type tells receivers what happened.
 */
public final class EventJallarixAppConfigChanged {
    public EventJallarixAppConfigChanged() {
    }
}
