/*
 * Builds display text for routing targets and selects usable servers. filterServers keeps the
 * servers whose id is requested and whose download limit, if any, is not yet reached. labelFor
 * picks a label by the target's concrete type and falls back to an id or a localized string when a
 * lookup misses. EU_COUNTRIES holds two-letter country codes.
 */
package unnamed;

import android.content.Context;

import com.cyvato.vpx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.SetsKt;

public abstract class RegionLabels {

  /**
   * Read-only set of 27 codes built by Kotlin's setOf; membership tests use String equality.
   */
  public static final Set EU_COUNTRIES =
      SetsKt.setOf(
          new String[] {
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK", "ES",
          });

  /**
   * Keeps the input order. Example: with a limit of 100, a server at 99 bytes downloaded passes
   * and one at 100 does not; a null limit always passes.
   */
  public static final ArrayList<SubscriptionServer> filterServers(List servers, List ids) {
    ArrayList<SubscriptionServer> result = new ArrayList<>();
    int size = servers.size();
    for (int i = 0; i < size; i += 1) {
      Object element = servers.get(i);
      SubscriptionServer server = (SubscriptionServer) element;
      if (ids.contains(server.id)) {
        Long limit = server.downloadLimit;
        if (limit == null || server.bytesDownloaded < limit) {
          result.add(server);
        }
      }
    }
    return result;
  }

  public static String labelFor(
      Context localizer, GroupTarget label, List servers, List groups) {
    // These getClass() calls throw NullPointerException on a null label, groups or localizer
    // before any branch runs; servers is not checked here.
    label.getClass();
    groups.getClass();
    localizer.getClass();
    if (label instanceof ServerTarget) {
      Object value = null;
      Iterator it = servers.iterator();
      while (it.hasNext()) {
        Object element = it.next();
        SubscriptionServer server = (SubscriptionServer) element;
        // Takes the first server with a matching id; Objects.equals lets two null ids match.
        if (Objects.equals(server.id, ((ServerTarget) label).getServerId())) {
          value = element;
          break;
        }
      }
      SubscriptionServer server = (SubscriptionServer) value;
      if (server != null && server.name != null) {
        return server.name;
      }
      // Falls back to the raw server id when no server matches or the match has a null name.
      return ((ServerTarget) label).getServerId();
    } else if (label instanceof SavedGroupTarget) {
      Object value = null;
      Iterator it = groups.iterator();
      while (it.hasNext()) {
        Object element = it.next();
        RoutingGroup group = (RoutingGroup) element;
        if (Objects.equals(group.id, ((SavedGroupTarget) label).getGroupId())) {
          value = element;
          break;
        }
      }
      RoutingGroup group = (RoutingGroup) value;
      if (group != null && group.name != null) {
        return group.name;
      }
      // A missing group, or one with a null name, shows the localized deleted-group text rather
      // than the id.
      return localizer.getString(R.string.a_deleted_group, new Object[0]);
    } else if (label instanceof RegionTarget) {
      int regionId;
      // Only the first three region ordinals have labels; any other is no branch.
      switch (((RegionTarget) label).getRegion().ordinal()) {
        case 0:
          regionId = R.string.united_states;
          break;
        case 1:
          regionId = R.string.european_union;
          break;
        case 2:
          regionId = R.string.japan;
          break;
        default:
          throw new NoWhenBranchMatchedException();
      }
      return localizer.getString(regionId, new Object[0]);
    } else if (label instanceof ServerListTarget) {
      return ((ServerListTarget) label).getName();
    } else {
      // Any other GroupTarget subtype ends in NoWhenBranchMatchedException.
      throw new NoWhenBranchMatchedException();
    }
  }
}
