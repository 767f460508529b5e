/*
 * Returns a new PlaybackMetrics builder from the platform media metrics API on each call.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public final class o0O0O0o0 {
  public static PlaybackMetrics.Builder OooO00o() {
    return new PlaybackMetrics.Builder();
  }
}
