package m4;

/**
 * Coroutine context that delegates every operation to another context and carries a throwable.
 */
public final class j_2 implements kotlin.coroutines.CoroutineContext {
    private final kotlin.coroutines.CoroutineContext b;
    /**
     * Carried only as extra state; no context operation reads it.
     */
    public final Throwable a;

    public j_2(Throwable cause, kotlin.coroutines.CoroutineContext delegate) {
        this.a = cause;
        this.b = delegate;
    }

    @Override
    public Object fold(Object initial, kotlin.jvm.functions.Function2 operation) {
        return this.b.fold(initial, operation);
    }

    @Override
    public kotlin.coroutines.CoroutineContext.Element get(kotlin.coroutines.CoroutineContext.Key key) {
        return this.b.get(key);
    }

    @Override
    public kotlin.coroutines.CoroutineContext minusKey(kotlin.coroutines.CoroutineContext.Key key) {
        return this.b.minusKey(key);
    }

    @Override
    public kotlin.coroutines.CoroutineContext plus(kotlin.coroutines.CoroutineContext context) {
        // Returns the delegate's result, so the combined context no longer carries the throwable.
        return this.b.plus(context);
    }
}
