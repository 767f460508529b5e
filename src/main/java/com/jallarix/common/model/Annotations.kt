/*
 * Int constants grouped by prefix, plus marker annotations naming which group a value should come
 * from. The annotations add no checks, so any Int still compiles where they are used.
 */
package com.jallarix.common.model

const val LineVisibleAll = 0
const val LineVisibleFirst = 1
const val LineVisibleSecond = 2
const val LineVisibleNone = 3


/** Values: LineVisible* */
annotation class LineVisible

/** Values: PlayStatus* */
annotation class PlayStatus

/** Values: PlayRecycleMode* */
annotation class PlayRecycleMode

/**
 * Skip is -1, below Normal at 0.
 */
const val PlayStatusSkip = -1
const val PlayStatusNormal = 0

const val PlayRecycleModeNormal = 0
const val PlayRecycleModeSingleLoop = 1
const val PlayRecycleModeFollowRead = 2

/**
 * None is -1, below the zero-based speech mode values.
 */
const val SpeechModeStatusNone = -1
const val SpeechModeStatusPlayVideo = 0
const val SpeechModeStatusRecord = 1
const val SpeechModeStatusPlayRecord = 2

const val SourceStandard = 0
const val SourceNordetro = 1
