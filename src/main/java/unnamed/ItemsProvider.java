package unnamed;

import java.util.List;

public interface ItemsProvider extends Density2 {
    /**
     * Implementations build the item list from the given function and argument.
     */
    List getItems(Function2 function2, Object obj);
}
