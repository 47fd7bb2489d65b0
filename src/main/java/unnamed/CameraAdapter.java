/*
 * Combines many small, unrelated roles in one class. Two untyped slots, owner and value, are cast
 * to whatever each method needs, and kind picks the branch in onSuccess, onFailure and toString.
 * The roles cover camera zoom limits and crop requests, a lock-guarded queue of pending callbacks,
 * surface result reporting, wiring memoized component factories, binarizing luminance images with
 * caching, loading file-backed entries, saving and restoring a state bundle, and restarting a
 * toolbar job. A method that casts the slots succeeds only if the constructor stored the matching
 * types, so each instance must be built for the methods it will serve.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Trace;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class CameraAdapter implements SpanSource, ResultCallback, ZoomSource, QueueSource, FrameSource, ItemSource {
    /**
     * Shared instance of kind 1 with both slots null.
     */
    public static final CameraAdapter EMPTY = new CameraAdapter(null, null, (byte) 1);
    /**
     * Chooses the branch in onSuccess, onFailure and toString; the no-argument constructor sets
     * 18.
     */
    public final byte kind;
    /**
     * Role depends on the method. For example, it is the lock object in the queue methods and the
     * result consumer in the surface callbacks.
     */
    public Object owner;
    /**
     * Role depends on the method. For example, it holds the ArrayList of PendingEntry in the queue
     * methods, the cached BitMatrix in binarizeBitmap and the cache HashMap in loadCached.
     */
    public Object value;

    /**
     * Marks value as Uninitialized so that refreshToolbar can report use before setup.
     */
    public CameraAdapter() {
        this.kind = 18;
        this.value = InitState.Uninitialized;
    }

    /**
     * Builds a kind-1 copy in which each mask bit picks the receiver's slot over the argument.
     * Mask 3 copies both of the receiver's slots, and mask 0 uses box and characterSpan as given.
     */
    public static CameraAdapter withDefaults(CameraAdapter receiver,
                                             Bounds box, CharacterSpan characterSpan1, int mask) {
        BaseBounds box1 = box;
        CharacterSpan characterSpan = characterSpan1;
        // A set bit keeps the receiver's own value
        if ((1 & mask) != 0) box1 = (BaseBounds) receiver.owner;
        if ((2 & mask) != 0) characterSpan = (CharacterSpan) receiver.value;
        // Rejects a null receiver with a NullPointerException even when the mask reads neither
        // slot.
        receiver.getClass();
        return new CameraAdapter(box1, characterSpan, (byte) 1);
    }

    @Override
    public void onSuccess(Object obj) {
        // Kind 8 forwards the output to the sink of the RequestBuilder in value. Every other kind
        // reports code 0 with the Surface held in value, while onFailure reports code 1 for the
        // same surface.
        switch (this.kind) {
            case 8: {
                SurfaceOutput result = (SurfaceOutput) obj;
                // A null result fails here with a NullPointerException before anything is
                // delivered.
                result.getClass();
                OutputSink this_ = (OutputSink) ((RequestBuilder) this.value).sink;
                this_.deliver(result);
                break;
            }
            default: {
                Void result = (Void) obj;
                ResultConsumer this_ = (ResultConsumer) this.owner;
                this_.accept(SurfaceResult.of(0, (Surface) this.value));
            }
        }
    }

    @Override
    public Object getSpannable() {
        return (SpannableHolder) this.owner;
    }

    @Override
    public MappedValue apply() {
        ValueMapper holder = (ValueMapper) this.owner;
        return holder.map(this.value);
    }

    @Override
    public float getMaxZoomRatio() {
        // Reads the device's maximum digital zoom and uses 1.0 when the key is absent.
        CameraProperties characteristics = ((CameraDetails) this.owner).properties;
        CameraCharacteristics.Key<Float> key = CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM;
        key.getClass();
        CameraPropertiesImpl characteristics1 = (CameraPropertiesImpl) characteristics;
        characteristics1.getClass();
        Object raw = characteristics1.get(key);
        Float val = (Float) (raw != null ? raw : 1.0F);
        // Treats an effectively zero ratio as invalid. For example, 0.0f logs a warning (when
        // level 5 is loggable) and returns 1.0, while 4.0f passes through unchanged.
        if (Math.abs(val) < Math.ulp(Math.abs(val)) * 2.0) {
            if (Log2.isLoggable(5, "CXCP")) {
                Log.w("CXCP", "Invalid max zoom ratio of " + val + " detected, defaulting to 1.0f");
            }
            return 1.0F;
        }
        return val;
    }

    @Override
    public final void drainQueue() {
        // All queue methods lock on owner so that they serialize on the same list.
        synchronized (this.owner) {
            ArrayList list = (ArrayList) this.value;
            int size = list.size();
            int i = 0;
            // Each entry's handler receives the entry's index and null, and then its callback
            // completes. After the loop the list is cleared, so each entry is handled at most once
            // per enqueue.
            while (i < size) {
                Object item = list.get(i);
                i += 1;
                PendingEntry entry = (PendingEntry) item;
                entry.handler.handle(entry.index, null);
                entry.callback.complete();
            }
            ((ArrayList) this.value).clear();
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public List resolveItems(Integer num) {
        ItemSource distributor = (ItemSource) this.owner;
        List results = distributor.resolveItems(null);
        PageEntryHolder dedup = (PageEntryHolder) this.value;
        int idx = dedup.position;
        if (idx < 0) return results;
        // Collects the holder's items from position onward, keyed by the entry key at that
        // position, and joins them with the distributor's results.
        List kept = PageItems.collect(
                dedup,
                num,
                idx,
                dedup.keyAt(dedup.entries, idx)
        );
        return CollectionUtils.plus(kept, results);
    }

    @Override
    public final void completeMatching(MatchCallback filterCode) {
        synchronized (this.owner) {
            ArrayList list = (ArrayList) this.value;
            int size = list.size();
            int i = 0;
            while (i < size) {
                Object item = list.get(i);
                i += 1;
                PendingEntry entry = (PendingEntry) item;
                entry.getClass();
                if (SharedHelpers.areEqual(entry.callback, filterCode)) {
                    filterCode.complete();
                }
            }
        }
    }

    @Override
    public final void enqueue(int types, MatchCallback cb, MatchHandler handler) {
        // A null callback fails before the lock is taken, so nothing is queued for it.
        cb.getClass();
        synchronized (this.owner) {
            ArrayList list = (ArrayList) this.value;
            PendingEntry entry = new PendingEntry();
            entry.index = types;
            entry.callback = cb;
            entry.handler = handler;
            // Makes the entry's three fields visible before the entry becomes reachable through
            // the shared list.
            VarHandle.storeStoreFence();
            list.add(entry);
        }
    }

    @Override
    public float getMinZoomRatio() {
        return 1.0f;
    }

    @Override
    public ContextProvider applyCropRegion(CaptureBuilder builder) {
        builder.getClass();
        List keys = Arrays2.listOf(
                CaptureRequest.SCALER_CROP_REGION
        );
        SessionMode serviceDefaults = SessionMode.SESSION_CONFIG;
        return builder.withKeys(keys);
    }

    @Override
    public ContextProvider applyZoomRatio(CaptureBuilder receiver) {
        receiver.getClass();
        Rect rect = (Rect) this.value;
        if (Math.abs(1.0f) < Math.ulp(Math.abs(1.0f)) * 2.0 &&
                Log2.isLoggable(5, "CXCP")) {
            Log.w(
                    "CXCP",
                    "ZoomCompat: Invalid zoom ratio of 0.0f passed in, defaulting to 1.0f"
            );
        }
        float width = rect.width() / 1.0f;
        float height = rect.height() / 1.0f;
        float left = (rect.width() - width) / 2.0f;
        float top = (rect.height() - height) / 2.0f;
        Rect result = new Rect(
                (int) left,
                (int) top,
                (int) (left + width),
                (int) (top + height)
        );
        Map map = Collections.singletonMap(
                CaptureRequest.SCALER_CROP_REGION,
                result
        );
        map.getClass();
        return CaptureBuilder.withParameters(receiver, map);
    }

    @Override
    public boolean addMetricsSpan(CharSequence text, int start, int end, SpanOptions options) {
        if ((options.flags & 4) > 0) {
            return true;
        }
        // Creates the holder on the first call. It wraps the text directly if the text is already
        // Spannable and copies it otherwise. Later calls reuse that holder, even for different
        // text.
        if ((SpannableHolder) this.owner == null) {
            this.owner = new SpannableHolder(
                    text instanceof Spannable ? (Spannable) text :
                            new SpannableString(text)
            );
        }
        Config timer = (Config) this.value;
        // Requires the Config in value to be non-null.
        timer.getClass();
        MetricsSpan ref = new MetricsSpan();
        ref.fontMetrics = new Paint.FontMetricsInt();
        // Width -1 and ratio 1.0 are the new span's starting values.
        ref.width = -1;
        ref.ratio = 1.0f;
        ref.options = options;
        // Makes the span's fields visible before it is attached to the shared spannable.
        VarHandle.storeStoreFence();
        ((SpannableHolder) this.owner).setSpan(ref, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    @Override
    public boolean hasPendingItems() {
        ItemSource distributor = (ItemSource) this.owner;
        return distributor.hasPendingItems();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean canHandle(Request request) {
        return true;
    }

    public final CameraComponents buildComponents() {
        // The initializer in value must be set before any factory is created.
        LifecycleUtilsHolder.requireSet((CameraAdapter) this.value, CameraAdapter.class);
        final ComponentSource factory2 = (ComponentSource) this.owner;
        CameraAdapter initializer = (CameraAdapter) this.value;
        // Each provider wraps a ComponentFactory tied to the same source and result, with its own
        // index, and is memoized so that the factory's result is reused.
        CameraComponents result = new CameraComponents();
        result.initializer = initializer;
        result.provider2 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                2,
                (byte) 2
        ));
        result.provider1 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                1,
                (byte) 2
        ));
        result.provider4 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                4,
                (byte) 2
        ));
        // Providers 3, 7 and 8 start as empty ComponentList placeholders and get their memoized
        // delegates only later through setDelegate. The lists must be assigned before setDelegate
        // runs on them.
        result.provider3 = new ComponentList();
        result.provider7 = new ComponentList();
        result.provider8 = new ComponentList();
        result.provider9 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                9,
                (byte) 2
        ));
        ComponentList.setDelegate(
                result.provider8,
                Providers.memoize(new ComponentFactory(
                        factory2,
                        result,
                        8,
                        (byte) 2
                ))
        );
        ComponentList.setDelegate(
                result.provider7,
                Providers.memoize(new ComponentFactory(
                        factory2,
                        result,
                        7,
                        (byte) 2
                ))
        );
        result.provider10 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                10,
                (byte) 2
        ));
        result.provider11 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                11,
                (byte) 2
        ));
        result.provider6 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                6,
                (byte) 2
        ));
        result.provider5 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                5,
                (byte) 2
        ));
        ComponentList.setDelegate(
                result.provider3,
                Providers.memoize(new ComponentFactory(
                        factory2,
                        result,
                        3,
                        (byte) 2
                ))
        );
        result.provider13 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                13,
                (byte) 2
        ));
        result.provider14 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                14,
                (byte) 2
        ));
        result.provider12 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                12,
                (byte) 2
        ));
        result.provider15 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                15,
                (byte) 2
        ));
        result.provider17 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                17,
                (byte) 2
        ));
        result.provider16 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                16,
                (byte) 2
        ));
        result.provider0 = Providers.memoize(new ComponentFactory(
                factory2,
                result,
                0,
                (byte) 2
        ));
        // Makes all provider fields visible before the result is returned to other threads.
        VarHandle.storeStoreFence();
        return result;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 3: {
                String str = "";
                try {
                    str = this.binarizeBitmap().toString();
                } catch (ImageException e) {
                }
                return str;
            }
            default:
                return super.toString();
        }
    }


    /**
     * Opens the camera through the manager supplied by owner, running its callbacks on the
     * executor held in value.
     */
    public final void openCameraTraced(String cameraId, CameraDevice.StateCallback callback) {
        try {
            final CameraManager cameraManager =
                    (CameraManager) ((ManagerProvider) this.owner).get();
            // The section name is the per-camera prefix plus "#openCamera", so each camera's open
            // shows as its own trace section.
            final String trPrefix = TraceNames.forCamera(cameraId);
            final String trName = trPrefix + "#openCamera";
            try {
                Trace.beginSection(trName);
                cameraManager.getClass();
                final ExecutorHolder interopParams = (ExecutorHolder) this.value;
                final Executor executor = (Executor) interopParams.executor.getValue();
                executor.getClass();
                cameraManager.openCamera(cameraId, executor, callback);
            } finally {
                Trace.endSection();
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked ones included, unchanged and without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uses two cache levels: value holds this adapter's matrix, and the Signal's cachedMatrix is
     * shared by every adapter on that Signal. Images at least 40 pixels on both sides use
     * per-block thresholds, and smaller ones use one global black point.
     */
    public final BitMatrix binarizeBitmap() throws ImageException {
        BitMatrix existing = (BitMatrix) this.value;
        if (existing != null) {
            return existing;
        }

        Signal matrix = (Signal) this.owner;
        BitMatrix cached = (BitMatrix) matrix.cachedMatrix;
        if (cached == null) {
            LuminanceSource source = (LuminanceSource) matrix.source;
            int w = source.width;
            int h = source.height;
            // Large images are thresholded per 8x8 block, small ones against a global histogram
            if (w >= 40 && h >= 40) {
                byte[] bb = source.getMatrix();
                // The block count is the width divided by 8, rounded up. A width of 100 gives 12,
                // plus 1 for the partial block, so 13.
                int sx = w >> 3;
                if ((w & 7) != 0) sx += 1;
                int sy = h >> 3;
                if ((h & 7) != 0) sy += 1;
                // The last block origin is clamped so that an 8x8 block stays inside the image.
                // With w=100, dx=92, so block 12 starts at 92 rather than 96 and overlaps block
                // 11.
                int dy = h - 8;
                int dx = w - 8;
                int[][] localBlockValues = new int[sy][sx];
                for (int j = 0; j < sy; j++) {
                    int jb = j << 3;
                    if (jb > dy) jb = dy;
                    for (int i = 0; i < sx; i++) {
                        int ib = i << 3;
                        if (ib > dx) ib = dx;
                        int blocks = jb * w + ib;
                        int sum = 0;
                        int min = 255;
                        int max = 0;
                        for (int yy = 0; yy < 8; yy++) {
                            for (int xx = 0; xx < 8; xx++) {
                                int posX = (bb[blocks + xx]) & 0xff;
                                sum += posX;
                                if (posX < min) {
                                    min = posX;
                                }
                                if (posX > max) {
                                    max = posX;
                                }
                            }
                            // Once a row shows a range over 24, the remaining rows are only
                            // summed, because min and max no longer change the outcome.
                            if (max - min > 24) {
                                for (yy++, blocks += w; yy < 8; yy++, blocks += w) {
                                    for (int xx = 0; xx < 8; xx++) {
                                        sum += (bb[blocks + xx]) & 0xff;
                                    }
                                }
                            }
                            blocks += w;
                        }
                        // This is the mean of the 64 pixels.
                        int average = sum >> 6;
                        // A low-contrast block is assumed to be background and gets half its
                        // minimum. A darker neighbourhood overrides that.
                        if (max - min <= 24) {
                            average = min / 2;
                            if (j > 0 && i > 0) {
                                // Left counts twice. For example, above 120, left 130 and
                                // above-left 110 give (120+260+110)/4=122, which replaces min/2
                                // when min is 100.
                                int averageNeighborBlackPoint = (localBlockValues[j - 1][i] + (2 * localBlockValues[j][i - 1]) + localBlockValues[j - 1][i - 1]) / 4;
                                if (min < averageNeighborBlackPoint) {
                                    average = averageNeighborBlackPoint;
                                }
                            }
                        }
                        localBlockValues[j][i] = average;
                    }
                }
                cached = new BitMatrix(w, h);
                for (int j = 0; j < sy; j++) {
                    int jb = j << 3;
                    if (jb > dy) jb = dy;
                    // Clamps the block row to [2, sy-3] so that the 5x5 window stays on the grid.
                    // With sy=13, row 0 uses 2 and row 12 uses 10. Because both sides are at least
                    // 40, sy and sx are at least 5.
                    int minY = 2;
                    int maxY = sy - 3;
                    int y = j;
                    if (y < minY) {
                        y = minY;
                    } else if (y > maxY) {
                        y = maxY;
                    }
                    for (int i = 0; i < sx; i++) {
                        int ib = i << 3;
                        if (ib > dx) ib = dx;
                        int minX = 2;
                        int maxX = sx - 3;
                        int x = i;
                        if (x < minX) {
                            x = minX;
                        } else if (x > maxX) {
                            x = maxX;
                        }
                        // Threshold is the mean of the surrounding 5x5 blocks
                        int left = -2;
                        int center = -2;
                        int mins3 = 0;
                        for (int k = 0; k <= 4; k++, center++) {
                            mins3 += localBlockValues[y + center][x + left] +
                                    localBlockValues[y + center][x + left + 1] +
                                    localBlockValues[y + center][x + left + 2] +
                                    localBlockValues[y + center][x + left + 3] +
                                    localBlockValues[y + center][x + left + 4];
                        }
                        int mins2 = mins3 / 25;

                        int tileY = jb * w + ib;
                        for (int yy = 0; yy < 8; yy++) {
                            for (int xx = 0; xx < 8; xx++) {
                                int pixel = bb[tileY + xx] & 0xff;
                                // Pixels at or below the local threshold become set (black) bits.
                                if (pixel <= mins2) {
                                    cached.set(ib + xx, jb + yy);
                                }
                            }
                            tileY += w;
                        }
                    }
                }
            } else {
                cached = new BitMatrix(w, h);
                // Grows the Signal's shared row buffer when it is narrower than the image.
                if (((byte[]) matrix.luminances).length < w) {
                    matrix.luminances = new byte[w];
                }
                int[] localBuckets = (int[]) matrix.buckets;
                // The Signal's buckets are shared scratch space and are cleared before each
                // histogram.
                for (int j = 0; j < 32; j++) {
                    localBuckets[j] = 0;
                }
                // Samples the rows at h/5, 2h/5, 3h/5 and 4h/5, each over its middle columns from
                // w/5 to 4w/5.
                for (int y = 1; y < 5; y++) {
                    byte[] p = source.getRow((h * y) / 5, (byte[]) matrix.luminances);
                    int right = (w * 4) / 5;
                    for (int x = w / 5; x < right; x++) {
                        // Each bucket spans 8 grey levels, so a value of 200 goes into bucket 25.
                        int index = (p[x] & 0xff) >> ((byte) 3);
                        localBuckets[index]++;
                    }
                }
                int threshold = Signal.estimateBlackPoint(localBuckets);
                byte[] g = source.getMatrix();
                for (int y = 0; y < h; y++) {
                    int offset = y * w;
                    for (int x = 0; x < w; x++) {
                        int pixel = (g[offset + x]) & 0xff;
                        // Here the test is strictly below the threshold, unlike the <= used in the
                        // block path.
                        if (pixel < threshold) {
                            cached.set(x, y);
                        }
                    }
                }
            }
            // Stores the matrix on the Signal first, so later adapters on the same Signal skip the
            // computation.
            matrix.cachedMatrix = cached;
        }
        this.value = cached;
        return cached;
    }

    // Thresholds one row against its histogram black point, sharpening each pixel with its neighbours
    public BitRow thresholdRow(BitRow row, int y) throws ImageException {
        Signal signal = (Signal) this.owner;
        int[] buckets = (int[]) signal.buckets;
        LuminanceSource source = (LuminanceSource) signal.source;
        int width = source.width;
        // A row that is too short is replaced. Otherwise its words are zeroed so that no bits from
        // earlier calls remain.
        if (row.size < width) {
            row = new BitRow(width);
        } else {
            int u = row.bits.length;
            for (int index = 0; index < u; index++) {
                row.bits[index] = 0;
            }
        }

        if (((byte[]) signal.luminances).length < width) {
            signal.luminances = new byte[width];
        }

        // These are the same shared buckets that binarizeBitmap's global path uses, and both paths
        // reset them first.
        for (int bucket = 0; bucket < 32; bucket++) {
            buckets[bucket] = 0;
        }

        byte[] localRow = source.getRow(y, (byte[]) signal.luminances);

        for (int x = 0; x < width; x++) {
            int pixel = (0xff & (int) localRow[x]) >> ((byte) 3);
            ++buckets[pixel];
        }

        int blackPoint = Signal.estimateBlackPoint(buckets);
        // Rows narrower than 3 have no neighbours to sharpen with, so raw values are compared.
        if (width < 3) {
            for (int x = 0; x < width; x++) {
                if ((localRow[x] & 255) < blackPoint) {
                    row.set(x);
                }
            }
        } else {
            int left = localRow[0] & 255;
            int center = localRow[1] & 255;
            for (int x = 1; x < width - 1; x++) {
                int right = localRow[x + 1] & 255;
                // Sharpens the centre pixel against its neighbours. Flat 100,100,100 stays 100,
                // while 150,50,150 gives (200-300)/2 = -50, which is set. The first and last
                // pixels are never set in this branch.
                int pixel = (center * 4 - left - right) / 2;
                if (pixel < blackPoint) {
                    row.set(x);
                }
                left = center;
                center = right;
            }
        }

        return row;
    }

    /**
     * Synchronized because the cache map in value is read and written here.
     */
    public final synchronized List loadCached(PageEntry entry) throws IOException, NoSuchAlgorithmException {
        entry.getClass();
        // An entry whose mode is OFF yields the shared empty list without touching the file
        // system.
        if (entry.mode == PageKey.OFF) return EmptyList.INSTANCE;
        File file = new File(
                (File) this.owner, entry.name + ".txt"
        );
        CacheEntry cached = (CacheEntry) ((HashMap) this.value).get(entry.name);
        // The cache is valid only while the file exists and its length and modification time both
        // match what was recorded.
        if (file.isFile() && cached != null &&
                cached.length == file.length() &&
                cached.lastModified == file.lastModified()) {
            return cached.items;
        }
        // Rereads the entry and records the file's current length and time. A missing file records
        // 0 for both and is reread on every call, because isFile stays false.
        List result = EntryReader.read((File) this.owner, entry);
        HashMap map = (HashMap) this.value;
        map.put(
                entry.name,
                new CacheEntry(
                        result,
                        file.length(),
                        file.lastModified()
                )
        );
        return result;
    }

    public final void restoreState(Bundle bundle) {
        SavedStateController registry = (SavedStateController) this.owner;
        final Lifecycle lifecycle = registry.owner;
        // Attaches the registry before the lifecycle checks.
        if (!registry.attached) registry.attach();
        // Restoring is refused once the owner has reached STARTED or beyond, and also when it has
        // already happened once.
        if (lifecycle.getStatus().currentState.compareTo(State.STARTED) >= 0) {
            final State state = lifecycle.getStatus().currentState;
            Assertions.failWithState(state, "performRestore cannot be called when owner is ");
            return;
        }
        if (registry.restored) {
            Preconditions.fail("SavedStateRegistry was already restored.");
            return;
        }
        Bundle restored = null;
        // An absent key or a null bundle leaves restoredState null while still marking the
        // registry restored.
        if (bundle != null && bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) {
            restored = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (restored == null) {
                BundleErrors.keyNotFound("androidx.lifecycle.BundlableSavedStateRegistry.key");
                // The key is present but maps to no bundle, so restoring cannot continue.
                throw null;
            }
        }
        registry.restoredState = restored;
        registry.restored = true;
    }

    public final void saveState(Bundle bundle) {
        SavedStateController registry = (SavedStateController) this.owner;
        // Starts from a bundle built with no entries.
        Bundle state = SharedHelpers.bundleOf(Arrays.copyOf(new AddressPrefix[0], 0));
        Bundle current = registry.restoredState;
        // Carries over previously restored data so that values for providers not registered this
        // time are kept.
        if (current != null) {
            state.putAll(current);
        }
        // Holding the registry lock keeps the provider map from changing during iteration. A
        // provider's fresh bundle replaces any restored bundle under the same key.
        synchronized (registry.lock) {
            for (Map.Entry entry :
                    (Set<Map.Entry>) registry.providers.entrySet()) {
                String key = (String) entry.getKey();
                Bundle b = ((SavedStateProvider) entry.getValue()).saveState();
                key.getClass();
                state.putBundle(key, b);
            }
        }
        // Nothing is written to the outgoing bundle when there is no state.
        if (!state.isEmpty()) {
            bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", state);
        }
    }

    public final void refreshToolbar() {
        // Reports an uninitialized requester but carries on.
        if ((InitState) this.value == InitState.Uninitialized) {
            DiagnosticLogger.report("ToolbarRequester is not initialized.");
        }
        LifecycleBinding toolbar = (LifecycleBinding) this.owner;
        if (toolbar != null && toolbar.isAttached) {
            Job coroutine = toolbar.stateHolder;
            // A new job starts only when none exists or the previous one is no longer active, so
            // repeated calls do not stack jobs.
            if (coroutine == null || !coroutine.isActive()) {
                Key tagTemplate = Key.DEFAULT;
                final Snapshot type = (Snapshot) Log2.lookup(toolbar, tagTemplate);
                if (type != null) {
                    // Starts the block undispatched and stores the job, which the guard above
                    // checks on later calls.
                    toolbar.stateHolder =
                            Radix.launch(
                                    toolbar.getScope(),
                                    null,
                                    StartMode.UNDISPATCHED,
                                    new SuspendBlock(
                                            toolbar,
                                            type,
                                            null,
                                            (byte) 6
                                    ),
                                    1
                            );
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        switch (this.kind) {
            case 8: {
                OutputConfig this_ = (OutputConfig) this.owner;
                int mode = this_.target;
                // Target 2 failing with a cancellation logs a short message without the cause.
                // Every other failure is logged with the cause and the described target.
                if (mode == 2 && t instanceof CancellationException) {
                    final String logTag = "DualSurfaceProcessorNode";
                    final String imgLine = "Downstream VideoCapture failed to provide Surface.";
                    Log2.log(logTag, imgLine);
                } else {
                    final String tag2 = "DualSurfaceProcessorNode";
                    Log2.logWithCause(tag2, "Downstream node failed to provide Surface. Target: " + CodeValidator.describe(mode), t);
                }
                break;
            }
            default: {
                Throwable runException = t;
                // Expects request cancellation as the only failure, then reports code 1 with the
                // surface in value.
                boolean isCameraClosedException = runException instanceof RequestCancelledException;
                ResultUtils.check("Camera surface session should only fail with request cancellation." +
                                " Instead failed due to:\n" + runException,
                        isCameraClosedException
                );
                ResultConsumer this_ = (ResultConsumer) this.owner;
                final Surface type = (Surface) this.value;
                this_.accept(SurfaceResult.of(1, type));
                break;
            }
        }
    }

    /**
     * Stores the kind and both slots as given.
     */
    public CameraAdapter(Object definition, Object depth, byte shift) {
        this.kind = shift;
        this.owner = definition;
        this.value = depth;
    }

    /**
     * Sets only the kind and leaves both slots null.
     */
    public CameraAdapter(byte exception) {
        this.kind = exception;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased, so checked
        // throwables pass unchanged. The return type lets callers write throw.
        throw (T) thrown;
    }
}
