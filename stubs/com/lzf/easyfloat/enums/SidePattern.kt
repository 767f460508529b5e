// Stand-in for EasyFloat's SidePattern (com.github.princekin-f:EasyFloat, on JitPack only).
package com.lzf.easyfloat.enums

enum class SidePattern {
    /** Stays where it is dropped. */
    DEFAULT,

    /** Snaps to the nearer of the left and right edges when a drag ends. */
    RESULT_HORIZONTAL
}
