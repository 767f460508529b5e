/*
 * Wraps a single LeancloudConfig as an immutable, value-compared data object.
 */
package com.nordetro.model

data class EventLeancloudConfigChanged(val lcConfig: LeancloudConfig)
