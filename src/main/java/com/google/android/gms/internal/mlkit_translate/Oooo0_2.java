/*
 * Declares an empty public final class holding no state or behavior.
 */
package com.google.android.gms.internal.mlkit_translate;

public final class Oooo0_2 {

}
