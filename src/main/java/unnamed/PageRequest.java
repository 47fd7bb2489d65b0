package unnamed;

import java.util.List;

/** A pending subscription import from a setup link: the code, its service hosts and its expiry (epoch seconds). */
public final class PageRequest {
    public String a;
    public List b;
    public long c;
}
