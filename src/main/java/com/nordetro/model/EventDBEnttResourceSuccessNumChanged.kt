/*
 * Data class holding one EnttResource, compared and hashed by that value alone.
 */
package com.nordetro.model

import com.jallarix.common.model.EnttResource

data class EventDBEnttResourceSuccessNumChanged(val data: EnttResource)
