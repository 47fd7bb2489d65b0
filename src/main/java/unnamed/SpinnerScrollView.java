/*
 * Abstract horizontal scroll view that also receives AdapterView item-selection callbacks, built
 * with a null Context.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class SpinnerScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {

    protected SpinnerScrollView() {
        super(null);
    }
}
