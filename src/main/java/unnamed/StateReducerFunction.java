/*
 * A composable lambda that passes its seven captured fields and the Composer to
 * ScreenLayout.layout, with changed flags from ChangedFlags.update(1) rather than from the
 * incoming integer, then returns EmptyResult.INSTANCE.
 */
package unnamed;

public final class StateReducerFunction implements ComposeBlock {
    public byte $glyphPage;
    public ComposeBlock $glyphBuilder;
    public t80 $linkEntries;
    public ComposeBlock $tessellator;
    public ComposeBlock $onTrailingSpaceDraw;
    public EdgeInsets $selectionToolbarTrigger;
    public ComposeBlock $canvasResource;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        ScreenLayout.layout(this.$glyphPage, this.$glyphBuilder, this.$linkEntries, this.$tessellator, this.$onTrailingSpaceDraw, this.$selectionToolbarTrigger, this.$canvasResource, composer, ChangedFlags.update(1));
        return EmptyResult.INSTANCE;
    }
}
