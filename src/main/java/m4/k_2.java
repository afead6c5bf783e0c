package m4;

import n4.B_2;

final class k_2 extends B_2 {
    public k_2(Q3.g_2 context, Q3.d_2 continuation) {
        super(context, continuation);
    }

    /**
     * Hands every exception straight to J and returns its answer.
     */
    @Override
    public boolean O(Throwable exception) {
        return J(exception);
    }
}
