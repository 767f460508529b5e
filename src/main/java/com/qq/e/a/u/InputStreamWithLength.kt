/*
 * Pairs a stream with a byte length; AdUtil passes -1 when unknown.
 */
package com.qq.e.a.u

import java.io.InputStream

data class InputStreamWithLength(val inputStream: InputStream?, val length: Long)
