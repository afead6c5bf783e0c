/*
 * A ScopeCoroutine built from a context and the caller's continuation, in which any failing child
 * cancels the coroutine itself.
 */
package flow.internal;

import kotlinx.coroutines.internal.ScopeCoroutine;

final class FlowCoroutine extends ScopeCoroutine {
    public FlowCoroutine(kotlin.coroutines.CoroutineContext context, kotlin.coroutines.Continuation continuation) {
        super(context, continuation);
    }

    /**
     * Hands every exception straight to cancelCoroutine and returns its answer.
     */
    @Override
    public boolean childCancelled(Throwable exception) {
        return cancelCoroutine(exception);
    }
}
