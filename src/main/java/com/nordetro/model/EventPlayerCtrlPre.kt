/*
 * Fieldless class; its type alone carries meaning, and equality is by identity.
 */
package com.nordetro.model

class EventPlayerCtrlPre
