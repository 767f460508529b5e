// Stand-in for EasyFloat's OnInvokeView (com.github.princekin-f:EasyFloat, on JitPack only).
package com.lzf.easyfloat.interfaces

import android.view.View

/** Called once with the float's inflated layout, to set it up. */
fun interface OnInvokeView {
    fun invoke(view: View)
}
