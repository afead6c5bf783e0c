/*
 * Calls internals of the coroutine flow library from Java to pin down four behaviours: abort
 * ownership, default filling of fuse arguments by a bit mask, suspension from a channel-backed
 * collector, and cancellation of a flow coroutine by its child.
 */
package flow.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.flow.Flow;

import org.junit.Test;

public class FlowLibraryTest {
  @Test
  public void abortIsSwallowedOnlyByItsOwner() {
    AbortFlowException abort = new AbortFlowException(NopCollector.INSTANCE);
    FlowExceptions_commonKt.checkOwnership(abort, NopCollector.INSTANCE);
    try {
      // A collector other than the abort's owner makes checkOwnership rethrow that same exception;
      // nothing is emitted to this collector here.
      FlowExceptions_commonKt.checkOwnership(abort, new SendingCollector(null));
      fail();
    } catch (AbortFlowException expected) {
      assertSame(abort, expected);
    }
  }

  @Test
  public void fuseDefaultsFollowTheMask() {
    Object[] got = new Object[3];
    FusibleFlow flow = new FusibleFlow() {
      public Flow fuse(CoroutineContext context, int capacity, BufferOverflow overflow) {
        got[0] = context; got[1] = capacity; got[2] = overflow;
        return this;
      }

      public Object collect(kotlinx.coroutines.flow.FlowCollector collector, kotlin.coroutines.Continuation c) {
        return Unit.INSTANCE;
      }
    };
    // Mask 0x5 sets bits 0 and 2, so the context and the overflow take their defaults, an empty
    // context and SUSPEND, while the capacity 8 passes as given and DROP_LATEST is ignored.
    FusibleFlow.DefaultImpls.fuse$default(flow, null, 8, BufferOverflow.DROP_LATEST, 0x5, null);
    assertEquals(EmptyCoroutineContext.INSTANCE, got[0]);
    assertEquals(8, got[1]);
    assertEquals(BufferOverflow.SUSPEND, got[2]);
  }

  @Test
  public void sendingCollectorPassesSuspensionThrough() {
    SendingCollector collector = new SendingCollector(ChannelKt.Channel(1, BufferOverflow.SUSPEND, null));
    assertSame(Unit.INSTANCE, collector.emit("x", NoOpContinuation.INSTANCE));
    // The first emit fills the channel's single slot and returns Unit; the second finds it full
    // and, under SUSPEND, returns the suspension marker.
    assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), collector.emit("y", NoOpContinuation.INSTANCE));
  }

  @Test
  public void childCancellationCancelsTheScope() {
    FlowCoroutine scope = new FlowCoroutine(EmptyCoroutineContext.INSTANCE, NoOpContinuation.INSTANCE);
    assertTrue(scope.childCancelled(new IllegalStateException()));
    assertTrue(scope.isCancelled());
  }
}
