/*
 * Marker annotation with no members, kept at runtime so reflection can see it.
 */
package com.jallarix.common.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class SpeechModeStatus {

}
