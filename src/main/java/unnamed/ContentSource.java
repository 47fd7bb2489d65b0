/*
 * A SourceState that carries one mutable TimestampedEvent reference, named source.
 */
package unnamed;

public final class ContentSource extends SourceState {
   public TimestampedEvent source;
}
