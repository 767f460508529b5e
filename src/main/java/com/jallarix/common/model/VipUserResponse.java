package com.jallarix.common.model;

import org.jetbrains.annotations.Nullable;

/**
 * Reply envelope inheriting res, code and msg, with a nullable VipUser as data.
 */
public class VipUserResponse extends BaseResponseInfo {

    @Nullable
    private VipUser data;

    @Nullable
    public final VipUser getData() {
        return this.data;
    }

    public final void setData(@Nullable VipUser data) {
        this.data = data;
    }
}
