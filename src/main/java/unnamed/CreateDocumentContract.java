/*
 * Activity result contract that opens the system create-document screen for the set mimeType, with
 * the input string as the suggested title. It returns the chosen Uri, or null when the user backs
 * out.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import androidx.activity.result.contract.ActivityResultContract;

import com.cyvato.vpx.MainActivity;

public final class CreateDocumentContract extends ActivityResultContract {
    public String mimeType;
    @Override
    public final Intent createIntent(Context context, Object input) {
        String title = (String) input;
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT")
            .setType(mimeType)
            .putExtra("android.intent.extra.TITLE", title);
        return intent;
    }
    /**
     * Returning null means there is never a shortcut result, so every launch goes through the
     * intent.
     */
    @Override
    public final ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        return null;
    }
    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; any other code, or a null intent, yields null.
        Intent result = resultCode == -1 ? intent : null;
        if (result != null) {
            return result.getData();
        }
        return null;
    }
}
