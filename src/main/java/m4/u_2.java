package m4;

import M3.D_2;

public final class u_2 implements l4.f_2 {
    private final k4.u_2 a;

    public u_2(k4.u_2 upstream) {
        this.a = upstream;
    }

    public Object g(Object value, Q3.d_2 completion) {
        Object result = this.a.l(value, completion);
        // Returns R3.b_2.c() unchanged when upstream gives it; any other result becomes D_2.a.
        return result == R3.b_2.c() ? result : D_2.a;

    }
}
