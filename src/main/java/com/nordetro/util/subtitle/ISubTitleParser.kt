/*
 * Common contract that turns a subtitle URI into a list of timed frames.
 */
package com.nordetro.util.subtitle

import com.jallarix.common.model.SubTitleFrame

interface ISubTitleParser {
    fun parseSrt(uri: String): List<SubTitleFrame>
}
