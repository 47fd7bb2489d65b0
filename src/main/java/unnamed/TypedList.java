/*
 * Keeps its own copy of a list of camera Quirk objects and answers queries by class. It can join
 * their simple names, test for an assignable type, find one item of an exact class, or collect all
 * items of an assignable type. Items are cast to Quirk on every read.
 */
package unnamed;

import androidx.camera.core.impl.Quirk;
import java.util.ArrayList;
import java.util.Iterator;

public final class TypedList {

  public final ArrayList items;

  public TypedList(ArrayList arrayList) {
    // Copying the list means later changes to the caller's list do not reach this one.
    this.items = new ArrayList(arrayList);
  }

  /** Joins the simple class names of the items with " | ". */
  public static String describe(TypedList typedList) {
    ArrayList arrayList = new ArrayList();
    Iterator it = typedList.items.iterator();
    while (it.hasNext()) {
      arrayList.add(((Quirk) it.next()).getClass().getSimpleName());
    }
    return String.join(" | ", arrayList);
  }

  public final boolean containsAssignable(Class cls) {
    Iterator it = this.items.iterator();
    while (it.hasNext()) {
      // isAssignableFrom also matches subclasses and implementers of cls.
      if (cls.isAssignableFrom(((Quirk) it.next()).getClass())) {
        return true;
      }
    }
    return false;
  }

  public final Quirk getExact(Class cls) {
    Iterator it = this.items.iterator();
    while (it.hasNext()) {
      Quirk node = (Quirk) it.next();
      // Requires exact class equality, so subclasses are skipped; the first match in list order
      // wins, and null comes back if none matches.
      if (node.getClass() == cls) {
        return node;
      }
    }
    return null;
  }

  public final ArrayList getAllAssignable(Class cls) {
    ArrayList arrayList = new ArrayList();
    Iterator it = this.items.iterator();
    while (it.hasNext()) {
      Quirk node = (Quirk) it.next();
      if (cls.isAssignableFrom(node.getClass())) {
        // Builds a new list on each call and keeps list order.
        arrayList.add(node);
      }
    }
    return arrayList;
  }
}
