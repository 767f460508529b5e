/*
 * Record of an account identified by email or phone, stamped with a time in milliseconds. time is
 * set from System.currentTimeMillis when the object is created, so factory-made instances keep
 * their creation moment unless setTime overrides it. Companion.newEmailAccount and newPhoneAccount
 * each set exactly one contact field and leave the other null. The null check on the argument
 * throws before any object is built.
 */
package com.jallarix.common.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 注销账号实体类
 */
public final class WrittenOffingAccount {

    @NotNull
    public static final Companion Companion = new Companion(null);
    @Nullable
    private String email;
    @Nullable
    private String phone;
    private long time = System.currentTimeMillis();

    public WrittenOffingAccount() {
    }

    @Nullable
    public final String getEmail() {
        return this.email;
    }

    @Nullable
    public final String getPhone() {
        return this.phone;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setEmail(@Nullable String email) {
        this.email = email;
    }

    public final void setPhone(@Nullable String phone) {
        this.phone = phone;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    @Override
    @NotNull
    public String toString() {
        // Example output: WrittenOffingAccount(email=x, phone=null, time=123). Null fields print
        // as "null".
        return "WrittenOffingAccount(email=" + this.email + ", phone=" + this.phone + ", time=" + this.time + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final WrittenOffingAccount newEmailAccount(@NotNull String email) {
            Intrinsics.checkNotNullParameter(email, "email");
            WrittenOffingAccount writtenOffingAccount = new WrittenOffingAccount();
            writtenOffingAccount.setEmail(email);
            return writtenOffingAccount;
        }

        @NotNull
        public final WrittenOffingAccount newPhoneAccount(@NotNull String phone) {
            Intrinsics.checkNotNullParameter(phone, "phone");
            WrittenOffingAccount writtenOffingAccount = new WrittenOffingAccount();
            writtenOffingAccount.setPhone(phone);
            return writtenOffingAccount;
        }
    }
}
