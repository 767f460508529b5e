package com.nordetro.model

import O00000Oo.O000000o.O0000o0_2

/**
 * 账户
 */
class Account() {
    var objectId: String? = null
    var email: String? = null

    /**
     * 是否是有效用户
     * @return Boolean
     */
    fun isValid(): Boolean {
        // Both objectId and email must be non-blank; null, empty or whitespace-only values fail.
        return objectId.isNullOrBlank().not() && email.isNullOrBlank().not()
    }

    constructor(objectId: String?, email: String?) : this() {
        this.objectId = objectId
        this.email = email
    }

    companion object {
        /**
         * 转换为Account
         * @param avUser 用户对象
         * @return Account?
         */
        fun fromAVUser(avUser: O0000o0_2): Account? {
            // Never returns null; call isValid to check the fields.
            return Account(avUser.O00000oo(), avUser.O0000oOO())
        }
    }
}
