/*
 * Returns a new, empty PlaybackStateEvent builder from the platform media metrics API on each
 * call.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackStateEvent;

public final class o0O00oO0 {
  public static PlaybackStateEvent.Builder OooO00o() {
    return new PlaybackStateEvent.Builder();
  }
}
