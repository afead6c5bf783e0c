/*
 * Sentinel Symbol objects to compare by identity. Being unique instances, none of them can equal a
 * value that a flow carries.
 */
package flow.internal;

import kotlinx.coroutines.internal.Symbol;

public abstract class NullSurrogateKt {

    /**
     * Three separate marker instances, each created once when the class loads.
     */
    public static final Symbol NULL = new Symbol("NULL");
    public static final Symbol UNINITIALIZED = new Symbol("UNINITIALIZED");
    public static final Symbol DONE = new Symbol("DONE");
}
