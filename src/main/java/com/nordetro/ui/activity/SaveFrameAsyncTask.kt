/*
 * A one-argument function over an Anko async context that saves its frame through
 * SubTitleFrameStore.saveFrame with false, ignoring the context.
 */
package com.nordetro.ui.activity

import app.database.SubTitleFrameStore
import com.jallarix.common.model.SubTitleFrame
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.AnkoAsyncContext

/**
 * 异步保存字幕帧
 */
class SaveFrameAsyncTask(private val frame: SubTitleFrame) :
    Lambda<Unit>(1), (AnkoAsyncContext<SubTitlePlayActivity>) -> Unit {
    override operator fun invoke(asyncContext: AnkoAsyncContext<SubTitlePlayActivity>) {
        SubTitleFrameStore.saveFrame(frame, false)
    }
}
