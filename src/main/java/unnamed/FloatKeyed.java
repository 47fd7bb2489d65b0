package unnamed;

/**
 * Every implementation shares this fixed key unless getKey is overridden.
 */
public interface FloatKeyed extends ContextElement {
  @Override
  default Key getKey() {
    return IpAddressParser.TYPE_26;
  }

  public float value();
}
