package m4;

/**
 * Coroutine context that delegates every operation to another context and carries a throwable.
 */
public final class j_2 implements Q3.g_2 {
    private final Q3.g_2 b;
    /**
     * Carried only as extra state; no context operation reads it.
     */
    public final Throwable a;

    public j_2(Throwable cause, Q3.g_2 delegate) {
        this.a = cause;
        this.b = delegate;
    }

    @Override
    public Object fold(Object initial, Y3.p_2 operation) {
        return this.b.fold(initial, operation);
    }

    @Override
    public Q3.g_2.b_2 get(Q3.g_2.c_2 key) {
        return this.b.get(key);
    }

    @Override
    public Q3.g_2 minusKey(Q3.g_2.c_2 key) {
        return this.b.minusKey(key);
    }

    @Override
    public Q3.g_2 plus(Q3.g_2 context) {
        // Returns the delegate's result, so the combined context no longer carries the throwable.
        return this.b.plus(context);
    }
}
