package m4;

import java.util.concurrent.CancellationException;

/**
 * Thrown to stop collecting a flow early; a is the collector that threw it.
 */
public final class a_2 extends CancellationException {
    public final transient kotlinx.coroutines.flow.FlowCollector a;

    public a_2(kotlinx.coroutines.flow.FlowCollector owner) {
        super("Flow aborted");
        this.a = owner;
    }
}
