package com.jallarix.common.model;

import org.jetbrains.annotations.Nullable;

/**
 * Mutable record of an order number, an order string and a pay channel, filled only through
 * setters and carried as the data of VipPayResponse. payChannel is an int like
 * PayJsonInfo.payChannel, and both strings may be null.
 */
public class VipResult {
    @Nullable
    private String orderNo;
    @Nullable
    private String orderStr;
    private int payChannel;

    public VipResult() {
    }

    @Nullable
    public final String getOrderNo() {
        return this.orderNo;
    }

    @Nullable
    public final String getOrderStr() {
        return this.orderStr;
    }

    public final int getPayChannel() {
        return this.payChannel;
    }

    public final void setOrderNo(@Nullable String orderNo) {
        this.orderNo = orderNo;
    }

    public final void setOrderStr(@Nullable String orderStr) {
        this.orderStr = orderStr;
    }

    public final void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
