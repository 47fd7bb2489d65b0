/*
 * Renders a connection app's bottom bar, scaffold and connection-status card with Jetpack Compose,
 * and also holds small shared helpers for bundles, kotlinx.serialization descriptors, coroutine
 * contexts, comparisons and stack traces. Each composable takes the Composer and a changed-flags
 * int by hand. It opens a restart group, folds per-parameter change bits into a dirty mask, then
 * either emits its content or skips to the group end, and finally registers an update scope that
 * calls itself again with the same arguments. ConnectionStatusCard builds a list of StatusTag
 * values, which StatusTags turns into one StatusTagChip per tag, each drawing tagChip inside a
 * tooltip.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@file:OptIn(ExperimentalMaterial3Api::class)

package unnamed

import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.snapshots.SnapshotMutableState
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.graphics.vector.ImageVector
import java.io.Serializable
import java.util.Arrays
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector3D
import androidx.compose.animation.core.AnimationVector4D
import kotlinx.serialization.internal.CachedNames
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.NavigationRailItem
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TooltipState
import androidx.compose.material3.Typography
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.materialize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.navOptions
import com.cyvato.vpx.R

/**
 * Besides the helper methods, the object holds the mutable nullable checkIcon, two lock objects, a
 * shared empty descriptor array and eight infinity vectors, all created once when the object is
 * first used.
 */
object SharedHelpers {
    /**
     * Two nulls are equal and a null never equals a non-null. Otherwise the left value's equals
     * decides, so an asymmetric equals on the left type governs the result.
     */
    @JvmStatic fun safeEquals(left: Any?, right: Any?): Boolean {
        return if (left == null) right == null else left == right
    }

