/*
 * Tests the memo helpers. A LazyValue runs its provider once and caches even a null result. A
 * LazySet defers its providers until the first get and then resolves later adds immediately. A
 * second concurrent get blocks until the first get has run every provider.
 */
package app.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.Test;

import provider.Provider;

public class MemoLibraryTest {
  /**
   * JUnit creates a new instance per test method, so this counter starts at 0 in each test.
   */
  private int calls = 0;

  @Test
  public void lazyValueComputesOnceAndKeepsNull() {
    LazyValue value = new LazyValue(() -> { calls++; return null; });
    assertNull(value.get());
    assertNull(value.get());
    assertEquals(1, calls);
  }

  @Test
  public void lazySetResolvesOnFirstGetThenEachAddAtOnce() {
    LazySet set = LazySet.of(Set.of((Provider) () -> { calls++; return "a"; }));
    set.add(() -> { calls++; return "b"; });
    // Neither the initial provider nor the added one has run before the first get.
    assertEquals(0, calls);
    assertEquals(Set.of("a", "b"), set.get());
    set.add(() -> { calls++; return "c"; });
    // Three runs: a and b on the first get, then c at once when added.
    assertEquals(3, calls);
    assertEquals(Set.of("a", "b", "c"), set.get());
  }

  @Test
  public void secondGetWaitsUntilTheFirstResolvedEveryProvider() throws Exception {
    CountDownLatch resolving = new CountDownLatch(1);
    CountDownLatch release = new CountDownLatch(1);
    LazySet set = LazySet.of(List.of((Provider) () -> {
      resolving.countDown();
      try {
        release.await();
      } catch (InterruptedException ignored) {
      }
      return "a";
    }));
    new Thread(set::get).start();
    resolving.await();
    FutureTask<Set> second = new FutureTask<>(set::get);
    new Thread(second).start();
    // Gives the second get time to finish if it did not block; not being done afterwards shows it
    // is waiting on the first.
    Thread.sleep(200);
    assertFalse(second.isDone());
    release.countDown();
    assertEquals(Set.of("a"), second.get());
  }
}
