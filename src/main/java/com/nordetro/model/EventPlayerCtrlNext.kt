/*
 * Fieldless class; only its type carries meaning, and instances compare by identity.
 */
package com.nordetro.model

class EventPlayerCtrlNext
