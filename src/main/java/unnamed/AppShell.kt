package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.cyvato.vpx.MainActivity
import com.cyvato.vpx.R
import com.cyvato.vpx.VpxApplication

/** The app's navigation handle: the nav controller and the activity it runs in. */
class Navigator(val controller: NavHostController, val context: Context) {
    companion object {
        @JvmStatic
        fun navigateTo(navigator: Navigator, route: String) = navigator.controller.navigate(route)
    }
}

/** The app's colours that the screens read, as packed colour values. */
class Colors(
    @JvmField val labelText: Long,
    @JvmField val mutedText: Long,
    @JvmField val scrimBase: Long,
    @JvmField val listBackground: Long,
    @JvmField val primary: Long,
    @JvmField val onSurface: Long,
)

object ColorLocals {
    /** The colours in effect; the app has one light palette. */
    @JvmField
    val LOCAL_COLORS = staticCompositionLocalOf {
        Colors(argb(0xFF1B1B1F), argb(0xFF5E5E66), argb(0xFF000000), argb(0xFFF3F1F8), argb(0xFF3949AB), argb(0xFF1B1B1F))
    }

    private fun argb(value: Long): Long = Color(value.toInt()).value.toLong()
}

/** The bottom bar's tabs: the graph route each opens, its icon and its label. */
enum class ScreenTab(val route: String, val iconRes: Int, val label: Int) {
    HOME("home", R.drawable.tab_home, R.string.home),
    LOCATIONS("locations", R.drawable.tab_locations, R.string.locations),
    SUPPORT("support", R.drawable.tab_support, R.string.support),
    SETTINGS("settings", R.drawable.tab_settings, R.string.settings),
}

/** A tab switch: back to the start destination, one copy of each tab, each tab's state kept. */
class NavigateOptionsLambda(val kind: Byte) : (NavOptionsBuilder) -> Unit {
    lateinit var navigator: Navigator

    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(navigator.controller.graph.findStartDestination().id) { saveState = true }
        options.launchSingleTop = true
        options.restoreState = true
    }
}

/** The support badge's content: the unread count. */
class BadgeContent(val kind: Byte) : Function3<RowScope, Composer, Int, Unit> {
    @JvmField var count = 0

    private val content: @Composable RowScope.() -> Unit = { Text(count.toString()) }

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        ComposeInterop.fn<Function3<RowScope, Composer, Int, Unit>>(content)(scope, composer, ComposeInterop.bodyFlags(composer, changed))
}

/** Gives a node the content description read out for it. */
class ContentDescriptionBlock(val kind: Byte) : (SemanticsPropertyReceiver) -> Unit {
    @JvmField var description: String? = null

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = description.orEmpty()
    }
}

/** The bottom bar's items, one per tab. */
class BottomBarLambda : Function3<RowScope, Composer, Int, Unit> {
    var destination: NavDestination? = null
    lateinit var navigator: Navigator
    var unreadCount = 0
    var selected = false

    private val items: @Composable RowScope.() -> Unit = {
        for (tab in ScreenTab.entries) {
            NavigationBarItem(
                selected = SharedHelpers.containsKeyInTree(destination, tab),
                onClick = { SharedHelpers.sendPayloadTo(navigator, tab.route) },
                icon = { SharedHelpers.TabIcon(tab, unreadCount, selected, currentComposer, 0) },
                label = { Text(stringResource(tab.label)) },
            )
        }
    }

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        ComposeInterop.fn<Function3<RowScope, Composer, Int, Unit>>(items)(scope, composer, ComposeInterop.bodyFlags(composer, changed))
}

/** The scaffold's content: the nav host running the app's graph above the bottom bar. */
class MainContentLambda(val kind: Byte) : Function3<PaddingValues, Composer, Int, Unit> {
    var state: VpnUiState? = null
    lateinit var navigator: Navigator
    var destination: NavDestination? = null
    var unreadCount = 0
    var selected = false

    private val content: @Composable (PaddingValues) -> Unit = { padding ->
        val navigator = navigator
        val graph = remember(navigator) {
            val app = navigator.context.applicationContext as VpxApplication
            MainNavGraph().apply {
                scale = 0.92f
                actions = navigator
                repository = app.vpnManager
                this.navigator = app.measurementManager
                settingsStore = app.settings
                preferences = ResultSupplier { navigator.controller.popBackStack() }
                config = app.supportManager
                appSettings = app.updateManager
            }
        }
        // Chosen here: a window at least 600 dp wide shows the tab rail with the status card in
        // place of the bottom bar.
        val wide = LocalConfiguration.current.screenWidthDp >= 600
        Row(Modifier.fillMaxSize().padding(padding)) {
            if (wide) {
                val rail = EnumTabsLambda(1.toByte())
                rail.scope = state
                rail.selectedTab = navigator
                rail.tabList = destination
                rail.tabIndex = unreadCount
                rail.enabled = selected
                NavigationRail { rail.invoke(this, currentComposer, 0) }
            }
            Column(Modifier.weight(1f)) {
                Box(Modifier.weight(1f)) {
                    NavHost(navigator.controller, startDestination = "home") { graph.build(this) }
                }
                if (!wide) SharedHelpers.BottomBar(navigator, unreadCount, selected, currentComposer, 0)
            }
        }
    }

    override fun invoke(padding: PaddingValues, composer: Composer, changed: Int) =
        ComposeInterop.fn<Function3<PaddingValues, Composer, Int, Unit>>(content)(padding, composer, ComposeInterop.bodyFlags(composer, changed))
}

/**
 * The app's root: the theme, the nav controller, the controller's state, the support badge and
 * the activity's support requests (each new one opens the support tab).
 */
@Composable
fun VpxRoot(activity: MainActivity) {
    val controller = rememberNavController()
    val navigator = remember(controller) { Navigator(controller, activity) }
    val state by activity.viewModelInstance.state.collectAsState()
    val support by activity.counterViewModel.value.state.collectAsState()
    val supportCount by activity.supportCount.collectAsState()
    LaunchedEffect(supportCount) {
        if (supportCount > 0) SharedHelpers.sendPayloadTo(navigator, ScreenTab.SUPPORT.route)
    }
    MaterialTheme(colorScheme = lightColorScheme()) {
        SharedHelpers.MainScaffold(navigator, state, support.unread, support.announcements.isNotEmpty(), currentComposer, 0)
    }
}
