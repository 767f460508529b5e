package com.nordetro.ui.dialog.base

import android.content.Context
import com.nordetro.R

/**
 * 全屏 Dialog，类似 Activity 的写法
 */
open class BaseFullScreenDialog constructor(
    context: Context
) : BaseDialog(context, R.style.Dialog_Fullscreen)
