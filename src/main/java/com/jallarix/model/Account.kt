/*
 * Holds one user's account data, copied from a LeanCloud LCUser. fromAVUser builds a new Account
 * from the user, and update refreshes an existing one in place, but only when the objectIds match.
 * The profile is kept as JSON text in profileJson and converted to and from UserProfile through
 * JsonUtil on every read and write. isValid decides whether accoutId returns anything, and the two
 * expiry dates are epoch milliseconds that default to 0.
 */
package com.jallarix.model

import cn.leancloud.LCUser
import ext.orZero
import app.download.JsonUtil

class Account() {

    var objectId: String? = null

    var userName: String? = null

    var email: String? = null

    var emailVerified = false

    var mobilePhoneNumber: String? = null

    var mobilePhoneNumberVerified = false

    var profileJson: String? = null

    var token: String? = null

    var createdAtTime: Long? = null

    /**
     * Epoch milliseconds from the user's nordetroExpireDate date; stays 0 until fromAVUser or
     * update sets it, and those pass a missing date through orZero.
     */
    var nordetroExpireDate: Long = 0

    var pollykannVipExpireDate: Long = 0

    var extraInfo: String? = null

    /**
     * Each get parses profileJson again, so edits to a returned UserProfile are lost unless it is
     * assigned back here; assigning null clears profileJson.
     */
    var profile: UserProfile?
        get() {
            val json = profileJson
            // Null or blank JSON short-circuits to null without calling the parser.
            return if (json.isNullOrBlank())
                null
            else
                JsonUtil.INSTANCE.parseObject(profileJson, UserProfile::class.java)
        }
        set(profile) {
            profileJson = if (null == profile) null else JsonUtil.INSTANCE.toJson(profile)
        }

    /**
     * Email takes priority over phone: with both set it returns the email, with only a phone it
     * returns the phone, and an invalid account gives null even if email is set.
     */
    val accoutId: String?
        get() {
            if (!isValid) {
                return null
            } else if (!email.isNullOrBlank()) {
                return email
            } else if (!mobilePhoneNumber.isNullOrBlank()) {
                return mobilePhoneNumber
            } else {
                return null
            }
        }


    val isDeleted: Boolean
        get() {
            // An account with no stored profile counts as not deleted.
            return profile?.isDeleted ?: false
        }

    /**
     * Requires a non-blank objectId and token plus at least one non-blank contact (email or
     * phone).
     */
    val isValid: Boolean
        get() {
            return !objectId.isNullOrBlank()
                    && (!email.isNullOrBlank() || !mobilePhoneNumber.isNullOrBlank())
                    && !token.isNullOrBlank()
        }

    /**
     * profile here is raw JSON text, not a UserProfile; the expiry dates and extraInfo keep their
     * defaults.
     */
    constructor(
        objectId: String?,
        userName: String?,
        email: String?,
        emailVerified: Boolean,
        mobilePhoneNumber: String?,
        mobilePhoneNumberVerified: Boolean,
        profile: String?,
        token: String?,
        createdAtTime: Long?
    ) : this() {
        this.objectId = objectId
        this.userName = userName
        this.email = email
        this.emailVerified = emailVerified
        this.mobilePhoneNumber = mobilePhoneNumber
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified
        this.profileJson = profile
        this.token = token
        this.createdAtTime = createdAtTime
    }

    /**
     * On a matching objectId it overwrites every synced field, including resetting absent expiry
     * dates, but leaves extraInfo untouched; on a mismatch nothing changes and it returns false.
     */
    fun update(avUser: LCUser): Boolean {

        // 只更新 objectId 相同的账户
        if (!avUser.objectId.equals(objectId)) {
            return false
        }
        this.userName = avUser.username
        this.email = avUser.email
        this.emailVerified = avUser.getBoolean("emailVerified")
        this.mobilePhoneNumber = avUser.mobilePhoneNumber
        this.mobilePhoneNumberVerified = avUser.isMobilePhoneVerified
        // The profile is read from the user's "UserProfile" string field as JSON text.
        this.profileJson = avUser.getString("UserProfile")
        this.token = avUser.sessionToken
        this.nordetroExpireDate = avUser.getDate("nordetroExpireDate")?.time.orZero()
        this.pollykannVipExpireDate = avUser.getDate("pollykannVipExpireDate")?.time.orZero()
        this.createdAtTime = avUser.createdAt.time
        return true
    }

    override fun toString(): String {
        return "Account(token=$token, userName=$userName, email=$email, " +
                "emailVerified=$emailVerified, mobilePhoneNumber=$mobilePhoneNumber, " +
                "mobilePhoneNumberVerified=$mobilePhoneNumberVerified, " +
                "nordetroExpireDate=$nordetroExpireDate, pollykannVipExpireDate=$pollykannVipExpireDate, " +
                "extraInfo=$extraInfo, profile=$profileJson)"
    }

    companion object {

        /**
         * The expiry dates are set after construction because the secondary constructor takes no
         * parameters for them.
         */
        fun fromAVUser(avUser: LCUser): Account {
            val accountRegular = Account(
                avUser.objectId,
                avUser.username,
                avUser.email,
                avUser.getBoolean("emailVerified"),
                avUser.mobilePhoneNumber,
                avUser.isMobilePhoneVerified,
                avUser.getString("UserProfile"),
                avUser.sessionToken,
                avUser.createdAt.time
            )
            accountRegular.nordetroExpireDate = avUser.getDate("nordetroExpireDate")?.time.orZero()
            accountRegular.pollykannVipExpireDate = avUser.getDate("pollykannVipExpireDate")?.time.orZero()
            return accountRegular
        }
    }
}
