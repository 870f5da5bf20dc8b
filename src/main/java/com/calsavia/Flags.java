/*
 * Holds one compile-time boolean constant, enabled, fixed at true.
 */
package com.calsavia;

final public class Flags {
    public static final boolean enabled = true ;
}
