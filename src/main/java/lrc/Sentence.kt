package lrc

/**
 * One timed line of an LRC file: its start time in milliseconds and its text.
 */
class Sentence(val time: Long, val content: String)
