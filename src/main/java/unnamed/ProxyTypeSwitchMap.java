/*
 * Maps Proxy.Type ordinals to switch case numbers: DIRECT to 1, HTTP to 2, and any other type,
 * such as SOCKS, to 0.
 */
package unnamed;

import java.net.Proxy;

public abstract class ProxyTypeSwitchMap {

  public static final int[] $SwitchMap$java$net$Proxy$Type;

  static {
    int[] iArr = new int[Proxy.Type.values().length];
    try {
      iArr[Proxy.Type.DIRECT.ordinal()] = 1;
    } catch (NoSuchFieldError unused) {
    }
    try {
      iArr[Proxy.Type.HTTP.ordinal()] = 2;
    } catch (NoSuchFieldError unused2) {
    }
    $SwitchMap$java$net$Proxy$Type = iArr;
  }
}
