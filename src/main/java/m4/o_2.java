package m4;

/**
 * Continuation with an empty context that ignores every result.
 */
final class o_2 implements Q3.d_2 {
    /**
     * Single shared instance; the private constructor prevents any other.
     */
    public static final o_2 a = new o_2();
    private static final Q3.g_2 b = Q3.h_2.a;

    private o_2() {
    }

    @Override
    public Q3.g_2 getContext() {
        return b;
    }

    @Override
    public void resumeWith(Object result) {
        // noop
    }
}
