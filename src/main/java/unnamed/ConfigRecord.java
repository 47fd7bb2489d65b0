/*
 * Mutable data holder: a name, detail text, an untyped item list and a timestamp.
 */
package unnamed;

import java.util.ArrayList;

public final class ConfigRecord {
    public String name;
    public String detail;
    public ArrayList items;
    public long timestamp;
}
