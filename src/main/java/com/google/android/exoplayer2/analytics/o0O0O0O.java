/*
 * Returns a new, empty PlaybackErrorEvent builder from the platform media metrics API on each
 * call.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackErrorEvent;

public final class o0O0O0O {
  public static PlaybackErrorEvent.Builder OooO00o() {
    return new PlaybackErrorEvent.Builder();
  }
}
