/*
 * Holds one shared boxed Boolean constant whose value is false.
 */
package com.talribex.swingers;

public final class Defaults {
    public static final Boolean DEFAULT_FLAG = false;
}
