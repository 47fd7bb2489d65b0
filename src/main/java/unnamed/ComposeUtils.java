package unnamed;

import java.io.File;
import java.util.Set;

/**
 * The first commit names this class for many helpers, in no file; only prune, which PipeTask case
 * 21 calls, is written here.
 */
public final class ComposeUtils {
    private ComposeUtils() {
    }

    /**
     * Deletes every file in dir whose name, without a ".tmp" and then a ".txt" ending, is not in
     * keep. A dir that cannot be listed is left.
     */
    public static void prune(File dir, Set keep) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".tmp")) {
                name = name.substring(0, name.length() - 4);
            }
            if (name.endsWith(".txt")) {
                name = name.substring(0, name.length() - 4);
            }
            if (file.isFile() && !keep.contains(name)) {
                file.delete();
            }
        }
    }
}
