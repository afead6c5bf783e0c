package m4;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class u_2 implements kotlinx.coroutines.flow.FlowCollector {
    private final kotlinx.coroutines.channels.SendChannel a;

    public u_2(kotlinx.coroutines.channels.SendChannel upstream) {
        this.a = upstream;
    }

    public Object emit(Object value, kotlin.coroutines.Continuation completion) {
        Object result = this.a.send(value, completion);
        // Returns COROUTINE_SUSPENDED unchanged when upstream gives it; any other result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;

    }
}
