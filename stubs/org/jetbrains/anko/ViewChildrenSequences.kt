// Stand-in for anko-commons' view sequences (org.jetbrains.anko, not served).
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup

/** Every descendant of this view, depth first (each child, then that child's descendants). */
fun View.childrenRecursiveSequence(): Sequence<View> = sequence {
    val group = this@childrenRecursiveSequence as? ViewGroup ?: return@sequence
    for (i in 0 until group.childCount) {
        val child = group.getChildAt(i)
        yield(child)
        yieldAll(child.childrenRecursiveSequence())
    }
}
