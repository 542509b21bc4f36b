/*
 * Stand-in for Booster's ActivityThreadHooker, a start-up hook that the Booster build tool
 * calls from SwingersApplication's static initialiser.
 * Nothing to hook on the JVM: the call returns at once.
 */
package com.didiglobal.booster.instrument;

public class ActivityThreadHooker {
    public static void hook() {
    }
}
