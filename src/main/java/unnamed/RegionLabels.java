package unnamed;

import com.cyvato.vpx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class RegionLabels {

  public static final Set EU_COUNTRIES =
      ByteArrayUtil.asSet(
          new String[] {
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK", "ES",
          });

  /**
   * Keeps input order. A server passes when its id is listed and it either has no limit or is
   * strictly below it: limit 100 with 100 bytes downloaded is dropped.
   */
  public static final ArrayList filterServers(ArrayList servers, List ids) {
    ArrayList result = new ArrayList();
    int size = servers.size();
    for (int i = 0; i < size; i += 1) {
      Object element = servers.get(i);
      SubscriptionServer server = (SubscriptionServer) element;
      if (ids.contains(server.id)) {
        Long limit = server.downloadLimit;
        if (limit == null || server.bytesDownloaded < limit) {
          result.add(element);
        }
      }
    }
    return result;
  }

  /**
   * label, groups and localizer must be non-null; servers is only read for server labels.
   */
  public static String labelFor(
      Localizer localizer, Label label, List servers, List groups) {
    label.getClass();
    groups.getClass();
    localizer.getClass();
    if (label instanceof ServerLabel) {
      Object value = null;
      Iterator it = servers.iterator();
      while (it.hasNext()) {
        Object element = it.next();
        SubscriptionServer server = (SubscriptionServer) element;
        if (SharedHelpers.safeEquals(server.id, ((ServerLabel) label).id)) {
          value = element;
          break;
        }
      }
      SubscriptionServer server = (SubscriptionServer) value;
      // Falls back to the raw id when no server matches or its name is null.
      if (server != null && server.name != null) {
        return server.name;
      }
      return ((ServerLabel) label).id;
    } else if (label instanceof GroupLabel) {
      Object value = null;
      Iterator it = groups.iterator();
      while (it.hasNext()) {
        Object element = it.next();
        GroupInfo group = (GroupInfo) element;
        if (SharedHelpers.safeEquals(group.id, ((GroupLabel) label).id)) {
          value = element;
          break;
        }
      }
      GroupInfo group = (GroupInfo) value;
      if (group != null && group.name != null) {
        return group.name;
      }
      // A group id with no matching named group is shown as a deleted group.
      return localizer.getString(R.string.a_deleted_group, new Object[0]);
    } else if (label instanceof RegionLabel) {
      int regionId;
      // Only the first three region ordinals have labels; any other reaches the unreachable
      // assertion.
      switch (((RegionLabel) label).region.ordinal()) {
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
          Assertions.unreachable();
          return null;
      }
      return localizer.getString(regionId, new Object[0]);
    } else if (label instanceof TextLabel) {
      return ((TextLabel) label).text;
    } else {
      Assertions.unreachable();
      return null;
    }
  }
}
