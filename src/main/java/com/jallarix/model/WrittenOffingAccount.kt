/*
 * Record of an email or phone account, stamped with its creation time in milliseconds.
 */
package com.jallarix.model

class WrittenOffingAccount {
    var email:String? = null
    var phone:String? = null
    /**
     * Set at construction, so each factory call stamps its own time.
     */
    var time = System.currentTimeMillis()

    override fun toString(): String {
        return "WrittenOffingAccount(email=$email, phone=$phone, time=$time)"
    }

    companion object{
        /**
         * Each factory fills only one contact field and leaves the other null.
         */
        fun newEmailAccount(email: String):WrittenOffingAccount = WrittenOffingAccount().apply {
            this.email = email
        }

        fun newPhoneAccount(phone: String):WrittenOffingAccount = WrittenOffingAccount().apply {
            this.phone = phone
        }
    }
}
