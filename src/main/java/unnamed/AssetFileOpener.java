/*
 * Opens an asset as a stream through its file descriptor, telling the diagnostics callback when
 * the failure message mentions compression, and posts I/O errors to an executor inside a runnable.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.concurrent.Executor;

public final class AssetFileOpener {
    public Executor executor;
    public byte[] buffer;
    public String fileName;
    public AssetDiagnostics callback;
    public AssetEntry[] pendingTasks;
    public File cacheFile;
    public boolean compressed;

    public final FileInputStream openAssetStream(AssetManager am, String srcFilePath) throws IOException {
        try {
            // Get the file as AssetFileDescriptor to detect possible errors, such as file is compressed
            AssetFileDescriptor afd = am.openFd(srcFilePath);
            FileInputStream fis = afd.createInputStream();
            return fis;
        } catch (FileNotFoundException fine){
            String message = fine.getMessage();
            if (message != null && message.contains("compressed")) {
                callback.onCompressedAsset();
            }
        }
        // Reached only after a FileNotFoundException, which callers see as null; other
        // IOExceptions propagate.
        return null;
    }

    public final void notifyError(int state, IOException io) {
        Executor executor = this.executor;
        CallbackRunnable runnable = new CallbackRunnable((byte) 0);
        runnable.owner = this;
        // The cast keeps only the low 8 bits, so a state of 300 arrives as 44.
        runnable.code = (byte) state;
        runnable.error = io;
        // Orders the field writes before the runnable is handed to another thread.
        VarHandle.storeStoreFence();
        executor.execute(runnable);
    }

}
