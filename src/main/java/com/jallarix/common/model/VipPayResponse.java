package com.jallarix.common.model;

import org.jetbrains.annotations.Nullable;

/**
 * Reply envelope inheriting res, code and msg, with a nullable VipResult as data.
 */
public class VipPayResponse extends BaseResponseInfo {

    @Nullable
    private VipResult data;

    @Nullable
    public final VipResult getData() {
        return this.data;
    }

    public final void setData(@Nullable VipResult data) {
        this.data = data;
    }
}
