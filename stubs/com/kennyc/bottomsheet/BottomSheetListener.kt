// Stand-in for BottomSheet's listener (com.github.Kennyc1012:BottomSheet, on JitPack only).
package com.kennyc.bottomsheet

import android.view.MenuItem

interface BottomSheetListener {
    fun onSheetShown(bottomSheet: BottomSheetMenuDialogFragment, obj: Any?)

    fun onSheetItemSelected(bottomSheet: BottomSheetMenuDialogFragment, item: MenuItem, obj: Any?)

    fun onSheetDismissed(bottomSheet: BottomSheetMenuDialogFragment, obj: Any?, dismissEvent: Int)
}
