/*
 * A flow that can absorb a later context, buffer capacity and overflow policy through fuse.
 * DefaultImpls gives the entry point for calls that leave some of these out: it fills each omitted
 * one with a fixed default and then makes one fuse call.
 */
package flow.internal;

public interface FusibleFlow extends kotlinx.coroutines.flow.Flow {
    public abstract kotlinx.coroutines.flow.Flow fuse(
            kotlin.coroutines.CoroutineContext context,
            int capacity,
            kotlinx.coroutines.channels.BufferOverflow onBufferOverflow
    );

    /**
     * Static helpers, because Java interface methods cannot declare default arguments; the
     * receiver is passed explicitly.
     */
    abstract class DefaultImpls {
        // Fills in the default arguments selected by the mask bits
        public static kotlinx.coroutines.flow.Flow fuse$default(FusibleFlow receiver, kotlin.coroutines.CoroutineContext context, int capacity, kotlinx.coroutines.channels.BufferOverflow onBufferOverflow, int mask, Object handler) {
            // A non-null handler marks a super call, which cannot take default arguments here.
            if (handler != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            // Mask bits are independent; mask 0x5 replaces the context and overflow policy but
            // keeps the given capacity.
            if ((mask & 0x1) != 0) context = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
            if ((mask & 0x2) != 0) capacity = kotlinx.coroutines.channels.Channel.OPTIONAL_CHANNEL;
            if ((mask & 0x4) != 0) onBufferOverflow = kotlinx.coroutines.channels.BufferOverflow.SUSPEND;
            // Whatever the mask, exactly one call to the receiver's own fuse follows, and with
            // mask 0 every argument passes through unchanged.
            return receiver.fuse(context, capacity, onBufferOverflow);
        }
    }
}
