package com.jallarix.common.model;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a VIP period as start and end timestamps plus a separate end-time string. Each setter
 * writes one field only, so nothing keeps vipEndTime and vipEndTimestamp consistent, and whoever
 * fills the object must set both.
 */
public class VipState {
    @Nullable
    private String vipEndTime;
    private long vipEndTimestamp;
    private long vipStartTimestamp;

    @Nullable
    public final String getVipEndTime() {
        return this.vipEndTime;
    }

    public final long getVipEndTimestamp() {
        return this.vipEndTimestamp;
    }

    public final long getVipStartTimestamp() {
        return this.vipStartTimestamp;
    }

    public final void setVipEndTime(@Nullable String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public final void setVipEndTimestamp(long vipEndTimestamp) {
        this.vipEndTimestamp = vipEndTimestamp;
    }

    public final void setVipStartTimestamp(long vipStartTimestamp) {
        this.vipStartTimestamp = vipStartTimestamp;
    }
}
