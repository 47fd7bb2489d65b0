package unnamed;

/**
 * Two shared presets, one built on MIN and one on MAX.
 */
public abstract class PresetSpecs {
   public static final PresetSpec primary = new PresetSpec(MinFunction.MIN);
   public static final PresetSpec secondary = new PresetSpec(MaxFunction.MAX);
}
