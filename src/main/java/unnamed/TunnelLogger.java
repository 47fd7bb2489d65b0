/*
 * Keeps the tunnel log both in an in-memory TextLogBuffer and in an append-only file. appendLines
 * splits text into lines, timestamps the first line, stores each line in the buffer and writes it
 * to disk with "C " for errors or "M " otherwise. Once the file passes maxFileSize, rotateFile
 * rewrites it from a buffer snapshot. clearBuffer empties the buffer, rewrites the file and calls
 * publishStats, which pushes the snapshot's three line lists to VpnStateHolder only when the
 * buffer version changed. Locks are taken on the instance first, then on the buffer.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.invoke.VarHandle;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import kotlin.text.Charsets;

public final class TunnelLogger {
    public static final TunnelLogger INSTANCE;
    public int maxFileSize;
    public TextLogBuffer buffer;
    public File logFile;
    public FileOutputStream outputStream;
    public long currentSize;
    public DateTimeFormatter timestampFormatter;
    public Pattern lineMatcher;
    /**
     * Holds the version last pushed by publishStats and starts at -1. It is volatile, so reads
     * outside the instance lock see the latest write.
     */
    public volatile long lastVersion;

    static {
        TunnelLogger instance = new TunnelLogger();
        // The limit is 1048576 bytes, so rotation happens at the first write that takes the file
        // past 1 MiB.
        instance.maxFileSize = 1048576;
        TextLogBuffer logBuffer = new TextLogBuffer();
        logBuffer.mainLines = new LineDeque();
        logBuffer.extraLines = new LineDeque();
        VarHandle.storeStoreFence();
        instance.buffer = logBuffer;
        instance.timestampFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss.SSSSSS")
                .withZone(ZoneOffset.UTC);
        instance.lineMatcher = Pattern.compile("^\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}");
        instance.lastVersion = -1;
        INSTANCE = instance;
    }

    public synchronized void appendLines(String text, boolean isError) {
        List lines = kotlin.text.StringsKt.lines(text);
        // Drop trailing empty lines.
        Iterable trimmed = java.util.Collections.emptyList();
        if (!lines.isEmpty()) {
            ListIterator iterator = lines.listIterator(lines.size());
            while (iterator.hasPrevious()) {
                if (((String) iterator.previous()).length() != 0) {
                    trimmed = lines.subList(0, iterator.nextIndex() + 1);
                    break;
                }
            }
        }
        int index = 0;
        for (Object line : trimmed) {
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            // Each line is capped at 4000 characters before it is buffered and written.
            String truncated = kotlin.text.StringsKt.take((String) line, 4000);
            // Only the first line gets a timestamp, and only when it has none yet.
            String entry = index != 0 || lineMatcher.matcher(truncated).find() ? truncated
                    : timestampFormatter.format(Instant.now()) + " " + truncated;
            if (isError) {
                buffer.logError(entry);
            } else {
                buffer.logInfo(entry);
            }
            String diskLine = (isError ? "C " : "M ") + entry + "\n";
            FileOutputStream stream = outputStream;
            File file = logFile;
            // The file is opened in append mode on first need, and currentSize starts from its
            // existing length. If opening fails, the line still reaches the buffer but not the
            // disk.
            if (stream == null && file != null) {
                try {
                    stream = new FileOutputStream(file, true);
                    outputStream = stream;
                    currentSize = file.length();
                } catch (Throwable ignored) {
                }
            }
            if (stream != null) {
                byte[] bytes = diskLine.getBytes(Charsets.UTF_8);
                boolean written;
                try {
                    stream.write(bytes);
                    written = true;
                } catch (Throwable ignored) {
                    written = false;
                }
                // currentSize grows only on successful writes. For example, at 1048570 bytes a
                // 20-byte line makes 1048590, which is over the limit, so the file is rebuilt.
                if (written && (currentSize += bytes.length) > maxFileSize) {
                    rotateFile();
                }
            }
            index++;
        }
    }

    public synchronized void clearBuffer() {
        TextLogBuffer logBuffer = buffer;
        synchronized (logBuffer) {
            ((LineDeque) logBuffer.mainLines).clear();
            ((LineDeque) logBuffer.extraLines).clear();
            logBuffer.version += 1L;
        }
        rotateFile();
        publishStats();
    }

    /**
     * Does nothing without a log file. Otherwise it closes the stream, writes the buffered entries
     * to tunnel-log.txt.tmp beside the file and renames that over it, deleting the temp file if
     * the write or rename fails. It then reopens the file for append and resets currentSize to its
     * length. Both shown callers hold the instance lock.
     */
    public void rotateFile() {
        File file = logFile;
        if (file == null) {
            return;
        }
        try {
            FileOutputStream fos = outputStream;
            if (fos != null) {
                fos.close();
            }
        } catch (Throwable ignored) {
        }
        outputStream = null;

        File tempFile = new File(file.getParentFile(), "tunnel-log.txt.tmp");
        boolean moved;
        try {
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(tempFile), Charsets.UTF_8), 8192);
            try {
                ArrayList allMessages = buffer.snapshotEntries();
                for (Object item : allMessages) {
                    kotlin.Pair entry = (kotlin.Pair) item;
                    String prefix = ((Boolean) entry.getFirst()).booleanValue() ? "C " : "M ";
                    writer.write(prefix + ((String) entry.getSecond()) + "\n");
                }
            } catch (Throwable t) {
                writer.close();
                throw t;
            }
            writer.close();
            moved = tempFile.renameTo(file);
        } catch (Throwable ignored) {
            moved = false;
        }
        if (!moved) {
            tempFile.delete();
        }

        try {
            outputStream = new FileOutputStream(file, true);
        } catch (Throwable ignored) {
        }
        currentSize = file.length();
    }

    public void publishStats() {
        TextLogBuffer logBuffer = buffer;
        Object[] statsVersionAndSnapshot;
        synchronized (logBuffer) {
            // The version and the snapshot are read together under the buffer lock, so they
            // describe the same state.
            statsVersionAndSnapshot = new Object[]{logBuffer.version, logBuffer.createSnapshot()};
        }

        long version = (long) statsVersionAndSnapshot[0];
        if (version == lastVersion) {
            return;
        }
        lastVersion = version;
        LogSnapshot snapshot = (LogSnapshot) statsVersionAndSnapshot[1];
        List<String> classic = (List<String>) snapshot.classicLines;
        List<String> cache = (List<String>) snapshot.cacheLines;
        List<String> errors = (List<String>) snapshot.errorLines;
        VpnStateHolder.classicLines.setValue(classic);
        VpnStateHolder.cacheLines.setValue(cache);
        VpnStateHolder.errorLines.setValue(errors);
    }
}
