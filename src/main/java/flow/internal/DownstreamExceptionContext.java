/*
 * Wraps a coroutine context together with a throwable. Element lookup, folding and key removal all
 * answer exactly as the wrapped context would. The throwable is only reachable by holding this
 * wrapper itself.
 */
package flow.internal;

/**
 * Coroutine context that delegates every operation to another context and carries a throwable.
 */
public final class DownstreamExceptionContext implements kotlin.coroutines.CoroutineContext {
    private final kotlin.coroutines.CoroutineContext originalContext;
    /**
     * Carried only as extra state; no context operation reads it.
     */
    public final Throwable e;

    /**
     * The argument order is the throwable first and the wrapped context second.
     */
    public DownstreamExceptionContext(Throwable cause, kotlin.coroutines.CoroutineContext delegate) {
        this.e = cause;
        this.originalContext = delegate;
    }

    @Override
    public Object fold(Object initial, kotlin.jvm.functions.Function2 operation) {
        return this.originalContext.fold(initial, operation);
    }

    @Override
    public kotlin.coroutines.CoroutineContext.Element get(kotlin.coroutines.CoroutineContext.Key key) {
        return this.originalContext.get(key);
    }

    @Override
    public kotlin.coroutines.CoroutineContext minusKey(kotlin.coroutines.CoroutineContext.Key key) {
        // As with plus, the delegate's result is returned and never this wrapper, so the throwable
        // is lost even when the key is absent.
        return this.originalContext.minusKey(key);
    }

    @Override
    public kotlin.coroutines.CoroutineContext plus(kotlin.coroutines.CoroutineContext context) {
        // Returns the delegate's result, so the combined context no longer carries the throwable.
        return this.originalContext.plus(context);
    }
}
