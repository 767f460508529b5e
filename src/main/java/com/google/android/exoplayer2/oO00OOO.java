/*
 * Declares an empty final class with no fields or methods.
 */
package com.google.android.exoplayer2;

public final class oO00OOO {}
