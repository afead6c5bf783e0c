package m4;

import kotlin.Unit;

public final class p_2 implements kotlinx.coroutines.flow.FlowCollector {
    public static final p_2 a = new p_2();

    private p_2() {
    }

    /**
     * Ignores both value and completion and always returns Unit.INSTANCE.
     */
    @Override
    public Object emit(Object value, kotlin.coroutines.Continuation completion) {
        return Unit.INSTANCE;
    }
}
