/*
 * Declares an empty class with no members or behaviour.
 */
package com.solratra.common.ui.activity.base

class BaseActivityHelper
