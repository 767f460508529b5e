/*
 * Immutable event carrying an email and password pair. The constructor throws on a null argument
 * through Intrinsics.checkNotNullParameter, so neither getter returns null.
 */
package com.jallarix.common.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

//账号注册等待激活
public final class EventAccountRegistWaitCheck {
    @NotNull
    private final String email;
    @NotNull
    private final String password;

    public EventAccountRegistWaitCheck(@NotNull String email, @NotNull String password) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        this.email = email;
        this.password = password;
    }

    @NotNull
    public final String getEmail() {
        return this.email;
    }

    @NotNull
    public final String getPassword() {
        return this.password;
    }
}
