/*
 * Implements many unrelated orderings behind one Comparator, chosen by the kind byte given at
 * construction. compare() casts both arguments to the type its case expects, so other types throw
 * ClassCastException. Kinds 0 to 4 have shared static instances; the rest come from the
 * constructor, and any kind without its own case, negatives included, falls to the default rank
 * comparison. Many cases break ties on later keys or swap operands to sort descending; the focus
 * case orders by position in the layout tree.
 */
package unnamed;

import android.util.Size;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public final class OrderingComparator implements Comparator {

  /**
   * Shared instances for kinds 0 through 4; each holds only its kind, so one instance can serve
   * any number of sorts.
   */
  public static final OrderingComparator FOCUS_ORDER = new OrderingComparator((byte) 0);
  public static final OrderingComparator LEFT_TO_RIGHT = new OrderingComparator((byte) 1);
  public static final OrderingComparator Z_ORDER_DESCENDING = new OrderingComparator((byte) 2);
  public static final OrderingComparator RIGHT_TO_LEFT = new OrderingComparator((byte) 3);
  public static final OrderingComparator TOP_TO_BOTTOM = new OrderingComparator((byte) 4);
  // Selects which ordering compare() applies.
  public final byte kind;

  /**
   * The kind is not range-checked; a value with no case of its own reaches the default branch.
   */
  public OrderingComparator(byte kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(Object a, Object b) {
    switch (kind) {
      case 0: {
        FocusNode first = (FocusNode) a;
        FocusNode second = (FocusNode) b;
        // Tree order applies only when both nodes are attached; otherwise the attached node sorts
        // first, and two detached nodes tie.
        if (ComposeUtils.isAttached(first) && ComposeUtils.isAttached(second)) {
          LayoutNode firstLayoutNode = Density.layoutNodeOf(first);
          LayoutNode secondLayoutNode = Density.layoutNodeOf(second);
          // The same layout node means equal; both paths would match fully, so the divergence
          // search below would find nothing.
          if (SharedHelpers.safeEquals(firstLayoutNode, secondLayoutNode)) {
            return 0;
          }

          // Find common ancestor
          LayoutNode f = firstLayoutNode;
          // Builds the path from the root down to the node: each step inserts at index 0 and
          // shifts the rest right, so node N with parent P and root R ends as [R, P, N]. Capacity
          // starts at 16 and at least doubles when full.
          Object[] firstAncestors = new LayoutNode[16];
          int firstSize = 0;
          while (f != null) {
            int newSize = firstSize + 1;
            if (firstAncestors.length < newSize) {
              Object[] cap = firstAncestors;
              firstAncestors = new Object[Math.max(newSize, cap.length * 2)];
              System.arraycopy(cap, 0, firstAncestors, 0, cap.length);
            }
            if (firstSize != 0) {
              System.arraycopy(firstAncestors, 0, firstAncestors, 0 + 1, firstSize + 0);
            }
            firstAncestors[0] = f;
            firstSize++;
            f = f.parent();
          }
          // Same root-first path for the second node.
          Object[] secondAncestors = new LayoutNode[16];
          f = secondLayoutNode;
          int secondSize = 0;
          while (f != null) {
            int newSize = secondSize + 1;
            if (secondAncestors.length < newSize) {
              Object[] cap = secondAncestors;
              secondAncestors = new Object[Math.max(newSize, cap.length * 2)];
              System.arraycopy(cap, 0, secondAncestors, 0, cap.length);
            }
            if (secondSize != 0) {
              System.arraycopy(secondAncestors, 0, secondAncestors, 0 + 1, secondSize + 0);
            }
            secondAncestors[0] = f;
            secondSize++;
            f = f.parent();
          }

          // Walks both paths from the root in step; the first index where they differ holds two
          // children of one shared parent, and their sibling indexes decide. Example: paths [R, A,
          // X] and [R, B], with A at sibling index 2 and B at 0, differ at index 1 and return
          // compareInts(2, 0).
          for (int i = 0; i <= Math.min(firstSize - 1, secondSize - 1); i += 1) {
            if (!SharedHelpers.safeEquals(firstAncestors[i], secondAncestors[i])) {
              return SharedHelpers.compareInts(
                  ((LayoutNode) firstAncestors[i]).siblingIndex(),
                  ((LayoutNode) secondAncestors[i]).siblingIndex());
            }
          }

          // Both nodes are in different roots.
          CoroutineGuard.fail(
              "Could not find a common ancestor between the two FocusModifiers.");
          // Reached when no index within the shorter path differs, which includes one node lying
          // on the other's ancestor path; 0 is returned if the failure call returns.
          return 0;
        }
        // Put attached entities first
        if (ComposeUtils.isAttached(first)) {
          return -1;
        }
        if (ComposeUtils.isAttached(second)) {
          return 1;
        }
        return 0;
      }

      // Left edge first, then top, right and bottom, all ascending; each later edge is used only
      // on an exact Float.compare tie.
      case 1: {
        BoundsHolder x = (BoundsHolder) a;
        BoundsHolder y = (BoundsHolder) b;
        BoundsRect bx = x.bounds();
        BoundsRect by = y.bounds();
        int cmp = Float.compare(bx.left, by.left);
        if (cmp == 0) {
          cmp = Float.compare(bx.top, by.top);
          if (cmp == 0) {
            cmp = Float.compare(bx.right, by.right);
            if (cmp == 0) {
              cmp = Float.compare(bx.bottom, by.bottom);
            }
          }
        }
        return cmp;
      }

      // Operands are swapped, so higher zOrder sorts first; equal zOrder falls back to hashCode
      // order, so nodes with different hash codes never tie.
      case 2: {
        LayoutNode first = (LayoutNode) a;
        LayoutNode second = (LayoutNode) b;
        int cmp = SharedHelpers.compareInts(second.zOrder, first.zOrder);
        return cmp == 0 ? SharedHelpers.compareInts(first.hashCode(), second.hashCode()) : cmp;
      }

      // Bottom edge descending (operands swapped), then top and right ascending, then left
      // descending.
      case 3: {
        BoundsHolder x = (BoundsHolder) a;
        BoundsHolder y = (BoundsHolder) b;
        BoundsRect bx = x.bounds();
        BoundsRect by = y.bounds();
        int cmp = Float.compare(by.bottom, bx.bottom);
        if (cmp == 0) {
          cmp = Float.compare(bx.top, by.top);
          if (cmp == 0) {
            cmp = Float.compare(bx.right, by.right);
            if (cmp == 0) {
              cmp = Float.compare(by.left, bx.left);
            }
          }
        }
        return cmp;
      }

      // Takes a BoundsRect from each FetchResult's value and orders by top, then right, both
      // ascending.
      case 4: {
        FetchResult first = (FetchResult) a;
        FetchResult second = (FetchResult) b;
        BoundsRect bx = (BoundsRect) first.value;
        BoundsRect by = (BoundsRect) second.value;
        int cmp = Float.compare(bx.top, by.top);
        return cmp == 0 ? Float.compare(bx.right, by.right) : cmp;
      }

      // Kinds 5 and 6 apply the same rule: ascending start.
      case 5: {
        Range2 x = (Range2) a;
        Range2 y = (Range2) b;
        return Integer.valueOf(x.start).compareTo(y.start);
      }

      case 6: {
        Range2 x = (Range2) a;
        Range2 y = (Range2) b;
        return Integer.valueOf(x.start).compareTo(y.start);
      }

      case 7: {
        String x = (String) a;
        String y = (String) b;
        // getClass() throws NullPointerException on a null argument, so nulls fail here before any
        // character is read.
        x.getClass();
        y.getClass();
        // Only the shared length is scanned. Example: "ab01x" against "cd01y" skips the first four
        // characters, meets x and y at index 4, and returns -1.
        int min = Math.min(x.length(), y.length());
        // Characters before index 4 are not compared.
        for (int i = 4; i < min; i++) {
          char cx = x.charAt(i);
          char cy = y.charAt(i);
          if (cx == cy) {
            continue;
          }
          return SharedHelpers.compareInts(cx, cy) < 0 ? -1 : 1;
        }
        // With no differing character, the shorter string sorts first and equal lengths tie, so
        // "abcdX" and "wxyzX" compare as 0.
        int lx = x.length();
        int ly = y.length();
        return lx == ly ? 0 : lx < ly ? -1 : 1;
      }

      case 8: {
        FetchResult first = (FetchResult) a;
        FetchResult second = (FetchResult) b;
        return StoreFactory.compareValues((String) first.value, (String) second.value);
      }

      // Like kind 2, but with ascending zOrder.
      case 9: {
        LayoutNode first = (LayoutNode) a;
        LayoutNode second = (LayoutNode) b;
        int cmp = SharedHelpers.compareInts(first.zOrder, second.zOrder);
        return cmp == 0 ? SharedHelpers.compareInts(first.hashCode(), second.hashCode()) : cmp;
      }

      // Name order ignoring case, so "alpha" and "Alpha" tie.
      case 10:
        return String.CASE_INSENSITIVE_ORDER.compare(((NamedItem) a).name, ((NamedItem) b).name);

      // Compares the names that PolicyKind maps each code to, not the codes themselves.
      case 11:
        return ((Comparable) PolicyKind.countryName((String) a))
            .compareTo(PolicyKind.countryName((String) b));

      case 12: {
        Size x = (Size) a;
        Size y = (Size) b;
        // Areas are computed as long: 50000 by 50000 is 2,500,000,000, which would overflow an
        // int.
        long ax = (long) x.getWidth() * x.getHeight();
        long ay = (long) y.getWidth() * y.getHeight();
        return Long.valueOf(ax).compareTo(ay);
      }

      case 13: {
        Map.Entry first = (Map.Entry) a;
        Map.Entry second = (Map.Entry) b;
        return StoreFactory.compareValues((String) first.getKey(), (String) second.getKey());
      }

      case 14: {
        CompilableRule x = (CompilableRule) a;
        CompilableRule y = (CompilableRule) b;
        // Operands are swapped, so higher specificity sorts first.
        return Integer.valueOf(y.specificity).compareTo(x.specificity);
      }

      // Kinds 15 and 16 both order entries by their Integer key through compareValues.
      case 15: {
        Map.Entry<Integer, ?> x = (Map.Entry<Integer, ?>) a;
        Map.Entry<Integer, ?> y = (Map.Entry<Integer, ?>) b;
        return StoreFactory.compareValues(x.getKey(), y.getKey());
      }

      case 16: {
        Map.Entry<Integer, ?> x = (Map.Entry<Integer, ?>) a;
        Map.Entry<Integer, ?> y = (Map.Entry<Integer, ?>) b;
        return StoreFactory.compareValues(x.getKey(), y.getKey());
      }

      // Kinds 17 and 18 both order servers by name, ignoring case.
      case 17: {
        SubscriptionServer a2 = (SubscriptionServer) a;
        SubscriptionServer b2 = (SubscriptionServer) b;
        return String.CASE_INSENSITIVE_ORDER.compare(a2.name, b2.name);
      }

      case 18: {
        SubscriptionServer a2 = (SubscriptionServer) a;
        SubscriptionServer b2 = (SubscriptionServer) b;
        return String.CASE_INSENSITIVE_ORDER.compare(a2.name, b2.name);
      }

      case 19: {
        ServerEntry x = (ServerEntry) a;
        ServerEntry y = (ServerEntry) b;

        // Ranks each server: home node 0, elite 1, no download limit 2, limited 3. The checks run
        // in that order, so a home node that is also elite still ranks 0. Lower ranks sort first.
        SubscriptionServer sx = (SubscriptionServer) x.server;
        int ax;
        if (sx.isHomeNode) {
          ax = 0;
        } else {
          if (sx.isElite) {
            ax = 1;
          } else {
            if (sx.downloadLimit == null) {
              ax = 2;
            } else {
              ax = 3;
            }
          }
        }

        SubscriptionServer sy = (SubscriptionServer) y.server;
        int ay;
        if (sy.isHomeNode) {
          ay = 0;
        } else {
          if (sy.isElite) {
            ay = 1;
          } else {
            if (sy.downloadLimit == null) {
              ay = 2;
            } else {
              ay = 3;
            }
          }
        }

        // Only the rank decides; servers of equal rank tie whatever their names or ids.
        return Integer.valueOf(ax).compareTo(ay);
      }

      case 20: {
        SoftwareUpdateInfo first = (SoftwareUpdateInfo) a;
        SoftwareUpdateInfo second = (SoftwareUpdateInfo) b;
        // Operands are swapped, so the version that compareValues puts higher comes first.
        return StoreFactory.compareValues(second.version, first.version);
      }

      // Scores each set by the largest KIND_ORDER index among its rules' kinds and compares the
      // scores ascending. Example: a set with kinds at indexes 1 and 4 scores 4 and sorts after a
      // set whose best is 2.
      case 21: {
        RuleSet firstSet = (RuleSet) a;
        RuleSet secondSet = (RuleSet) b;

        Iterator<Rule> iterA = firstSet.rules.iterator();
        if (!iterA.hasNext()) {
          // An empty rule set has no score; Assertions.fail runs, and 0 is returned if it returns.
          Assertions.fail();
          return 0;
        }

        Rule firstA = iterA.next();
        RuleOrder.KIND_ORDER.getClass();
        Integer maxA = RuleOrder.KIND_ORDER.indexOf(firstA.kind);
        while (iterA.hasNext()) {
          Rule nextA = iterA.next();
          RuleOrder.KIND_ORDER.getClass();
          Integer nextOrdA = RuleOrder.KIND_ORDER.indexOf(nextA.kind);
          if (maxA.compareTo(nextOrdA) < 0) {
            maxA = nextOrdA;
          }
        }

        Iterator<Rule> iterB = secondSet.rules.iterator();
        if (!iterB.hasNext()) {
          Assertions.fail();
          return 0;
        }
        Rule firstB = iterB.next();

        RuleOrder.KIND_ORDER.getClass();
        Integer maxB = RuleOrder.KIND_ORDER.indexOf(firstB.kind);
        while (iterB.hasNext()) {
          Rule nextB = iterB.next();
          RuleOrder.KIND_ORDER.getClass();
          Integer nextOrdB = RuleOrder.KIND_ORDER.indexOf(nextB.kind);
          if (maxB.compareTo(nextOrdB) < 0) {
            maxB = nextOrdB;
          }
        }

        return maxA.compareTo(maxB);
      }

      // Same scoring as kind 21, but over TYPE_ORDER indexes of each rule's type key from
      // TypeKeys.keyOf.
      case 22: {
        RuleSet firstSet = (RuleSet) a;
        RuleSet secondSet = (RuleSet) b;
        Iterator<Rule> iterA = firstSet.rules.iterator();
        if (!iterA.hasNext()) {
          Assertions.fail();
          return 0;
        }
        Rule firstA = iterA.next();

        Integer maxA = RuleOrder.TYPE_ORDER.indexOf(TypeKeys.keyOf(firstA.type));
        while (iterA.hasNext()) {
          Rule nextA = iterA.next();
          Integer nextOrdA = RuleOrder.TYPE_ORDER.indexOf(TypeKeys.keyOf(nextA.type));
          if (maxA.compareTo(nextOrdA) < 0) {
            maxA = nextOrdA;
          }
        }

        Iterator<Rule> iterB = secondSet.rules.iterator();
        if (!iterB.hasNext()) {
          Assertions.fail();
          return 0;
        }
        Rule firstB = iterB.next();

        Integer maxB = RuleOrder.TYPE_ORDER.indexOf(TypeKeys.keyOf(firstB.type));
        while (iterB.hasNext()) {
          Rule nextB = iterB.next();
          Integer nextOrdB = RuleOrder.TYPE_ORDER.indexOf(TypeKeys.keyOf(nextB.type));
          if (maxB.compareTo(nextOrdB) < 0) {
            maxB = nextOrdB;
          }
        }
        return maxA.compareTo(maxB);
      }

      case 23: {
        TimedItem first = (TimedItem) a;
        TimedItem second = (TimedItem) b;
        // Operands are swapped, so the newest timestamp sorts first.
        return Long.valueOf(second.timestamp).compareTo(first.timestamp);
      }

      // Kinds 24 and 25 both put the highest sequence first.
      case 24: {
        SequencedItem first = (SequencedItem) a;
        SequencedItem second = (SequencedItem) b;
        return Long.valueOf(second.sequence).compareTo(first.sequence);
      }

      case 25: {
        SequencedItem first = (SequencedItem) a;
        SequencedItem b2 = (SequencedItem) b;
        return Long.valueOf(b2.sequence).compareTo(first.sequence);
      }

      case 26: {
        String s1 = (String) a;
        String s2 = (String) b;
        // Longest string first; strings of equal length tie whatever their content.
        Integer l2 = s2.length();
        Integer l3 = s1.length();
        return l2.compareTo(l3);
      }

      case 27: {
        SubscriptionServer x = (SubscriptionServer) a;
        SubscriptionServer y = (SubscriptionServer) b;
        return StoreFactory.compareValues(x.id, y.id);
      }

      case 28: {
        PrioritizedItem x = (PrioritizedItem) a;
        PrioritizedItem y = (PrioritizedItem) b;
        return StoreFactory.compareValues(x.rank, y.rank);
      }

      // Takes kind 29 and every unlisted value, negatives included, and expects
      // OtherPrioritizedItem arguments.
      default: {
        OtherPrioritizedItem x = (OtherPrioritizedItem) a;
        OtherPrioritizedItem y = (OtherPrioritizedItem) b;
        return StoreFactory.compareValues(x.rank, y.rank);
      }
    }
  }
}
