/*
 * Declares two hooks and holds no state of its own; subclasses supply both.
 */
package flow.internal;

public abstract class AbstractSharedFlowSlot {
    /**
     * allocateLocked answers a yes-or-no test on a source; freeLocked maps a buffer to continuations.
     */
    public abstract boolean allocateLocked(Object source);

    public abstract kotlin.coroutines.Continuation[] freeLocked(Object buffer);
}
