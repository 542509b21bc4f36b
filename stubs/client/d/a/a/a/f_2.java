/*
 * Stand-in for an obfuscated outside thread pool (a build tool's named ThreadPoolExecutor),
 * used by IMManager.replaceClientExecutor. A real ThreadPoolExecutor; the name is kept for
 * toString and the tool's last flag is taken and not used.
 */
package d.a.a.a;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class f_2 extends ThreadPoolExecutor {
    private final String name;

    public f_2(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue,
               ThreadFactory factory, String name, boolean allowCoreTimeout) {
        super(core, max, keepAlive, unit, queue, factory);
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " " + super.toString();
    }
}
