/*
 * Wraps an int style code with equality and hashing on that code; toString gives Normal for 0,
 * Italic for 1 and Invalid otherwise. of() builds one and fences its store before returning it.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class TextStyle {

  public int style;

  public static final TextStyle of(int style) {
    TextStyle textStyle = new TextStyle();
    textStyle.style = style;
    VarHandle.storeStoreFence();
    return textStyle;
  }

  @Override
  public final boolean equals(Object other) {
    int style = this.style;
    return other instanceof TextStyle && style == ((TextStyle) other).style;
  }

  @Override
  public final int hashCode() {
    return Integer.hashCode(this.style);
  }

  @Override
  public final String toString() {
    int style = this.style;
    switch (style) {
      case 0:
        return "Normal";
      case 1:
        return "Italic";
      default:
        return "Invalid";
    }
  }
}
