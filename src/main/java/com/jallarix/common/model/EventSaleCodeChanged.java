package com.jallarix.common.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable event pairing a user id with a SaleCodeInfo. userId is checked at construction and
 * throws if null, while saleCode may be null, so receivers must handle a missing code.
 */
public final class EventSaleCodeChanged {
    @Nullable
    private final SaleCodeInfo saleCode;
    @NotNull
    private final String userId;

    public EventSaleCodeChanged(@NotNull String userId, @Nullable SaleCodeInfo saleCode) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        this.userId = userId;
        this.saleCode = saleCode;
    }

    @Nullable
    public final SaleCodeInfo getSaleCode() {
        return this.saleCode;
    }

    @NotNull
    public final String getUserId() {
        return this.userId;
    }
}
