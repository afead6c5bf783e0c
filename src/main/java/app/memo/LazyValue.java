/*
 * Computes the supplier's result on the first get() under double-checked locking, caching it
 * behind a private sentinel so even null is cached, then drops the supplier.
 */
package app.memo;

import provider.Provider;

public class LazyValue implements Provider {
  private volatile Provider supplier;
  private volatile Object value = EMPTY;
  private static final Object EMPTY = new Object();

  public LazyValue(Provider supplier) {
    this.supplier = supplier;
  }

  @Override
  public Object get() {
    var result = value;

    if (result != EMPTY)
      return result;

    synchronized (this) {
      result = value;

      if (result == EMPTY) {
        result = supplier.get();
        value = result;
        supplier = null;
      }
    }
    return result;
  }
}
