package com.google.android.exoplayer2.source.mediaparser;

import android.media.MediaParser.InputReader;

/** Casts the object to {@code android.media.MediaParser.InputReader}. */
public final class OooOo_2 {

  /** Returns the object as {@code android.media.MediaParser.InputReader}. */
  public static InputReader OooO00o(Object inputReader) {
    // A null argument returns null; any other non-InputReader object throws ClassCastException.
    return (InputReader) inputReader;
  }
}
