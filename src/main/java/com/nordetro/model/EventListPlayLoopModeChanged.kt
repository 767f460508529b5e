/*
 * Plain class with no fields, so instances compare by identity, not value.
 */
package com.nordetro.model

class EventListPlayLoopModeChanged
