/*
 * Forwards every emitted value into a send channel, so collecting into it fills the channel. emit
 * suspends exactly when send does.
 */
package flow.internal;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SendingCollector implements kotlinx.coroutines.flow.FlowCollector {
    /**
     * The target channel, fixed for the collector's lifetime.
     */
    private final kotlinx.coroutines.channels.SendChannel channel;

    public SendingCollector(kotlinx.coroutines.channels.SendChannel channel) {
        this.channel = channel;
    }

    public Object emit(Object value, kotlin.coroutines.Continuation completion) {
        Object result = this.channel.send(value, completion);
        // Returns COROUTINE_SUSPENDED unchanged when the channel gives it; any other result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;

    }
}
