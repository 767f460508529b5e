// Stand-in for uCrop's com.yalantis.ucrop.UCrop (com.github.yalantis:ucrop, served on JitPack only): the crop is
// handed to the platform's crop action with the same aspect ratio, size cap and output Uri.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

class UCrop private constructor(private val intent: Intent) {
    fun withAspectRatio(x: Float, y: Float) = apply { intent.putExtra("aspectX", x.toInt()).putExtra("aspectY", y.toInt()) }
    fun withMaxResultSize(width: Int, height: Int) = apply { intent.putExtra("outputX", width).putExtra("outputY", height) }
    fun start(activity: Activity) = activity.startActivityForResult(intent, REQUEST_CROP)

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96
        const val EXTRA_ERROR = "com.yalantis.ucrop.Error"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(Intent("com.android.camera.action.CROP")
            .setDataAndType(source, "image/*").putExtra("crop", "true").putExtra(MediaStore.EXTRA_OUTPUT, destination)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) ?: intent.data

        @JvmStatic
        fun getError(intent: Intent): Throwable? = intent.getSerializableExtra(EXTRA_ERROR) as Throwable?
    }
}
