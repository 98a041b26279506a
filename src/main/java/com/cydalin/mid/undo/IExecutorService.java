package com.cydalin.mid.undo;

import java.util.concurrent.Executor;

/**
 * An executor with a life cycle of its own.
 */
public interface IExecutorService extends Executor {
    void start();

    void stop();
}
