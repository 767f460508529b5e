package com.google.android.exoplayer2.source.mediaparser;

import android.media.MediaParser.InputReader;
import java.io.IOException;

/** Utility class with methods for {@code android.media.MediaParser.InputReader}. */
public final class Oooo000_2 {

  /** @see InputReader#read(byte[], int, int) */
  public static int OooO00o(InputReader inputReader, byte[] buffer, int offset, int length)
      throws IOException {
    // Passes the reader's result and any IOException through unchanged; the count may be below
    // length, and -1 marks end of input.
    return inputReader.read(buffer, offset, length);
  }
}
