package m4;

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
    a_2 abort = new a_2(p_2.a);
    m_2.a(abort, p_2.a);
    try {
      m_2.a(abort, new u_2(null));
      fail();
    } catch (a_2 expected) {
      assertSame(abort, expected);
    }
  }

  @Test
  public void fuseDefaultsFollowTheMask() {
    Object[] got = new Object[3];
    n_2 flow = new n_2() {
      public Flow b(CoroutineContext context, int capacity, BufferOverflow overflow) {
        got[0] = context; got[1] = capacity; got[2] = overflow;
        return this;
      }

      public Object collect(kotlinx.coroutines.flow.FlowCollector collector, kotlin.coroutines.Continuation c) {
        return Unit.INSTANCE;
      }
    };
    n_2.a_2.a(flow, null, 8, BufferOverflow.DROP_LATEST, 0x5, null);
    assertEquals(EmptyCoroutineContext.INSTANCE, got[0]);
    assertEquals(8, got[1]);
    assertEquals(BufferOverflow.SUSPEND, got[2]);
  }

  @Test
  public void sendingCollectorPassesSuspensionThrough() {
    u_2 collector = new u_2(ChannelKt.Channel(1, BufferOverflow.SUSPEND, null));
    assertSame(Unit.INSTANCE, collector.emit("x", o_2.a));
    assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), collector.emit("y", o_2.a));
  }

  @Test
  public void childCancellationCancelsTheScope() {
    k_2 scope = new k_2(EmptyCoroutineContext.INSTANCE, o_2.a);
    assertTrue(scope.childCancelled(new IllegalStateException()));
    assertTrue(scope.isCancelled());
  }
}
