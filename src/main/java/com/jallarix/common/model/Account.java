/*
 * Holds a user's profile copied from a LeanCloud LCUser. Companion.fromAVUser builds a new Account
 * from one, and update refreshes an existing Account only when the LCUser has the same objectId.
 * Both methods read the same user fields and the same custom keys ("nickName", "emailVerified" and
 * the two expiry dates), and turn each expiry Date into epoch milliseconds. isValid then checks
 * that the identity, contact and token fields are present. extreInfo and gender are never filled
 * from an LCUser and change only through their setters.
 */
package com.jallarix.common.model;

import cn.leancloud.LCUser;

import java.util.Date;

import app.util2.StringUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ext.NullDefaultsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 账户实体
 */
public final class Account {
    /**
     * Kotlin-style companion holder, so the factory is reached as
     * Account.Companion.fromAVUser(user).
     */
    @NotNull
    public static final Companion Companion = new Companion(null);

    @Nullable
    private String email;
    private boolean emailVerified;

    @Nullable
    private String extreInfo;
    private int gender;

    @Nullable
    private String mobilePhoneNumber;
    private boolean mobilePhoneNumberVerified;
    @Nullable
    private String nickName;

    /**
     * Identity key: update refuses any LCUser whose objectId differs from it, and isValid requires
     * it to be non-empty.
     */
    @Nullable
    private String objectId;

    /**
     * Epoch milliseconds from the LCUser date "pollykannVipExpireDate" via Date.getTime. It is a
     * primitive long, so a missing date is stored as whatever ObjectUtils.defaultIfNull returns
     * for null.
     */
    private long pollykannVipExpireDate;
    private long nordetroExpireDate;
    /**
     * Session token taken from LCUser.getSessionToken; isValid fails while it is null or empty.
     */
    @Nullable
    private String token;
    @Nullable
    private String userName;

    /**
     * Runs the no-arg constructor, then sets the eight given fields. extreInfo, gender and both
     * expiry dates stay at null, 0 and 0L until they are set separately.
     */
    public Account(@Nullable String objectId, @Nullable String userName, @Nullable String nickName, @Nullable String email, boolean emailVerified, @Nullable String mobilePhoneNumber, boolean mobilePhoneNumberVerified, @Nullable String token) {
        this();
        this.objectId = objectId;
        this.userName = userName;
        this.nickName = nickName;
        this.email = email;
        this.emailVerified = emailVerified;
        this.mobilePhoneNumber = mobilePhoneNumber;
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
        this.token = token;
    }

    public Account() {
    }

    @Nullable
    public final String getEmail() {
        return this.email;
    }

    public final boolean getEmailVerified() {
        return this.emailVerified;
    }

    @Nullable
    public final String getExtreInfo() {
        return this.extreInfo;
    }

    public final int getGender() {
        return this.gender;
    }

    @Nullable
    public final String getMobilePhoneNumber() {
        return this.mobilePhoneNumber;
    }

    public final boolean getMobilePhoneNumberVerified() {
        return this.mobilePhoneNumberVerified;
    }

    @Nullable
    public final String getNickName() {
        return this.nickName;
    }

    @Nullable
    public final String getObjectId() {
        return this.objectId;
    }

    public final long getPollykannVipExpireDate() {
        return this.pollykannVipExpireDate;
    }

    public final long getNordetroExpireDate() {
        return this.nordetroExpireDate;
    }

    @Nullable
    public final String getToken() {
        return this.token;
    }

    @Nullable
    public final String getUserName() {
        return this.userName;
    }

    // Valid when objectId and token are set and at least one of email or phone number is set
    public final boolean isValid() {
        // The null checks run before each StringUtils.isEmpty call, so isEmpty never sees null.
        // Example: objectId "u1", email null, mobilePhoneNumber "123" and token "t" pass, because
        // one contact field is enough. With both contact fields null or empty the check fails
        // whatever the token holds.
        return this.objectId != null && !StringUtils.isEmpty(this.objectId)
                && !((this.email == null || StringUtils.isEmpty(this.email)) && (this.mobilePhoneNumber == null || StringUtils.isEmpty(this.mobilePhoneNumber)))
                && this.token != null && !StringUtils.isEmpty(this.token);
    }

    public final void setEmail(@Nullable String email) {
        this.email = email;
    }

    public final void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public final void setExtreInfo(@Nullable String extreInfo) {
        this.extreInfo = extreInfo;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setMobilePhoneNumber(@Nullable String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public final void setMobilePhoneNumberVerified(boolean mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public final void setNickName(@Nullable String nickName) {
        this.nickName = nickName;
    }

    public final void setObjectId(@Nullable String objectId) {
        this.objectId = objectId;
    }

    public final void setPollykannVipExpireDate(long pollykannVipExpireDate) {
        this.pollykannVipExpireDate = pollykannVipExpireDate;
    }

    public final void setNordetroExpireDate(long nordetroExpireDate) {
        this.nordetroExpireDate = nordetroExpireDate;
    }

    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    public final void setUserName(@Nullable String userName) {
        this.userName = userName;
    }

    /**
     * Overwrites the profile, verification, token and expiry fields from avUser and returns true.
     * It leaves objectId, extreInfo and gender untouched.
     */
    public final boolean update(@NotNull LCUser avUser) {
        Intrinsics.checkNotNullParameter(avUser, "avUser");
        // If this.objectId is null, equals returns false. An Account without an id is therefore
        // never updated: the call returns false and no field changes.
        if (!avUser.getObjectId().equals(this.objectId)) {
            return false;
        }
        this.userName = avUser.getUsername();
        this.nickName = avUser.getString("nickName");
        this.email = avUser.getEmail();
        this.emailVerified = avUser.getBoolean("emailVerified");
        this.mobilePhoneNumber = avUser.getMobilePhoneNumber();
        this.mobilePhoneNumberVerified = avUser.isMobilePhoneVerified();
        this.token = avUser.getSessionToken();
        Date date = avUser.getDate("nordetroExpireDate");
        // A missing date becomes null rather than a Long before ObjectUtils.defaultIfNull is
        // called, and its result is unboxed with longValue().
        this.nordetroExpireDate = ObjectUtils.defaultIfNull(date != null ? Long.valueOf(date.getTime()) : null).longValue();
        Date date2 = avUser.getDate("pollykannVipExpireDate");
        this.pollykannVipExpireDate = ObjectUtils.defaultIfNull(date2 != null ? Long.valueOf(date2.getTime()) : null).longValue();
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final Account fromAVUser(@NotNull LCUser avUser) {
            Intrinsics.checkNotNullParameter(avUser, "avUser");
            // Builds the Account through the eight-argument constructor, then sets the two expiry
            // dates that the constructor does not take, reading the same keys as update.
            Account account = new Account(avUser.getObjectId(), avUser.getUsername(), avUser.getString("nickName"), avUser.getEmail(), avUser.getBoolean("emailVerified"), avUser.getMobilePhoneNumber(), avUser.isMobilePhoneVerified(), avUser.getSessionToken());
            Date date = avUser.getDate("nordetroExpireDate");
            account.setNordetroExpireDate(ObjectUtils.defaultIfNull(date != null ? Long.valueOf(date.getTime()) : null).longValue());
            Date date2 = avUser.getDate("pollykannVipExpireDate");
            account.setPollykannVipExpireDate(ObjectUtils.defaultIfNull(date2 != null ? Long.valueOf(date2.getTime()) : null).longValue());
            return account;
        }
    }
}
