package com.solratra.common.model

import androidx.annotation.IntDef

/** Network kinds: 0 none, 1 2G, 2 3G, 3 4G or other mobile, 4 wifi. */
@Retention(AnnotationRetention.SOURCE)
@IntDef(0, 1, 2, 3, 4)
annotation class NetType
