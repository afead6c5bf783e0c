package m4;

public abstract class m_2 {
    // Rethrows the exception unless it was raised for the given collector
    public static final void a(a_2 exception, kotlinx.coroutines.flow.FlowCollector collector) {
        // Identity comparison, so a different but equal collector still rethrows.
        if (exception.a != collector) throw exception;
    }
}
