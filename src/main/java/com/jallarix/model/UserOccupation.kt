/*
 * Annotation tagging occupation strings, with seven constants and a mapper from each to a Chinese
 * display label.
 */
package com.jallarix.model

@Retention(AnnotationRetention.RUNTIME)
annotation class UserOccupation {
    companion object {
        const val Student = "Student"
        const val Officer = "Officer"
        const val Teacher = "Teacher"
        const val Employee = "Employee"
        const val Employer = "Employer"
        const val Freelancer = "Freelancer"
        const val Others = "Others"

        /**
         * Others has no branch of its own; it and any unrecognised string fall to else and share
         * its label.
         */
        fun getName(@UserOccupation occupation: String):String = when(occupation){
            Student->"学生"
            Officer->"公务员"
            Teacher->"教师"
            Employee->"打工人"
            Employer->"老板"
            Freelancer->"自由职业"
            else->"其他"
        }
    }
}
