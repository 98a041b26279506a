/*
 * Fluent builder for a ThreadFactory that names threads with a prefix and a running number, sets
 * their daemon flag and sets their priority. build copies the current settings into a new factory,
 * so changing the builder afterwards does not affect factories already built.
 */
package app.util.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class ThreadFactoryBuilder {
    public String namePrefix = null;
    public boolean daemon = false;
    public int priority = Thread.NORM_PRIORITY;

    public ThreadFactoryBuilder(){
    }

    public static ThreadFactory buildFactory(ThreadFactoryBuilder threadFactoryBuilder) {
        // These values are copied here, so each factory keeps the settings it was built with.
        // daemon and priority are boxed from primitives, so they are never null and are always
        // applied.
        final String nameFormat = threadFactoryBuilder.namePrefix;
        final Boolean daemon = threadFactoryBuilder.daemon;
        final Integer priority = threadFactoryBuilder.priority;

        // Each factory has its own counter, so threads are named prefix-0, prefix-1 and so on, and
        // the numbering restarts for every build.
        final AtomicLong count = new AtomicLong(0);

        return new ThreadFactory(){
            @Override
            public Thread newThread(Runnable r){
                Thread thread = new Thread(r);
                // Without a prefix, a thread keeps the default name that Thread gives it.
                if (nameFormat != null){
                    thread.setName(nameFormat + "-" + count.getAndIncrement());
                }
                if (daemon != null){
                    thread.setDaemon(daemon);
                }
                if (priority != null){
                    thread.setPriority(priority);
                }
                return thread;
            }
        };
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        // Only Thread.MIN_PRIORITY to Thread.MAX_PRIORITY (1 to 10) is accepted. Anything outside
        // throws before the field is changed.
        if (priority < Thread.MIN_PRIORITY){
            throw new IllegalArgumentException(String.format("Thread priority (%s) must be >= %s", priority, 1));
        }else if (priority > Thread.MAX_PRIORITY){
            throw new IllegalArgumentException(String.format("Thread priority (%s) must be <= %s", priority, 10));
        }else {
            this.priority = priority;
            return this;
        }
    }

    /**
     * The value is used as a plain name prefix and is joined with a hyphen and the counter. It is
     * not run through a format method.
     */
    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        if (nameFormat == null){
            throw new NullPointerException();
        }else {
            this.namePrefix = nameFormat;
            return this;
        }
    }

    public ThreadFactoryBuilder setDaemon(boolean daemon) {
        this.daemon = daemon;
        return this;
    }

    public ThreadFactory build(){
        return buildFactory(this);
    }
}
