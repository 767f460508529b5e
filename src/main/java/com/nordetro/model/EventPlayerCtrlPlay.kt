/*
 * Fieldless class whose type alone carries meaning; instances hold no state.
 */
package com.nordetro.model

class EventPlayerCtrlPlay
