/*
 * Final subclass that hands its by3 template and Segment array unchanged to the nf2 constructor.
 */
package unnamed;

public final class ChainedArrayHolder extends nf2 {
    public ChainedArrayHolder(by3 template, Segment[] segments) {
        super(template, segments);
    }
}
