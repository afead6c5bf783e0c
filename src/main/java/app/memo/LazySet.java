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
    return new LazySet(collection);
  }

  private synchronized void drain(Set target) {
    for (Object supplier : pending)
      target.add(((Provider)supplier).get());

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
    // The first get() drains every queued provider into a new set, discards the queue, and only
    // then publishes the set as the result.
    if (result == null)
      synchronized (this) {
        if (result == null) {
          Set drained = Collections.newSetFromMap(new ConcurrentHashMap<>());
          drain(drained);
          result = drained;
        }
      }

    return Collections.unmodifiableSet(result);
  }
}
