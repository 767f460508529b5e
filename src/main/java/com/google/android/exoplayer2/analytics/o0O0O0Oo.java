/*
 * Returns a new NetworkEvent builder from the platform media metrics API on each call.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.NetworkEvent;

public final class o0O0O0Oo {
  public static NetworkEvent.Builder OooO00o() {
    return new NetworkEvent.Builder();
  }
}
