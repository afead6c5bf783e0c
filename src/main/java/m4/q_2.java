package m4;

import n4.F_2;

public abstract class q_2 {

    /**
     * Three separate marker instances, each created once when the class loads.
     */
    public static final F_2 a = new F_2("NULL");
    public static final F_2 b = new F_2("UNINITIALIZED");
    public static final F_2 c = new F_2("DONE");
}
