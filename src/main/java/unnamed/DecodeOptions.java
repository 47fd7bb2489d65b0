package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

/**
 * The decode options of PipeTask case 15 (in no first-commit file): an image larger than maxPixels
 * is decoded scaled down, keeping its aspect ratio, to at most that many pixels.
 */
public final class DecodeOptions implements ImageDecoder.OnHeaderDecodedListener {
    public double maxPixels;

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        Size size = info.getSize();
        double pixels = (double) size.getWidth() * size.getHeight();
        if (pixels > maxPixels) {
            double scale = Math.sqrt(maxPixels / pixels);
            decoder.setTargetSize(Math.max(1, (int) (size.getWidth() * scale)), Math.max(1, (int) (size.getHeight() * scale)));
        }
    }
}
