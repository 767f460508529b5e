/*
 * Account holds a user's objectId and email, filled either field by field or copied from a
 * LeanCloud LCUser through fromAVUser. It counts as valid only when both values are present.
 */
package com.nordetro.model

import cn.leancloud.LCUser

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
        // Both values must be non-null and non-blank, so an email made only of whitespace makes
        // the account invalid.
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
        fun fromAVUser(avUser: LCUser): Account? {
            return Account(avUser.objectId, avUser.email)
        }
    }
}
