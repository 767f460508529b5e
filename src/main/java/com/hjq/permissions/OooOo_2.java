/*
 * Declares an empty final class with no members of its own.
 */
package com.hjq.permissions;

public final class OooOo_2 {
}
