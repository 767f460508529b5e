/*
 * Fieldless class; no data travels with it, so only the type distinguishes it.
 */
package com.nordetro.model

class EventPlayerCtrlPlayOrPause
