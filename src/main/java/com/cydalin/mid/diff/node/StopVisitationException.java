package com.cydalin.mid.diff.node;

/**
 *  Thrown to stop a visitation; carries no stack trace.
 */
public final class StopVisitationException extends RuntimeException {
    public static final long serialVersionUID = 1L;

    /**
     * Thrown only to unwind a visitation, so building a stack trace would be wasted work.
     */
    @Override
    public synchronized Throwable fillInStackTrace() {
        return null;
    }
}
