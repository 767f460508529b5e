package com.solratra.common.ui.activity.base

/** Event posted when a back press should be handled by the visible fragment. */
class BackHandlerHelper
