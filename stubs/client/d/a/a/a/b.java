/*
 * Stand-in for an obfuscated outside class that the first commit calls from
 * SwingersApplication's static initialiser (a start-up hook injected by a build tool).
 * Nothing to hook on the JVM: the call returns at once.
 */
package d.a.a.a;

public class b {
    public static void a() {
    }
}
