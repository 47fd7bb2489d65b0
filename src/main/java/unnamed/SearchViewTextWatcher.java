/*
 * A text watcher that refreshes a SearchView on each edit. Only onTextChanged acts, and it reads
 * the text from the view's m0 rather than from the charSequence argument.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

public final class SearchViewTextWatcher implements TextWatcher {
    public SearchView searchView;

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        SearchView view = this.searchView;
        CharSequence text = view.m0.getText();
        view.S0 = text;
        boolean empty = TextUtils.isEmpty(text);
        view.s(!empty);
        // 8 is View.GONE and 0 is View.VISIBLE. t0 is shown and r0 hidden only when R0 is true, K0
        // is false and the text is empty.
        int visibility = 8;
        if (view.R0 && !view.K0 && empty) {
            view.r0.setVisibility(8);
            visibility = 0;
        }
        view.t0.setVisibility(visibility);
        view.o();
        view.r();
        charSequence.toString();
    }
}
