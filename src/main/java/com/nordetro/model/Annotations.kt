/*
 * Plain Int constants for play status, play loop mode, resource source and page lifecycle status,
 * compared by value. The lifecycle values run from 1 to 6 in lifecycle order, from create to
 * destroy, with 0 meaning unknown.
 */
package com.nordetro.model

/**
 * 播放状态
 */

const val PlayStatusNormal = 0
const val PlayStatusSkip = -1

/**
 * 播放循环模式
 */

const val PlayRecycleModeNormal = 0x00//正常播放，播放完成下一条
const val PlayRecycleModeSingleLoop = 0x01//单条循环，播放完成重复当前条目

/**
 * 资源文件来源
 */
const val SourceStandard = 0x00//标准资源
const val SourceNordetro = 0x01//tinglee资源

const val StatusUnknow = 0x00
const val StatusOnCreate = 0x01
const val StatusOnStart = 0x02
const val StatusOnResume = 0x03
const val StatusOnPause = 0x04
const val StatusOnStop = 0x05
const val StatusOnDestroy = 0x06
