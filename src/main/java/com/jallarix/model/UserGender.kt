/*
 * Annotation for gender strings, holding the two known values and a lookup of their Chinese
 * display labels.
 */
package com.jallarix.model

@Retention(AnnotationRetention.RUNTIME)
annotation class UserGender {
    companion object {
        const val Lady = "Lady"
        const val Gentleman = "Gentleman"

        fun getName(@UserGender gender: String):String = when(gender){
            Lady->"女士"
            Gentleman->"绅士"
            else->"未知"
        }
    }
}
