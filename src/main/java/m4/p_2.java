package m4;

import M3.D_2;

public final class p_2 implements l4.f_2 {
    public static final p_2 a = new p_2();

    private p_2() {
    }

    /**
     * Ignores both value and completion and always returns D_2.a.
     */
    @Override
    public Object g(Object value, Q3.d_2 completion) {
        return D_2.a;
    }
}
