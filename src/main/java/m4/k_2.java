package m4;

import kotlinx.coroutines.internal.ScopeCoroutine;

final class k_2 extends ScopeCoroutine {
    public k_2(kotlin.coroutines.CoroutineContext context, kotlin.coroutines.Continuation continuation) {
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
