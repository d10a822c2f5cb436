// Stand-in for the runtime's io.v.v23.security.Discharge: proof that a third-party caveat holds.
package io.v.v23.security;

import java.util.List;

public class Discharge {
    private final Caveat caveat;
    private final List<Caveat> caveats;

    public Discharge(Caveat caveat, List<Caveat> caveats) {
        this.caveat = caveat;
        this.caveats = caveats;
    }

    /**
     * The caveat this discharges.
     */
    public Caveat getCaveat() {
        return caveat;
    }

    /**
     * The caveats the discharge itself carries.
     */
    public List<Caveat> getCaveats() {
        return caveats;
    }
}
