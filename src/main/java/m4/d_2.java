package m4;

public abstract class d_2 {
    /**
     * a answers a yes-or-no test on a source; b maps a buffer to continuations.
     */
    public abstract boolean a(Object source);

    public abstract kotlin.coroutines.Continuation[] b(Object buffer);
}
