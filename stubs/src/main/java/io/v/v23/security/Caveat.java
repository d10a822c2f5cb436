// Stand-in for the runtime's io.v.v23.security.Caveat: a condition on a blessing, named by an id.
package io.v.v23.security;

public class Caveat {
    private final String id;

    public Caveat(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
