/*
 * Event type with no fields; only its class identifies it.
 */
package com.jallarix.model

class EventJallarixAppConfigChanged
