/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.nordetro.logic

object NordetroApi
