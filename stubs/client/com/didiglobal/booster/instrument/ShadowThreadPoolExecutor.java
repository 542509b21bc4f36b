/*
 * Stand-in for Booster's ShadowThreadPoolExecutor (the Booster build tool's named ThreadPoolExecutor),
 * used by IMManager.replaceClientExecutor. A real ThreadPoolExecutor; the name is kept for
 * toString and the tool's last flag is taken and not used.
 */
package com.didiglobal.booster.instrument;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShadowThreadPoolExecutor extends ThreadPoolExecutor {
    private final String name;

    public ShadowThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue,
                                    ThreadFactory factory, String name, boolean optimize) {
        super(core, max, keepAlive, unit, queue, factory);
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " " + super.toString();
    }
}
