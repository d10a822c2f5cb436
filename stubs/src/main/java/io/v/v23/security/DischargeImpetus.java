// Stand-in for the runtime's io.v.v23.security.DischargeImpetus: what a discharge is asked for.
package io.v.v23.security;

public class DischargeImpetus {
    private final String method;

    public DischargeImpetus(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
