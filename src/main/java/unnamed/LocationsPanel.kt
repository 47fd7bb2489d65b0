/*
 * Builds the locations list from the controller's state flow. Servers are grouped by country code
 * and the regions are ordered by their display name. Each region gets a header followed by its
 * server rows. Choosing a server, opening the groups and refreshing the catalog each go out
 * through one of the three ResultSupplier callbacks. Every recomposition regroups the current
 * catalog.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvato.vpx.R
import kotlinx.coroutines.launch

object Radix {
    /**
     * The locations tab: the catalog's servers under their region (country), each a ServerRow.
     * Choosing one selects it through the controller (on the controller's scope, so leaving the
     * screen does not cancel it) and runs onChosen; onGroups opens the server groups, onRefresh
     * refreshes the catalog.
     */
    @JvmStatic
    @Composable
    fun LocationsPanel(controller: TunnelController, onChosen: ResultSupplier, onGroups: ResultSupplier, onRefresh: ResultSupplier) {
        val state by controller.state.collectAsState()
        val servers = state.catalog?.servers.orEmpty()
        // Servers with no country code share one group. The map is ordered by the name
        // PolicyKind.countryName gives each code, so headers follow country names, not codes.
        val regions = servers.groupBy { it.countryCode.orEmpty() }.toSortedMap(compareBy { PolicyKind.countryName(it) })
        LazyColumn(Modifier.fillMaxSize()) {
            item {
                Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.locations), Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
                    TextButton({ onGroups.compute() }) { Text(stringResource(R.string.groups)) }
                    // Disabled while a refresh is running, so a second tap cannot start another
                    // one.
                    TextButton({ onRefresh.compute() }, enabled = !state.isRefreshingLocations) { Text(stringResource(R.string.refresh)) }
                }
            }
            // With no servers, regions is empty too, so this message is the only item after the
            // header.
            if (servers.isEmpty()) item { Text(stringResource(R.string.no_locations), Modifier.padding(16.dp)) }
            for ((region, members) in regions) {
                // The prefix keeps header keys apart from the server-id keys of the rows in the
                // same LazyColumn, whose keys must be unique.
                item(key = "region:$region") {
                    Text(PolicyKind.countryName(region), Modifier.padding(16.dp, 12.dp, 16.dp, 4.dp), style = MaterialTheme.typography.titleSmall)
                }
                items(members, key = { it.id }) { server ->
                    val choose = ResultSupplier {
                        // launch returns at once, so onChosen runs before the selection finishes.
                        controller.scope.launch { controller.selectServer(server.id) }
                        onChosen.compute()
                    }
                    // The ping is null for a server with no entry in serverPingMap. The flag
                    // passed as !isChangingServer is false while a server change runs.
                    ComposeUtils3.ServerRow(server, state.serverPingMap[server.id], server.id == state.selectedServerID,
                        !state.isChangingServer, false, choose)
                    // Only the start edge is padded, as ItemListContent does.
                    HorizontalDivider(Modifier.padding(start = 72.dp))
                }
            }
        }
    }
}
