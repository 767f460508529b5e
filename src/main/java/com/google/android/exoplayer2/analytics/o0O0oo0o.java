/*
 * Returns a new TrackChangeEvent builder, passing the given track type straight to its
 * constructor.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public final class o0O0oo0o {
  public static TrackChangeEvent.Builder OooO00o(int type) {
    return new TrackChangeEvent.Builder(type);
  }
}
