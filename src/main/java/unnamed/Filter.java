/*
 * A predicate that accepts or rejects a CodecInput message; defaultCodec is a single CodecKey
 * shared by all implementers.
 */
package unnamed;

public interface Filter {
     CodecKey defaultCodec = new CodecKey((byte) 4);

     boolean accept(CodecInput message);
}
