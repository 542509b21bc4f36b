package com.talribex.swingers.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** main() for `mvn -q test-compile exec:java`: runs AppSession under Robolectric. */
public class AppMain {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppSession.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
