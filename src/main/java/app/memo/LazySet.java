package app.memo;

import provider.Provider;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

class LazySet implements Provider {
  private volatile Set result = null;
  private volatile Set pending = Collections.newSetFromMap(new ConcurrentHashMap<>());

  LazySet(Collection collection) {
    pending.addAll(collection);
  }

  static LazySet of(Collection collection) {
    return new LazySet((Set) collection);
  }

  private synchronized void drain() {
    for (Object supplier : pending)
      result.add(((Provider)supplier).get());

    pending = null;
  }

  /**
   * Before the first get() providers are queued unresolved; afterwards each is resolved at once
   * into the result set.
   */
  synchronized void add(Provider value) {
    if (result == null)
      pending.add(value);
    else
      result.add(value.get());
  }

  @Override
  public Set get() {
    // The first get() creates the result, drains every queued provider into it, then discards the
    // queue.
    if (result == null)
      synchronized (this) {
        if (result == null) {
          result = Collections.newSetFromMap(new ConcurrentHashMap<>());
          drain();
        }
      }

    return Collections.unmodifiableSet(result);
  }
}
