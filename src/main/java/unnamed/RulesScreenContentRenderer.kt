/*
 * Builds the rocket configuration card by filling a RulesScreenContent of kind 0 with the rule
 * state, three flags and three callbacks, then running it inside a full-width Card padded by 16
 * dp; accentColor reads the primary colour from ColorLocals.LOCAL_COLORS.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The rocket configuration card: RulesScreenContent 0 in a material3 Card. */
object RulesScreenContentRenderer {
    /**
     * JvmStatic lets Java screens call render on the object directly.
     */
    @JvmStatic
    @Composable
    fun render(
        ruleState: CacheEntry3, isUpdating: Boolean, inUse: Boolean, enabled: Boolean,
        topContent: () -> Unit, middleContent: () -> Unit, bottomContent: () -> Unit,
    ) {
        // Every field is assigned before the Card's body invokes the content, so it renders this
        // call's state and callbacks.
        val content = RulesScreenContent(0)
        content.ruleState = ruleState
        content.isUpdating = isUpdating
        content.inUse = inUse
        content.enabled = enabled
        content.topContent = topContent
        content.middleContent = middleContent
        content.bottomContent = bottomContent
        // The content runs in the Card's composition through the current composer.
        Card(Modifier.fillMaxWidth().padding(16.dp)) { content.invoke(currentComposer, 0) }
    }

    /** The colour of the in-use mark. */
    @JvmStatic
    @Composable
    fun accentColor(): Long = ColorLocals.LOCAL_COLORS.current.primary
}
