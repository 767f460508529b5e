/*
 * Fieldless class; its type alone signals the request, with identity equality.
 */
package com.nordetro.model

class EventPlayerCtrlPause
