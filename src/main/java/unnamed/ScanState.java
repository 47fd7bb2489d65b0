/*
 * A mutable record of scan progress around a current text chunk, with no behavior of its own.
 */
package unnamed;

public final class ScanState
{
    public TextChunk token;
    public int kind;
    public byte start;
    public int end;
    public int position;
}
