/*
 * A single-method interface, so any lambda returning a value implements it.
 */
package provider;

/**
 * Supplies a value on each get().
 */
public interface Provider<T> {
  T get();
}
