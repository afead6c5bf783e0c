/*
 * Lets a collector that catches an AbortFlowException keep its own aborts and pass every other one
 * on.
 */
package flow.internal;

public abstract class FlowExceptions_commonKt {
    // Rethrows the exception unless it was raised for the given collector
    public static final void checkOwnership(AbortFlowException exception, kotlinx.coroutines.flow.FlowCollector collector) {
        // Identity comparison, so a different but equal collector still rethrows.
        if (exception.owner != collector) throw exception;
    }
}
