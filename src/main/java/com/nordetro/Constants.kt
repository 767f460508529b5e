/*
 * Defines time spans in milliseconds and seconds and file sizes in bytes, each built from the one
 * before it.
 */
package com.nordetro

const val Time1second_ms: Int = 1000
const val Time1minute_ms = Time1second_ms * 60
const val Time1hour_ms = Time1minute_ms * 60
const val Time1day_ms = Time1hour_ms * 24
const val Time1week_ms = Time1day_ms * 7
/**
 * The Long factor is needed because 364 days is 31,449,600,000 ms, past Int's 2,147,483,647 limit,
 * while a week at 604,800,000 ms still fits.
 */
const val Time52week_ms = 364L * Time1day_ms

const val Time1minute_sec: Int = 60
const val Time1hour_sec = Time1minute_sec * 60
const val Time1day_sec = Time1hour_sec * 24
const val Time1week_sec = Time1day_sec * 7

const val FileSize1kb: Int = 1024
const val FileSize1mb: Int = FileSize1kb * 1024
/**
 * 1,073,741,824 bytes still fits in Int.
 */
const val FileSize1gb: Int = FileSize1mb * 1024
