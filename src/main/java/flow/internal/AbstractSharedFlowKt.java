package flow.internal;

/**
 * Shared empty array of continuations.
 */
public abstract class AbstractSharedFlowKt {
    /**
     * Zero-length array shared by all callers, so an empty result needs no new allocation.
     */
    public static final kotlin.coroutines.Continuation[] EMPTY_RESUMES = new kotlin.coroutines.Continuation[]{};
}
