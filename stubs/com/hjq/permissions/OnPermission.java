// Stand-in for XXPermissions' callback (com.github.getActivity:XXPermissions, on JitPack only).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all of the permissions are granted; [all] when every one is. */
    void hasPermission(List<String> granted, boolean all);

    /** Some permissions are denied; [quick] when the system refused without asking. */
    void noPermission(List<String> denied, boolean quick);
}
