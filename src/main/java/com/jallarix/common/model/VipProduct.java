package com.jallarix.common.model;

import org.jetbrains.annotations.Nullable;

/**
 * Mutable product record holding an id, code, name, description, pricing, period and type fields.
 * No constructor takes values, so it is filled only through its setters. isOpenBuy is a nullable
 * Boolean while every other flag and number is primitive, so an unset openBuy stays null instead
 * of false. The accessors follow bean style; the nullable flag is read through isOpenBuy and
 * written through setOpenBuy.
 */
public class VipProduct {

    private boolean autoRenewal;
    @Nullable
    private String code;
    private long id;
    /**
     * Boxed, so callers must handle null before unboxing. Boolean.TRUE.equals(product.isOpenBuy())
     * treats null as false.
     */
    @Nullable
    private Boolean isOpenBuy;
    @Nullable
    private String name;
    private int periodNum;
    /**
     * price and promotionPrice are plain ints with no unit fixed in this class, and nothing here
     * chooses between them.
     */
    private int price;
    @Nullable
    private String productDesc;
    private int promotionPrice;
    private int vipType;

    public final boolean getAutoRenewal() {
        return this.autoRenewal;
    }

    @Nullable
    public final String getCode() {
        return this.code;
    }

    public final long getId() {
        return this.id;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    public final int getPeriodNum() {
        return this.periodNum;
    }

    public final int getPrice() {
        return this.price;
    }

    @Nullable
    public final String getProductDesc() {
        return this.productDesc;
    }

    public final int getPromotionPrice() {
        return this.promotionPrice;
    }

    public final int getVipType() {
        return this.vipType;
    }

    @Nullable
    public final Boolean isOpenBuy() {
        return this.isOpenBuy;
    }

    public final void setAutoRenewal(boolean autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public final void setCode(@Nullable String code) {
        this.code = code;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setOpenBuy(@Nullable Boolean isOpenBuy) {
        this.isOpenBuy = isOpenBuy;
    }

    public final void setPeriodNum(int periodNum) {
        this.periodNum = periodNum;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final void setProductDesc(@Nullable String productDesc) {
        this.productDesc = productDesc;
    }

    public final void setPromotionPrice(int promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public final void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
