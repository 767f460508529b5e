/*
 * Holds one generated Android resource id constant; the private constructor blocks instances.
 */
package com.livinglifetechway.k4kotlin.core;

public final class R$string {
  public static final int app_name = 2131951647;

  private R$string() {
  }
}
