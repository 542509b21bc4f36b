/*
 * Builds threads, each named from one prefix plus this factory's own counter and set to one given
 * priority.
 */
package com.talribex.swingers.util.thread.pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named "name-1", "name-2", ... with the given priority.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final int priority;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet runs before use, so the first thread is name-1, and concurrent callers
        // get distinct numbers.
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        thread.setPriority(priority);
        return thread;
    }
}
