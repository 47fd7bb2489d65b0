/*
 * A MeasureScope that can also produce a List from a Function2 and one extra argument.
 */
package unnamed;

import androidx.compose.ui.layout.MeasureScope;
import java.util.List;
import kotlin.jvm.functions.Function2;

public interface ItemsProvider extends MeasureScope {
    List getItems(Function2 function2, Object obj);
}
