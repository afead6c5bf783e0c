package m4;

import kotlinx.coroutines.internal.Symbol;

public abstract class q_2 {

    /**
     * Three separate marker instances, each created once when the class loads.
     */
    public static final Symbol a = new Symbol("NULL");
    public static final Symbol b = new Symbol("UNINITIALIZED");
    public static final Symbol c = new Symbol("DONE");
}