    /**
     * Walks the destination's hierarchy, which yields the destination itself and then each
     * enclosing graph. A destination nested in a graph whose route equals tab.route therefore
     * matches that tab. A null destination, as before the back-stack flow first emits, gives
     * false. Routes go through safeEquals, so a null route matches a tab whose route is also null.
     */
    fun containsKeyInTree(node: NavDestination?, tab: ScreenTab): Boolean {
        if (node != null) {
            val iterator = node.hierarchy.iterator()
            while (iterator.hasNext()) {
                val parent = iterator.next()
                if (safeEquals(parent.route, tab.route)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Navigates the navigator's controller to the route. The options come from navOptions applied
     * to a NavigateOptionsLambda that holds the navigator; what they set is decided inside that
     * class.
     */
    fun sendPayloadTo(navigator: Navigator, route: String) {
        val options = NavigateOptionsLambda(0.toByte()).also { value -> value.navigator = navigator }
        val controller = navigator.controller
        controller.navigate(route, navOptions(options))
    }

    fun TabIcon(tab: ScreenTab, unreadCount: Int, selected: Boolean, composer: Composer, changedFlags: Int) {
        composer.startRestartGroup(-1456964599)
        // Each parameter owns a pair of bits in the mask: tab takes 4 or 2, unreadCount 32 or 16,
        // and selected 256 or 128. The higher value means changed and the lower means unchanged,
        // while bit 0 comes from changedFlags.
        val dirty = (if (composer.changed(tab.ordinal)) 4 else 2) or changedFlags or
            (if (composer.changed(unreadCount)) 32 else 16) or (if (composer.changed(selected)) 256 else 128)
        // Masking with 0x93 keeps bit 0 and the three unchanged bits. The first argument is false
        // only when the result is 146 (2 + 16 + 128), that is, all three unchanged and bit 0
        // clear. For example, a changed unreadCount gives 2 or 32 or 128 = 162, masked to 130, so
        // the body runs.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            // Every tab other than SUPPORT draws only its painter icon; only the support tab gets
            // a badged icon that reflects the unread count.
            if (tab != ScreenTab.SUPPORT) {
                composer.startReplaceGroup(507260287)
                ComposeInterop.icon(ComposeInterop.painterResource(tab.iconRes, composer), null, null, composer)
                composer.endReplaceGroup()
                // This branch closes the restart group itself and returns, so the endRestartGroup
                // at the end of the method is not reached a second time. The update scope passes
                // 1, which sets bit 0 for the next recomposition.
                val scope = composer.endRestartGroup()
                if (scope != null) {
                    scope.updateScope { c, _ -> TabIcon(tab, unreadCount, selected, c, 1) }
                    return
                }
                return
            }
            composer.startReplaceGroup(507346777)
            composer.endReplaceGroup()
            // The support description is a string resource formatted with unreadCount; it is
            // handed to the badge content rather than shown here.
            val description = ComposeInterop.stringResource(R.string.support_unread_messages, composer, unreadCount)
            // Two AnnouncementsBanner instances, told apart by their byte argument, carry the two
            // slots. The badge one holds the count, the formatted description and selected. The
            // icon one holds the tab itself in payload. Every field is assigned before
            // ComposeInterop.lambda wraps the instance.
            val badge = AnnouncementsBanner(0.toByte())
            badge.unreadCount = unreadCount
            badge.payload = description
            badge.showPlaceholder = selected
            val badgeContent = ComposeInterop.lambda(810930305, badge, composer)
            val iconContent = AnnouncementsBanner(1.toByte())
            iconContent.payload = tab
            iconContent.unreadCount = unreadCount
            iconContent.showPlaceholder = selected
            ComposeInterop.badgedBox(badgeContent, ComposeInterop.lambda(-1555104765, iconContent, composer), composer)
        } else {
            composer.skipToGroupEnd()
        }
        // Reached by the skip path and by the support-tab path; the non-support path has already
        // closed the group and returned.
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateScope { c, _ -> TabIcon(tab, unreadCount, selected, c, 1) }
        }
    }

    fun BottomBar(navigator: Navigator, unreadCount: Int, selected: Boolean, composer: Composer, changedFlags: Int) {
        composer.startRestartGroup(-1326150838)
        val dirty = (if (composer.changedInstance(navigator)) 4 else 2) or changedFlags or
            (if (composer.changed(unreadCount)) 32 else 16) or (if (composer.changed(selected)) 256 else 128)
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            val entryFlow = navigator.controller.currentBackStackEntryFlow
            // collectAsState starts from null until the controller's flow emits, so destination
            // can be null and the bar content must accept that.
            val entry = ComposeInterop.collectAsState(entryFlow, null, composer).value as NavBackStackEntry?
            val destination = entry?.destination
            // The bar content receives the destination, navigator, unread count and selected flag
            // through field assignment, all set before ComposeInterop.lambda wraps it.
            val content = BottomBarLambda()
            content.destination = destination
            content.navigator = navigator
            content.unreadCount = unreadCount
            content.selected = selected
            ComposeInterop.navigationBar(ComposeInterop.lambda(-1149644477, content, composer), composer)
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateScope { c, _ -> BottomBar(navigator, unreadCount, selected, c, 1) }
        }
    }

    fun MainScaffold(
        navigator: Navigator,
        state: VpnUiState,
        unreadCount: Int,
        selected: Boolean,
        composer: Composer,
        changedFlags: Int
    ) {
        composer.startRestartGroup(-1862991716)
        // Unlike TabIcon and BottomBar, this method reads the caller's flags first. Each slot (6
        // for navigator, 0x30 for state, 0x180 for unreadCount, 0xc00 for selected) that is
        // already non-zero keeps the caller's verdict, and the composer is not asked about that
        // parameter.
        var dirty = if ((changedFlags and 6) == 0) {
            (if (composer.changedInstance(navigator)) 4 else 2) or changedFlags
        } else {
            changedFlags
        }
        if ((changedFlags and 0x30) == 0) {
            // Bit 0x40 in changedFlags switches the state check to changedInstance, an identity
            // comparison; otherwise changed compares with equals.
            dirty = dirty or (if (if ((changedFlags and 0x40) == 0) composer.changed(state) else composer.changedInstance(state)) 32 else 16)
        }
        if ((changedFlags and 0x180) == 0) {
            dirty = dirty or (if (composer.changed(unreadCount)) 256 else 128)
        }
        if ((changedFlags and 0xc00) == 0) {
            dirty = dirty or (if (composer.changed(selected)) 2048 else 1024)
        }
        // 0x493 keeps bit 0 and the four unchanged bits 2, 16, 128 and 1024. Only 1170, their sum
        // with bit 0 clear, yields false.
        if (composer.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
            val entryFlow = navigator.controller.currentBackStackEntryFlow
            val entry = ComposeInterop.collectAsState(entryFlow, null, composer).value as NavBackStackEntry?
            val destination = entry?.destination
            // The scaffold receives the container colour as a packed Color value in a Long rather
            // than as a Color object.
            val containerColor = ComposeInterop.colorScheme(composer).surfaceContainer.value.toLong()
            // No top bar is passed. The content lambda, MainContentLambda built with byte 1,
            // receives the state, navigator, current destination, unread count and selected flag.
            val topBar = null
            val content = MainContentLambda(1.toByte())
            content.state = state
            content.navigator = navigator
            content.destination = destination
            content.unreadCount = unreadCount
            content.selected = selected
            ComposeInterop.scaffold(containerColor, topBar, ComposeInterop.lambda(1275143220, content, composer), composer)
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            // The update scope passes changedFlags with bit 0 set rather than a bare 1, so the
            // caller's per-parameter bits carry into the recomposition.
            scope.updateScope { c, _ -> MainScaffold(navigator, state, unreadCount, selected, c, changedFlags or 1) }
        }
    }

    fun ConnectionStatusCard(state: VpnUiState, onClick: Function0<Unit>, composer: Composer, changedFlags: Int) {
        val boxAlignment = Alignment.Center
        val rowAlignment = Alignment.CenterVertically
        composer.startRestartGroup(2012598152)
        // The state slot is 6 and the onClick slot is 0x30. Bit 8 in changedFlags picks the
        // identity check for state; otherwise changed compares with equals.
        var dirty = if ((changedFlags and 6) == 0) {
            changedFlags or (if (if ((changedFlags and 8) == 0) composer.changed(state) else composer.changedInstance(state)) 4 else 2)
        } else {
            changedFlags
        }
        if ((changedFlags and 0x30) == 0) {
            dirty = dirty or (if (composer.changedInstance(onClick)) 32 else 16)
        }
        // 0x13 keeps bit 0 and the unchanged bits 2 and 16. 18 means both parameters are unchanged
        // and bit 0 is clear, which skips the body.
        if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
            val status = state.status
            // A connect is offered only from DISCONNECTED or INVALID, with no suspension notice
            // and with errorMessage null or whitespace only. Any visible error text or a
            // suspension notice makes canConnect false, which also picks the error colour in
            // statusVisuals.
            val canConnect = (status == ConnectionState.DISCONNECTED || status == ConnectionState.INVALID) &&
                !state.showsSuspensionNotice && state.errorMessage.isNullOrBlank()
            val visuals = statusVisuals(state, canConnect, composer)
            val statusColor = visuals.color
            var server = state.selectedServerLocation
            // The selected server is kept only while the status is active or CONNECTING. In every
            // other status the badge below falls back to the status icon.
            if (server == null || !status.isActive() && status != ConnectionState.CONNECTING) {
                server = null
            }
            val modifier: Modifier = Modifier
            // The outer row is 80 dp tall, padded with the four given values, and places its
            // children 10 dp apart, centred vertically.
            val rowModifier = ComposeInterop.padding(modifier.height(80.dp), 4.0f, 0.0f, 4.0f, 12.0f)
            val rowPolicy = rowPolicy(ComposeInterop.spacedBy(10.0f), rowAlignment, composer)
            val keyHash = composer.compositeKeyHashCode.hashCode()
            val locals = composer.currentCompositionLocalMap
            val materialized = composer.materialize(rowModifier)
            val factory = ComposeUiNode.Constructor
            // Every startReusableNode here must be matched by an endNode. A node is created when
            // inserting and reused otherwise, which keeps the node tree in step with the
            // composition. This outer row is closed by the last endNode in the body.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            // The row's measure policy, composition locals, key hash and materialized modifier are
            // written into the node on each pass through the body.
            ComposeInterop.set<Any?>(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
            ComposeInterop.set<Any?>(composer, locals, ComposeUiNode.SetResolvedCompositionLocals)
            ComposeInterop.set<Any?>(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
            ComposeInterop.set<Any?>(composer, materialized, ComposeUiNode.SetModifier)
            // A fresh list is built on every pass. StatusTags checks it with changed, which uses
            // equals, so an equal list of equal data-class tags still lets it skip.
            val tags = ArrayList<StatusTag>()
            // Tags are gathered only while the status is active; otherwise the list stays empty
            // and StatusTags emits nothing.
            if (status.isActive()) {
                composer.startReplaceGroup(-302417840)
                // Per-app mode ordinal 0 adds no tag. Ordinals 1 and 2 each add an APP tag, with
                // the only-selected and the all-except-selected description respectively. Each
                // branch uses its own replace-group key so the composer can tell the branches
                // apart.
                when (state.perAppRouting.mode().ordinal) {
                    0 -> {
                        composer.startReplaceGroup(267340754)
                        composer.endReplaceGroup()
                    }
                    1 -> {
                        composer.startReplaceGroup(267342500)
                        tags.add(StatusTag("APP", ComposeInterop.stringResource(R.string.per_app_only_selected_description, composer)))
                        composer.endReplaceGroup()
                    }
                    2 -> {
                        composer.startReplaceGroup(267346986)
                        tags.add(StatusTag("APP", ComposeInterop.stringResource(R.string.per_app_all_except_selected_description, composer)))
                        composer.endReplaceGroup()
                    }
                    else -> {
                        composer.startReplaceGroup(267338409)
                        composer.endReplaceGroup()
                        throw NoWhenBranchMatchedException()
                        return
                    }
                }
                val routingTag: StatusTag
                // Each of the three routing modes adds exactly one tag, always after any per-app
                // tag.
                when (state.routingMode.ordinal) {
                    0 -> {
                        composer.startReplaceGroup(267353125)
                        routingTag = StatusTag("FUL", ComposeInterop.stringResource(R.string.full_tunnel, composer))
                        composer.endReplaceGroup()
                    }
                    1 -> {
                        composer.startReplaceGroup(267356653)
                        routingTag = StatusTag("BYP", ComposeInterop.stringResource(R.string.exclude_local_china, composer))
                        composer.endReplaceGroup()
                    }
                    2 -> {
                        composer.startReplaceGroup(267360224)
                        routingTag = StatusTag("RKT", ComposeInterop.stringResource(R.string.rocket, composer))
                        composer.endReplaceGroup()
                    }
                    else -> {
                        composer.startReplaceGroup(267351089)
                        composer.endReplaceGroup()
                        throw NoWhenBranchMatchedException()
                        return
                    }
                }
                tags.add(routingTag)
                // Both branches open a replace group, so the single endReplaceGroup after them
                // stays balanced whether or not the DNS tag is added.
                if (state.dnsLeakProtectionEnabled) {
                    composer.startReplaceGroup(267363606)
                    tags.add(StatusTag("DNS", ComposeInterop.stringResource(R.string.dns_leak_protection, composer)))
                } else {
                    composer.startReplaceGroup(-301593612)
                }
                composer.endReplaceGroup()
                val adBlockLabel: String?
                when (state.adBlocking.level.ordinal) {
                    0 -> {
                        composer.startReplaceGroup(-301503217)
                        composer.endReplaceGroup()
                        adBlockLabel = null
                    }
                    1 -> adBlockLabel = ComposeInterop.stringResourceInGroup(267370168, R.string.ad_blocking_light, composer)
                    2 -> adBlockLabel = ComposeInterop.stringResourceInGroup(267372793, R.string.ad_blocking_normal, composer)
                    3 -> adBlockLabel = ComposeInterop.stringResourceInGroup(267375350, R.string.ad_blocking_pro, composer)
                    else -> {
                        composer.startReplaceGroup(267366866)
                        composer.endReplaceGroup()
                        throw NoWhenBranchMatchedException()
                        return
                    }
                }
                if (adBlockLabel != null) {
                    composer.startReplaceGroup(267377917)
                    tags.add(StatusTag("ADB", ComposeInterop.stringResource(R.string.status_ad_blocking, composer, adBlockLabel)))
                } else {
                    composer.startReplaceGroup(-301143244)
                }
                composer.endReplaceGroup()
                // Each override group counts once plus once per server id. Groups holding 3 ids
                // and 0 ids give (3 + 1) + (0 + 1) = 5, and a single empty group gives 1, so the
                // tag appears whenever any group exists.
                val iterator = state.routingOverrides.groups.iterator()
                var ruleCount = 0
                while (iterator.hasNext()) {
                    ruleCount += iterator.next().serverIds.size + 1
                }
                if (ruleCount > 0) {
                    composer.startReplaceGroup(267384163)
                    tags.add(StatusTag("MAN", ComposeInterop.stringResource(R.string.status_manual_rules, composer, ruleCount)))
                } else {
                    composer.startReplaceGroup(-300943852)
                }
                composer.endReplaceGroup()
                // Closes the replace group opened for the active-status branch.
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-300937900)
                composer.endReplaceGroup()
            }
            // The tags reach the row in a fixed order: per-app, routing, DNS, ad blocking, manual
            // rules.
            StatusTags(tags, composer, 0)
            // Clipping to 16 dp rounded corners before clickable makes the press indication follow
            // the rounded shape. The badge and the label together act as one button that calls
            // onClick.
            val innerModifier = ComposeInterop.padding(
                modifier.clip(RoundedCornerShape(16.dp)).clickable(role = Role.Button, onClick = onClick),
                4.0f, 6.0f, 4.0f, 6.0f
            )
            val innerPolicy = rowPolicy(ComposeInterop.spacedBy(4.0f), rowAlignment, composer)
            val innerKeyHash = composer.compositeKeyHashCode.hashCode()
            val innerLocals = composer.currentCompositionLocalMap
            val innerMaterialized = composer.materialize(innerModifier)
            val innerFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(innerFactory)
            } else {
                composer.useNode()
            }
            val setPolicy = ComposeUiNode.SetMeasurePolicy
            ComposeInterop.set<Any?>(composer, innerPolicy, setPolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            ComposeInterop.set<Any?>(composer, innerLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            ComposeInterop.set<Any?>(composer, innerKeyHash, setKeyHash)
            val setModifier = ComposeUiNode.SetModifier
            ComposeInterop.set<Any?>(composer, innerMaterialized, setModifier)
            // With a server, the 40 dp badge is a circle filled with the status colour at 0.14
            // alpha, plus a 2 dp border in the full status colour, holding the uppercase country
            // code. Without one, it has the same fill, no border, and a 20 dp icon tinted with the
            // status colour.
            if (server != null) {
                composer.startReplaceGroup(868868508)
                val sizeModifier = modifier.size(40.dp)
                val fillColor = Color(ComposeInterop.withAlpha(0.14f, statusColor).toULong())
                val circle = CircleShape
                val badgeModifier = sizeModifier.background(fillColor, circle).border(2.dp, SolidColor(Color(statusColor.toULong())), circle)
                val boxPolicy = maybeCachedBoxMeasurePolicy(boxAlignment, false)
                val boxKeyHash = composer.compositeKeyHashCode.hashCode()
                val boxLocals = composer.currentCompositionLocalMap
                val boxMaterialized = composer.materialize(badgeModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(innerFactory)
                } else {
                    composer.useNode()
                }
                ComposeInterop.set<Any?>(composer, boxPolicy, setPolicy)
                ComposeInterop.set<Any?>(composer, boxLocals, setLocals)
                ComposeInterop.set<Any?>(composer, boxKeyHash, setKeyHash)
                ComposeInterop.set<Any?>(composer, boxMaterialized, setModifier)
                val serverCode = server.countryCode.uppercase()
                val titleStyle = typography(composer).titleSmall
                // The semantics block is remembered and rebuilt only when the server instance
                // changes. Screen readers get the server's name while the visible text is the
                // country code.
                val serverChanged = composer.changedInstance(server)
                var semantics = composer.rememberedValue()
                if (serverChanged || semantics === Composer.Empty) {
                    val value = ContentDescriptionBlock(6.toByte())
                    value.description = server.name
                    semantics = value
                    composer.updateRememberedValue(semantics)
                }
                text(serverCode, modifier.semantics(false, ComposeInterop.fn(semantics!!)), Color.Unspecified.value.toLong(), titleStyle, composer)
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(869424090)
                val badgeModifier = modifier.size(40.dp).background(Color(ComposeInterop.withAlpha(0.14f, statusColor).toULong()), CircleShape)
                val boxPolicy = maybeCachedBoxMeasurePolicy(boxAlignment, false)
                val boxKeyHash = composer.compositeKeyHashCode.hashCode()
                val boxLocals = composer.currentCompositionLocalMap
                val boxMaterialized = composer.materialize(badgeModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(innerFactory)
                } else {
                    composer.useNode()
                }
                ComposeInterop.set<Any?>(composer, boxPolicy, setPolicy)
                ComposeInterop.set<Any?>(composer, boxLocals, setLocals)
                ComposeInterop.set<Any?>(composer, boxKeyHash, setKeyHash)
                ComposeInterop.set<Any?>(composer, boxMaterialized, setModifier)
                val statusIcon = ComposeInterop.painterResource(visuals.icon, composer)
                val tint = visuals.color
                icon(statusIcon, modifier.size(20.dp), tint, composer)
                composer.endNode()
                composer.endReplaceGroup()
            }
            val label = visuals.label
            val labelStyle = typography(composer).labelSmall
            text(label, modifier, ComposeInterop.colorScheme(composer).onSurfaceVariant.value.toLong(), labelStyle, composer)
            // The first endNode closes the inner clickable row and the second closes the outer row
            // that also holds the tags.
            composer.endNode()
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            // The update scope passes changedFlags with bit 0 set, run through updateChangedFlags.
            scope.updateScope { c, _ -> ConnectionStatusCard(state, onClick, c, updateChangedFlags(changedFlags or 1)) }
        }
    }

    fun StatusTagChip(tag: StatusTag, composer: Composer, changedFlags: Int) {
        composer.startRestartGroup(-1409354723)
        val dirty = (if (composer.changed(tag)) 4 else 2) or changedFlags
        if (composer.shouldExecute((dirty and 3) != 2, dirty and 1)) {
            // The chip follows the current content colour, so it matches whatever surface encloses
            // it. The 4 dp corner radius is converted to pixels with the current density because
            // tagChip builds its RoundedCornerShape from a float pixel size.
            val color = ComposeInterop.fn<(Composer, Int) -> Long>(contentColor)(composer, 0)
            val densityLocal = LocalDensity
            val cornerPx = composer.consume(densityLocal).run { 4.0f.dp.toPx() }
            // The position provider and the tooltip state are material3's, remembered there.
            val positionProvider = ComposeInterop.fn<(Composer, Int) -> PopupPositionProvider>(plainPosition)(composer, 0)
            // The tooltip shows the tag's full description in the default style, while the
            // anchored chip shows only the short code.
            val tooltipContent = ComposeInterop.lambda(144769608, { c: Composer, _: Int -> text(tag.description, Modifier, Color.Unspecified.value.toLong(), null, c) }, composer)
            val tooltipState = ComposeInterop.fn<(Composer, Int) -> TooltipState>(tooltipStateOf)(composer, 0)
            val chip = { c: Composer, _: Int -> tagChip(tag, color, cornerPx, c) }
            ComposeInterop.fn<(PopupPositionProvider, Any, TooltipState, Any, Composer, Int) -> Unit>(tooltipBox)(positionProvider, tooltipContent, tooltipState, ComposeInterop.lambda(-2142447008, chip, composer), composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateScope { c, _ -> StatusTagChip(tag, c, updateChangedFlags(changedFlags or 1)) }
        }
    }

    fun StatusTags(tags: ArrayList<StatusTag>, composer: Composer, changedFlags: Int) {
        composer.startRestartGroup(292518077)
        val dirty = changedFlags or (if (composer.changed(tags)) 4 else 2)
        if (composer.shouldExecute((dirty and 3) != 2, dirty and 1)) {
            // An empty list closes the restart group and returns without emitting a row. This is
            // the case whenever the status is not active.
            if (tags.isEmpty()) {
                val scope = composer.endRestartGroup()
                if (scope != null) {
                    scope.updateScope { c, _ -> StatusTags(tags, c, updateChangedFlags(changedFlags or 1)) }
                }
                return
            }
            // Chips sit in one row 2 dp apart, centred vertically, in list order, reached by
            // index.
            val rowPolicy = rowPolicy(ComposeInterop.spacedBy(2.0f), Alignment.CenterVertically, composer)
            val keyHash = composer.compositeKeyHashCode.hashCode()
            val locals = composer.currentCompositionLocalMap
            val materialized = composer.materialize(Modifier)
            val factory = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            ComposeInterop.set<Any?>(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
            ComposeInterop.set<Any?>(composer, locals, ComposeUiNode.SetResolvedCompositionLocals)
            ComposeInterop.set<Any?>(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
            ComposeInterop.set<Any?>(composer, materialized, ComposeUiNode.SetModifier)
            composer.startReplaceGroup(1332839088)
            val size = tags.size
            var index = 0
            while (index < size) {
                val tag = tags[index]
                index++
                StatusTagChip(tag, composer, 0)
            }
            composer.endReplaceGroup()
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope == null) {
            return
        }
        scope.updateScope { c, _ -> StatusTags(tags, c, updateChangedFlags(changedFlags or 1)) }
    }

    /** One status tag: a short code over a description (the chip's tooltip). */
    data class StatusTag(val code: String, val description: String)

    /** The status's colour, icon and label, as the status card shows them. */
    class StatusVisuals(@JvmField val color: Long, @JvmField val icon: Int, @JvmField val label: String)

    /** Chosen here: green when connected, amber on the way, the error colour when a connect is not offered. */
    private fun statusVisuals(state: VpnUiState, canConnect: Boolean, composer: Composer): StatusVisuals {
        val status = state.status
        /**
         * The branches are tried in order. CONNECTED is matched first, and a transitioning status
         * takes the second colour even when canConnect is false. Only a settled, non-connected
         * status reaches the canConnect test, and the last colour is left for a status from which
         * a connect is offered.
         */
        val color = when {
            status == ConnectionState.CONNECTED -> 0xFF2E7D32
            status.isTransitioning() -> 0xFFF9A825
            !canConnect -> 0xFFC62828
            else -> 0xFF757575
        }
        val label = ComposeInterop.stringResource(ComposeUtils3.statusText(status), composer)
        /**
         * Color(Int) reads the literal as ARGB, and its packed value travels as a Long that
         * callers turn back with Color(value.toULong()). Every status uses the same drawable as
         * its icon.
         */
        return StatusVisuals(Color(color.toInt()).value.toLong(), R.drawable.status_icon, label)
    }

    /**
     * Text drawn through this lambda is centred, limited to two lines with an ellipsis, and uses
     * LocalTextStyle.current when style is null.
     */
    private val textContent: @Composable (String, Modifier, Long, TextStyle?) -> Unit = { value, modifier, color, style ->
        Text(value, modifier, Color(color.toULong()), textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2, style = style ?: LocalTextStyle.current)
    }

    /**
     * Invokes textContent with the composer and a changed-flags value of 0.
     */
    private fun text(value: String, modifier: Modifier, color: Long, style: TextStyle?, composer: Composer) =
        ComposeInterop.fn<(String, Modifier, Long, TextStyle?, Composer, Int) -> Unit>(textContent)(value, modifier, color, style, composer, 0)

    /**
     * Icons drawn here carry no content description; tint arrives as a packed colour Long.
     */
    private val iconContent: @Composable (Painter, Modifier, Long) -> Unit = { painter, modifier, tint -> Icon(painter, null, modifier, Color(tint.toULong())) }

    private fun icon(painter: Painter, modifier: Modifier, tint: Long, composer: Composer) =
        ComposeInterop.fn<(Painter, Modifier, Long, Composer, Int) -> Unit>(iconContent)(painter, modifier, tint, composer, 0)

    /**
     * Wraps Row's measure policy for the given horizontal arrangement and vertical alignment; both
     * rows in the status card and the tag row get their policy here.
     */
    private val rowPolicyOf: @Composable (Arrangement.Horizontal, Alignment.Vertical) -> MeasurePolicy = { a, v -> rowMeasurePolicy(a, v) }

    private fun rowPolicy(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer): MeasurePolicy =
        ComposeInterop.fn<(Arrangement.Horizontal, Alignment.Vertical, Composer, Int) -> MeasurePolicy>(rowPolicyOf)(arrangement, alignment, composer, 0)

    private val typographyOf: @Composable () -> Typography = { MaterialTheme.typography }

    /**
     * Reads MaterialTheme.typography from the composition through typographyOf.
     */
    private fun typography(composer: Composer): Typography = ComposeInterop.fn<(Composer, Int) -> Typography>(typographyOf)(composer, 0)

    /**
     * Returns LocalContentColor as a packed Long, the form the chip code passes around.
     */
    private val contentColor: @Composable () -> Long = { LocalContentColor.current.value.toLong() }

    /**
     * Places the plain tooltip 4 dp from its anchor.
     */
    private val plainPosition: @Composable () -> PopupPositionProvider = { TooltipDefaults.rememberPlainTooltipPositionProvider(4.dp) }

    private val tooltipStateOf: @Composable () -> TooltipState = { rememberTooltipState() }

    /**
     * Wraps the tooltip content in PlainTooltip and hands the anchor content to TooltipBox with
     * the given position provider and state.
     */
    private val tooltipBox: @Composable (PopupPositionProvider, Any, TooltipState, Any) -> Unit = { provider, tooltip, state, content ->
        TooltipBox(provider, { PlainTooltip { ComposeInterop.fn<@Composable () -> Unit>(tooltip)() } }, state, content = ComposeInterop.fn(content))
    }

    /**
     * Draws the code in labelSmall with a 1 dp border of the same colour, corner radius in pixels,
     * and 4 dp horizontal padding.
     */
    private val chipContent: @Composable (StatusTag, Long, Float) -> Unit = { tag, color, cornerPx ->
        Text(
            tag.code,
            Modifier.border(1.dp, Color(color.toULong()), RoundedCornerShape(cornerPx)).padding(horizontal = 4.dp),
            Color(color.toULong()),
            style = MaterialTheme.typography.labelSmall,
        )
    }

    /** The chip: the tag's code in the content colour, framed with rounded corners. */
    private fun tagChip(tag: StatusTag, color: Long, cornerPx: Float, composer: Composer) =
        ComposeInterop.fn<(StatusTag, Long, Float, Composer, Int) -> Unit>(chipContent)(tag, color, cornerPx, composer, 0)

    /** The modifier at least as tall as the constraints' largest height. */
    fun heightAtLeastMax(modifier: Modifier, constraints: BoxWithConstraintsScope): Modifier = modifier.heightIn(min = constraints.maxHeight)

    /**
     * The click handler calls compute on the supplier and discards its result. The label reads the
     * tab's string resource.
     */
    private val railItemContent: @Composable (Boolean, ResultSupplier, Any, Modifier, ScreenTab) -> Unit = { selected, onClick, icon, modifier, tab ->
        NavigationRailItem(selected, { onClick.compute() }, ComposeInterop.fn(icon), modifier, label = { Text(stringResource(tab.label)) })
    }

    /** The rail's item for a tab: its icon and its label. */
    fun railItem(selected: Boolean, onClick: ResultSupplier, icon: Any, modifier: Modifier, tab: ScreenTab, composer: Composer) =
        ComposeInterop.fn<(Boolean, ResultSupplier, Any, Modifier, ScreenTab, Composer, Int) -> Unit>(railItemContent)(selected, onClick, icon, modifier, tab, composer, 0)

    /**
     * Wraps BoxWithConstraints; content is passed on through ComposeInterop.fn.
     */
    private val boxWithConstraintsContent: @Composable (Modifier, Any) -> Unit = { modifier, content -> BoxWithConstraints(modifier, content = ComposeInterop.fn(content)) }

    /**
     * Invokes boxWithConstraintsContent with the composer and a changed-flags value of 0.
     */
    fun boxWithConstraints(modifier: Modifier, content: Any, composer: Composer) =
        ComposeInterop.fn<(Modifier, Any, Composer, Int) -> Unit>(boxWithConstraintsContent)(modifier, content, composer, 0)

    var checkIcon: ImageVector? = null

    /**
     * isParcelableValue accepts any value that is an instance of one of these types. Order does
     * not change its answer, because the first match returns true.
     */
    val bundleValueTypes = arrayOf(
        Serializable::class.java,
        Parcelable::class.java,
        String::class.java,
        SparseArray::class.java,
        Binder::class.java,
        Size::class.java,
        SizeF::class.java,
    )

    /**
     * A plain monitor object for synchronized blocks.
     */
    val stateLock = Any()

    /**
     * A single empty array instance shared by toArrayOrEmpty.
     */
    val emptyItems = emptyArray<SerialDescriptor>()

    /**
     * A second, separate monitor object.
     */
    val lock = Any()

    /**
     * The message names the property. SharedHelpers frames are trimmed before throwing, so the
     * trace starts at the caller that read the property.
     */
    fun throwUninitialized(propertyName: String): Nothing {
        val exception = UninitializedPropertyAccessException("lateinit property $propertyName has not been initialized")
        trimStackTrace(exception, SharedHelpers::class.java.name)
        throw exception
    }

    /**
     * Drops every frame up to and including the last one from className. For frames [A, Helper,
     * Helper, Caller] with Helper as className, lastIntrinsic becomes 2 and the trace becomes
     * [Caller]. With no match, lastIntrinsic stays -1 and the whole trace is kept.
     */
    fun trimStackTrace(e: RuntimeException, className: String) {
        val stackTrace = e.getStackTrace()
        val size = stackTrace.size
        var lastIntrinsic = -1
        for (i in 0 until size) {
            if (className == stackTrace[i].getClassName()) {
                lastIntrinsic = i
            }
        }
        e.stackTrace = Arrays.copyOfRange(stackTrace, lastIntrinsic + 1, size)
    }

    /**
     * The range is half-open: for size 3, indexes 0 to 2 pass and 3 or -1 throw. Size 0 rejects
     * every index.
     */
    fun checkIndexBounds(index: Int, size: Int) {
        if (index !in 0 until size)
            throw IndexOutOfBoundsException("index ($index) is out of bound of [0, $size)")
    }

    /**
     * Descriptors that implement CachedNames return their own name set. Otherwise a HashSet of
     * element names is built, sized to the element count, and any duplicate names collapse into
     * one entry.
     */
    fun toSet(descriptor: SerialDescriptor): Set<Any?> {
        return if (descriptor is CachedNames) {
            descriptor.serialNames
        } else {
            HashSet<Any?>(descriptor.elementsCount).apply {
                for (i in 0 until descriptor.elementsCount) {
                    add(descriptor.getElementName(i))
                }
            }
        }
    }

    /**
     * Behaves like CoroutineContext.get for a single element: the element when its key matches,
     * else null.
     */
    fun filterByKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
        return if (element.key == key) element else null
    }

    /**
     * Null and empty lists both return the shared emptyItems instance; a non-empty list is copied
     * into a new array.
     */
    fun toArrayOrEmpty(list: List<SerialDescriptor>?): Array<SerialDescriptor> {
        return if (list == null || list.isEmpty())
            emptyItems
        else
            list.toTypedArray()
    }

    /**
     * Behaves like minusKey for a single element: a matching key removes it, leaving
     * EmptyCoroutineContext, and any other key returns the element unchanged.
     */
    fun matchKeyOrEmpty(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
        return if (element.key == key) EmptyCoroutineContext else element
    }

    /**
     * Returns only -1, 0 or 1: for example compareInts(2, 5) gives -1 and compareInts(5, 5) gives
     * 0.
     */
    fun compareInts(left: Int, right: Int): Int {
        return if (left < right)
            -1
        else
            if (left == right) 0 else 1
    }

    /**
     * Same three-way result for Long values, with no subtraction.
     */
    fun compareLongs(left: Long, right: Long): Int {
        return if (left < right)
            -1
        else
            if (left == right) 0 else 1
    }

    /**
     * A SnapshotMutableState passes only with the structural, never-equal or referential policy,
     * and then only if its value passes; a null value counts as accepted. A bare null is not an
     * instance of any listed type, so it gives false.
     */
    fun isParcelableValue(o: Any?): Boolean {
        if (o is SnapshotMutableState<*>) {
            if (o.policy != structuralEqualityPolicy<Any?>() && o.policy != neverEqualPolicy<Any?>() && o.policy != referentialEqualityPolicy<Any?>()) {
                return false
            }
            return o.value?.let { isParcelableValue(it) } ?: true
        }

        // Lambdas that implement Serializable are rejected here before the Serializable entry in
        // bundleValueTypes could accept them.
        if (o is Function<*> && o is Serializable) {
            return false
        }

        for (clazz in bundleValueTypes) {
            if (clazz.isInstance(o)) {
                return true
            }
        }
        return false
    }

    /**
     * The when branches are tried in order. Bundle comes before CharSequence and Parcelable, which
     * a Bundle also is, and primitive arrays come before Serializable, so each value gets its
     * typed put. A null value is stored as a null String. The method returns the filled bundle or
     * throws.
     */
    fun toBundle(vararg pairs: Pair<String, Any?>): Bundle? {
        val bundle = Bundle(pairs.size).apply {
            pairs.forEach { pair ->
                val key = pair.first
                val value = pair.second

                when (value) {
                    null -> putString(key, null as String?)
                    is Boolean -> putBoolean(key, value)
                    is Byte -> putByte(key, value)
                    is Char -> putChar(key, value)
                    is Double -> putDouble(key, value)
                    is Float -> putFloat(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Short -> putShort(key, value)
                    is Bundle -> putBundle(key, value)
                    is CharSequence -> putCharSequence(key, value)
                    is Parcelable -> putParcelable(key, value)
                    is BooleanArray -> putBooleanArray(key, value)
                    is ByteArray -> putByteArray(key, value)
                    is CharArray -> putCharArray(key, value)
                    is DoubleArray -> putDoubleArray(key, value)
                    is FloatArray -> putFloatArray(key, value)
                    is IntArray -> putIntArray(key, value)
                    is LongArray -> putLongArray(key, value)
                    is ShortArray -> putShortArray(key, value)
                    is Array<*> -> {
                        // componentType is non-null here because value is an array.
                        val type = value.javaClass.componentType!!
                        if (Parcelable::class.java.isAssignableFrom(type)) {
                            // String is tested before CharSequence, so a String array goes through
                            // putStringArray rather than putCharSequenceArray.
                            putParcelableArray(key, value as Array<Parcelable>)
                        }
                        else if (String::class.java.isAssignableFrom(type)) {
                            putStringArray(key, value as Array<String>)
                        }
                        else if (CharSequence::class.java.isAssignableFrom(type)) {
                            putCharSequenceArray(key, value as Array<CharSequence>)
                        } else {
                            if (!Serializable::class.java.isAssignableFrom(type)) {
                                // An unsupported element type discards the whole bundle built so
                                // far.
                                throw IllegalArgumentException("Illegal value array type ${type.canonicalName} for key \"$key\"")
                            }
                            // An array of any other Serializable element type is stored whole as
                            // one Serializable value.
                            putSerializable(key, value as Serializable)
                        }
                    }
                    is Serializable -> putSerializable(key, value)
                    is IBinder -> putBinder(key, value)
                    is Size -> putSize(key, value)
                    is SizeF -> putSizeF(key, value)
                    else -> {
                        // Any other value type also ends the conversion, whatever pairs were
                        // already added.
                        throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
                    }
                }
            }
        }
        return bundle
    }

    fun getColorValue(context: Context, colorRes: Int): Long {
        // The resource colour is resolved against the context's theme, then wrapped as an ARGB
        // Color and returned as its packed Long value.
        return Color(context.resources.getColor(colorRes, context.theme)).value.toLong()
    }

    /**
     * Vectors of positive infinity in one to four dimensions, created once and shared.
     */
    val posInfiniteDp1 = AnimationVector1D(Float.POSITIVE_INFINITY)
    val posInfiniteDp2 = AnimationVector2D(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
    val posInfiniteDp3 = AnimationVector3D(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
    val posInfiniteDp4 = AnimationVector4D(
        Float.POSITIVE_INFINITY,
        Float.POSITIVE_INFINITY,
        Float.POSITIVE_INFINITY,
        Float.POSITIVE_INFINITY
    )

    /**
     * The matching vectors of negative infinity, also created once and shared.
     */
    val negInfiniteDp1 = AnimationVector1D(Float.NEGATIVE_INFINITY)
    val negInfiniteDp2 = AnimationVector2D(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
    val negInfiniteDp3 = AnimationVector3D(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
    val negInfiniteDp4 = AnimationVector4D(
        Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY
    )

    /**
     * Stores the string under key as a JsonPrimitive, replacing any earlier value for that key.
     */
    @JvmStatic fun addStringTo(builder: JsonObjectBuilder, key: String, value: String) {
        builder.put(key, JsonPrimitive(value))
    }

    /**
     * Appends the string to the array as a JsonPrimitive.
     */
    fun addNamedItem(builder: JsonArrayBuilder, value: String) {
        val element = JsonPrimitive(value)
        builder.add(element)
    }
}
