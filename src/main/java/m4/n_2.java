package m4;

public interface n_2 extends l4.e_2 {
    public abstract l4.e_2 b(
            Q3.g_2 context,
            int capacity,
            k4.a_2 onBufferOverflow
    );

    abstract class a_2 {
        // Fills in the default arguments selected by the mask bits
        public static l4.e_2 a(n_2 receiver, Q3.g_2 context, int capacity, k4.a_2 onBufferOverflow, int mask, Object handler) {
            // A non-null handler marks a super call, which cannot take default arguments here.
            if (handler != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            // Mask bits are independent; mask 0x5 replaces the context and overflow policy but
            // keeps the given capacity.
            if ((mask & 0x1) != 0) context = Q3.h_2.a;
            if ((mask & 0x2) != 0) capacity = -3;
            if ((mask & 0x4) != 0) onBufferOverflow = k4.a_2.SUSPEND;
            return receiver.b(context, capacity, onBufferOverflow);
        }
    }
}
