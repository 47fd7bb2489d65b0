/*
 * A MarkdownBlock holding its text as a list; equals, hashCode and toString derive from that list
 * alone.
 */
package unnamed;

import java.util.ArrayList;

public final class Heading implements MarkdownBlock {
    public ArrayList text;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof Heading) && this.text.equals(((Heading) obj).text);
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public String toString() {
        return "Heading(text=" + this.text + ")";
    }
}
