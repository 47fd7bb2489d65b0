package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.navOptions
import com.cyvato.vpx.R

object SharedHelpers {
    fun safeEquals(left: Any?, right: Any?): Boolean {
        // Two nulls count as equal, and a null never equals a non-null.
        return if (left == null) right == null else left == right
    }

    fun containsKeyInTree(node: NavDestination?, tab: ScreenTab): Boolean {
        // A null node has no hierarchy and never matches.
        if (node != null) {
            val iterator = node.hierarchy.iterator()
            while (iterator.hasNext()) {
                val parent = iterator.next()
                // Matches when any node in the hierarchy has the same route. Two null routes also
                // count as a match.
                if (safeEquals(parent.route, tab.route)) {
                    return true
                }
            }
        }
        return false
    }

    fun sendPayloadTo(navigator: Navigator, route: String) {
        val options = NavigateOptionsLambda(0.toByte()).also { value -> value.navigator = navigator }
        val controller = navigator.controller
        controller.navigate(route, navOptions(options))
    }

    fun TabIcon(tab: ScreenTab, unreadCount: Int, selected: Boolean, composer: Composer, changedFlags: Int) {
        composer.startRestartGroup(-1456964599)
        // Every parameter is compared here and ORed over `changedFlags`. The body is skipped only
        // when all three report unchanged (2 | 16 | 128 = 146).
        val dirty = (if (composer.changed(tab.ordinal)) 4 else 2) or changedFlags or
            (if (composer.changed(unreadCount)) 32 else 16) or (if (composer.changed(selected)) 256 else 128)
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (tab != ScreenTab.SUPPORT) {
                composer.startReplaceGroup(507260287)
                ComposeInterop.icon(ComposeInterop.painterResource(tab.iconRes, composer), null, null, composer)
                composer.endReplaceGroup()
                // Tabs other than SUPPORT close the restart group early and return, so they never
                // get the unread badge.
                val scope = composer.endRestartGroup()
                if (scope != null) {
                    scope.updateScope { c, _ -> TabIcon(tab, unreadCount, selected, c, 1) }
                    return
                }
                return
            }
            composer.startReplaceGroup(507346777)
            composer.endReplaceGroup()
            val description = ComposeInterop.stringResource(R.string.support_unread_messages, composer, unreadCount)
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
            val entry = ComposeInterop.collectAsState(entryFlow, null, composer).value as NavBackStackEntry?
            val destination = entry?.destination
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
        // Each parameter owns two bits at a three-bit stride (masks 0x6, 0x30, 0x180 and 0xC00).
        // Bits the caller already set are trusted, and only the zero fields are recomputed here.
        var dirty = if ((changedFlags and 6) == 0) {
            (if (composer.changedInstance(navigator)) 4 else 2) or changedFlags
        } else {
            changedFlags
        }
        if ((changedFlags and 0x30) == 0) {
            dirty = dirty or (if (if ((changedFlags and 0x40) == 0) composer.changed(state) else composer.changedInstance(state)) 32 else 16)
        }
        if ((changedFlags and 0x180) == 0) {
            dirty = dirty or (if (composer.changed(unreadCount)) 256 else 128)
        }
        if ((changedFlags and 0xc00) == 0) {
            dirty = dirty or (if (composer.changed(selected)) 2048 else 1024)
        }
        // The body is skipped only when all four parameters are reported unchanged, which is
        // 0x492, with the low bit forced in.
        if (composer.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
            val entryFlow = navigator.controller.currentBackStackEntryFlow
            val entry = ComposeInterop.collectAsState(entryFlow, null, composer).value as NavBackStackEntry?
            val destination = entry?.destination
            val containerColor = ComposeInterop.colorScheme(composer).surfaceContainer.value.toLong()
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
            scope.updateScope { c, _ -> MainScaffold(navigator, state, unreadCount, selected, c, changedFlags or 1) }
        }
    }
}
