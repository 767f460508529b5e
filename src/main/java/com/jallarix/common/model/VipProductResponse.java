package com.jallarix.common.model;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Reply envelope whose data is a nullable list of VipProduct.
 */
public class VipProductResponse extends BaseResponseInfo {
    @Nullable
    private List<? extends VipProduct> data;

    public VipProductResponse() {
    }

    @Nullable
    public final List<VipProduct> getData() {
        // Unchecked cast from List<? extends VipProduct>. It returns the stored list itself, so
        // changes made through the result affect this response.
        return (List<VipProduct>) this.data;
    }

    public final void setData(@Nullable List<? extends VipProduct> data) {
        this.data = data;
    }
}
