/*
 * Mutable holder pairing an icon, a title and extras with an action's PendingIntent.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class RemoteAction2 {

    public IconCompat icon;
    public CharSequence title;
    public Bundle extras;
    public PendingIntent actionIntent;
}
