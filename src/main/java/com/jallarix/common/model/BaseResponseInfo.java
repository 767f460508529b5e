/*
 * Common envelope for server replies: res, code and msg are nullable and set through setters.
 * SaleCodeResponse, VipPayResponse, VipProductResponse and VipUserResponse extend it with a data
 * field. isSuccess looks only at res, and Companion.newErrorResponseInfo builds a failed reply
 * locally from an error message.
 */
package com.jallarix.common.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseResponseInfo {

    @NotNull
    public static final Companion Companion = new Companion(null);
    @Nullable
    private Integer code;

    @Nullable
    private String msg;
    @Nullable
    private Integer res;

    public BaseResponseInfo() {
    }

    @Nullable
    public final Integer getCode() {
        return this.code;
    }

    @Nullable
    public final String getMsg() {
        return this.msg;
    }

    @Nullable
    public final Integer getRes() {
        return this.res;
    }

    /**
     * Only res equal to 1 counts as success. Null, 0 or any other value gives false, whatever code
     * holds.
     */
    public final boolean isSuccess() {
        Integer res = this.res;
        return res != null && res.intValue() == 1;
    }

    public final void setCode(@Nullable Integer code) {
        this.code = code;
    }

    public final void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    public final void setRes(@Nullable Integer res) {
        this.res = res;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final BaseResponseInfo newErrorResponseInfo(@NotNull String error) {
            Intrinsics.checkNotNullParameter(error, "error");
            BaseResponseInfo baseResponseInfo = new BaseResponseInfo();
            baseResponseInfo.setRes(0);
            baseResponseInfo.setCode(-777);
            baseResponseInfo.setMsg(error);
            return baseResponseInfo;
        }
    }
}
