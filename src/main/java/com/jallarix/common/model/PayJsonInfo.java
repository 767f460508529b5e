package com.jallarix.common.model;

/**
 * Mutable pair of a pay channel number and a product id. The no-arg constructor leaves both at 0;
 * the two-argument constructor calls it first and then assigns both values.
 */
public final class PayJsonInfo {
    private int payChannel;
    private long productId;

    public PayJsonInfo(int payChannel, long productId) {
        this();
        this.payChannel = payChannel;
        this.productId = productId;
    }

    public PayJsonInfo() {
    }

    public final int getPayChannel() {
        return this.payChannel;
    }

    public final long getProductId() {
        return this.productId;
    }

    public final void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public final void setProductId(long productId) {
        this.productId = productId;
    }
}
