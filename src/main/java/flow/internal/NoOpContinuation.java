/*
 * A single shared continuation for places that must pass one but never need to resume; every
 * result, failures included, is dropped.
 */
package flow.internal;

/**
 * Continuation with an empty context that ignores every result.
 */
final class NoOpContinuation implements kotlin.coroutines.Continuation {
    /**
     * Single shared instance; the private constructor prevents any other.
     */
    public static final NoOpContinuation INSTANCE = new NoOpContinuation();
    /**
     * An empty context, so any element lookup on this continuation finds nothing.
     */
    private static final kotlin.coroutines.CoroutineContext context = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;

    private NoOpContinuation() {
    }

    @Override
    public kotlin.coroutines.CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        // noop
    }
}
