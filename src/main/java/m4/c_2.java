package m4;

/**
 * Shared empty array of continuations.
 */
public abstract class c_2 {
    /**
     * Zero-length array shared by all callers, so an empty result needs no new allocation.
     */
    public static final kotlin.coroutines.Continuation[] a = new kotlin.coroutines.Continuation[]{};
}
