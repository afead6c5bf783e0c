/*
 * Cancellation that records which collector threw it, so checkOwnership can rethrow aborts meant
 * for other collectors. owner is transient and left out of Java serialization.
 */
package flow.internal;

import java.util.concurrent.CancellationException;

/**
 * Thrown to stop collecting a flow early; owner is the collector that threw it.
 */
public final class AbortFlowException extends CancellationException {
    public final transient kotlinx.coroutines.flow.FlowCollector owner;

    public AbortFlowException(kotlinx.coroutines.flow.FlowCollector owner) {
        super("Flow aborted");
        this.owner = owner;
    }
}
