package com.jallarix.common.model;

import org.jetbrains.annotations.Nullable;

/**
 * Reply envelope inheriting res, code and msg, whose data holds a single nullable SaleCodeInfo.
 */
public final class SaleCodeResponse extends BaseResponseInfo {
    @Nullable
    private SaleCodeInfo data;

    public SaleCodeResponse() {
    }

    @Nullable
    public final SaleCodeInfo getData() {
        return this.data;
    }

    public final void setData(@Nullable SaleCodeInfo data) {
        this.data = data;
    }
}
