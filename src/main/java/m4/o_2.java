package m4;

/**
 * Continuation with an empty context that ignores every result.
 */
final class o_2 implements kotlin.coroutines.Continuation {
    /**
     * Single shared instance; the private constructor prevents any other.
     */
    public static final o_2 a = new o_2();
    private static final kotlin.coroutines.CoroutineContext b = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;

    private o_2() {
    }

    @Override
    public kotlin.coroutines.CoroutineContext getContext() {
        return b;
    }

    @Override
    public void resumeWith(Object result) {
        // noop
    }
}
