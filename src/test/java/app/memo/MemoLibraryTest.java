package app.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Set;

import org.junit.Test;

import provider.Provider;

public class MemoLibraryTest {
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
    assertEquals(0, calls);
    assertEquals(Set.of("a", "b"), set.get());
    set.add(() -> { calls++; return "c"; });
    assertEquals(3, calls);
    assertEquals(Set.of("a", "b", "c"), set.get());
  }
}
