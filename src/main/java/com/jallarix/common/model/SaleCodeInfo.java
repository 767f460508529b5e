/*
 * Sale code with an optional name and an expiry in seconds, all nullable and set through setters.
 * isValid decides from the code text and expireDate whether the code can still be used.
 */
package com.jallarix.common.model;

import app.util2.StringUtils;

import ext.NullDefaultsKt;

import org.jetbrains.annotations.Nullable;

public final class SaleCodeInfo {

    @Nullable
    private String code;
    @Nullable
    private Integer expireDate;
    @Nullable
    private String name;

    @Nullable
    public final String getCode() {
        return this.code;
    }

    @Nullable
    public final Integer getExpireDate() {
        return this.expireDate;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    // expireDate is in seconds; 0 means it never expires
    public final boolean isValid() {
        String code = this.code;
        // Valid only if the code is non-empty and either expireDate resolves to 0 or the current
        // time has not passed it. A null code becomes "" before the emptiness check. The seconds
        // value is widened to long before it is multiplied by 1000, so 2000000000 gives
        // 2000000000000 ms instead of an overflowing int product.
        return (StringUtils.isEmpty(code != null ? code : "") || (((long) ObjectUtils.defaultIfNullInt(this.expireDate).intValue()) != 0 && System.currentTimeMillis() > ((long) ObjectUtils.defaultIfNullInt(this.expireDate).intValue()) * 1000)) ? false : true;
    }

    public final void setCode(@Nullable String code) {
        this.code = code;
    }

    public final void setExpireDate(@Nullable Integer expireDate) {
        this.expireDate = expireDate;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }
}
