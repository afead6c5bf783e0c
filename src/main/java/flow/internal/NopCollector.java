/*
 * A single shared collector that drops every value. Because emit never returns
 * COROUTINE_SUSPENDED, a caller never waits on it.
 */
package flow.internal;

import kotlin.Unit;

public final class NopCollector implements kotlinx.coroutines.flow.FlowCollector {
    public static final NopCollector INSTANCE = new NopCollector();

    private NopCollector() {
    }

    /**
     * Ignores both value and completion and always returns Unit.INSTANCE.
     */
    @Override
    public Object emit(Object value, kotlin.coroutines.Continuation completion) {
        return Unit.INSTANCE;
    }
}
