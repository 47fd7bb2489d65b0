/*
 * Decodes one row of a Code 39 barcode within ZXing's one-dimensional reader framework. decodeRow
 * slides a window of nine bar and space widths along the row until toNarrowPattern finds the start
 * pattern with enough white before it. It then reads nine-element patterns one after another and
 * maps each to a character through PATTERNS, stopping at the next '*'. An optional modulo-43 check
 * character is verified, and the text is returned with the two end points on the row. The
 * decodedChars and counters buffers are reused across calls, so one instance cannot decode two
 * rows at once.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

public final class Code39Reader extends OneDReader {
   /**
    * Nine-bit wide/narrow masks in the same order as the alphabet string in decodeRow, so index i
    * decodes to that string's character i. The first element is bit 8.
    */
   public static final int[] PATTERNS = new int[]{52, 289, 97, 352, 49, 304, 112, 37, 292, 100, 265, 73, 328, 25, 280, 88, 13, 268, 76, 28, 259, 67, 322, 19, 274, 82, 7, 262, 70, 22, 385, 193, 448, 145, 400, 208, 133, 388, 196, 168, 162, 138, 42};
   /**
    * When set, the last data character is treated as a modulo-43 check character and removed.
    */
   public final boolean useChecksum;
   public final StringBuilder decodedChars;
   /**
    * Run lengths of the nine elements in the current window, alternating black and white.
    */
   public final int[] counters;

   public Code39Reader(boolean useChecksum) {
      this.useChecksum = useChecksum;
      this.decodedChars = new StringBuilder(20);
      this.counters = new int[9];
   }

   /**
    * Finds a threshold that leaves exactly three widths above it and returns those as a mask with
    * the first element as the high bit, or -1. Each pass raises the threshold to the smallest
    * width above the previous one. It retries while more than three are wider and fails when fewer
    * remain. Widths 1,3,1,1,3,1,3,1,1 leave positions 1, 4 and 6 above 1, giving 128+16+4 = 148.
    */
   public static int toNarrowPattern(int[] counters) {
      int numCounters = counters.length;
      int wideCounters = 0;
      int maxNarrowCounter = 0;

      int minCounter;
      do {
         minCounter = Integer.MAX_VALUE;

         for (int counter : counters) {
            if (counter < minCounter && counter > maxNarrowCounter) {
               minCounter = counter;
            }
         }

         maxNarrowCounter = minCounter;
         wideCounters = 0;
         int totalWideCountersWidth = 0;
         int pattern = 0;
         int pos = 0;

         for (int i = 0; i < numCounters; i++) {
            int counter = counters[i];
            if (counter > minCounter) {
               pattern |= 1 << numCounters - 1 - i;
               wideCounters++;
               totalWideCountersWidth += counter;
            }
         }

         if (wideCounters == 3) {
            while (pos < numCounters && wideCounters > 0) {
               int counter = counters[pos];
               if (counter > minCounter) {
                  wideCounters--;
                  // Rejects the pattern when one wide element is at least half of the three wide
                  // widths combined.
                  if (counter * 2 >= totalWideCountersWidth) {
                     return -1;
                  }
               }

               pos++;
            }

            return pattern;
         }
      } while (wideCounters > 3);

      // Reached when fewer than three widths exceed the threshold, including when nothing lies
      // above it.
      return -1;
   }

   @Override
   public final Result decodeRow(int rowNumber, BitArray row, Map hints) throws NotFoundException, ChecksumException {
      int[] counters = this.counters;
      Arrays.fill(counters, 0);
      StringBuilder result = this.decodedChars;
      result.setLength(0);
      int width = row.getSize();
      // Scanning starts at the first black module. counters[counterPosition] counts the run of the
      // color isWhite currently expects.
      int rowOffset = row.getNextSet(0);
      int counterPosition = 0;
      int patternStart = rowOffset;
      boolean isWhite = false;
      int patternLength = counters.length;

      for (int x = rowOffset; x < width; x++) {
         // The pixel matches the color being counted, so the current run grows.
         if (row.get(x) ^ isWhite) {
            counters[counterPosition]++;
         } else {
            // All nine runs are filled, so the window is tested as a start pattern.
            if (counterPosition == patternLength - 1) {
               // 148 is the start/stop pattern, decoded as '*' below. White space of at least half
               // the pattern's width must precede it, clipped at the row start. A pattern from 100
               // to 140 needs columns 80 to 100 white.
               if (toNarrowPattern(counters) == 148 && row.isRange(Math.max(0, patternStart - (x - patternStart) / 2), patternStart, false)) {
                  // Left and right pixel edges of the start pattern, used for the left result
                  // point.
                  int[] start = new int[]{patternStart, x};
                  int nextStart = row.getNextSet(start[1]);
                  int end = row.getSize();

                  while (true) {
                     // Fills counters with the nine runs starting at nextStart. ZXing throws
                     // NotFoundException if the row ends first.
                     OneDReader.recordPattern(row, nextStart, counters);
                     int pattern = toNarrowPattern(counters);
                     if (pattern < 0) {
                        throw NotFoundException.getNotFoundInstance();
                     }

                     char decodedChar;
                     lookup: {
                        // Searches the 43 table entries. An unlisted pattern is accepted only if
                        // it is 148, which becomes '*'.
                        for (int i = 0; i < 43; i++) {
                           if (PATTERNS[i] == pattern) {
                              decodedChar = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(i);
                              break lookup;
                           }
                        }

                        if (pattern != 148) {
                           throw NotFoundException.getNotFoundInstance();
                        }

                        decodedChar = '*';
                     }

                     result.append(decodedChar);
                     int lastStart = nextStart;
                     int lastPatternSize = counters.length;

                     // Skips the nine runs just read and the gap after them to reach the next
                     // black module.
                     for (int i = 0; i < lastPatternSize; i++) {
                        nextStart += counters[i];
                     }

                     nextStart = row.getNextSet(nextStart);
                     if (decodedChar == '*') {
                        // Drops the trailing '*'. The start character was never appended, so only
                        // data characters remain.
                        result.setLength(result.length() - 1);
                        int lastPatternSize1 = 0;

                        for (int counter : counters) {
                           lastPatternSize1 += counter;
                        }

                        int whiteSpaceAfterEnd = nextStart - lastStart - lastPatternSize1;
                        // White space after the stop pattern must be at least half its width
                        // unless the row ended there.
                        if (nextStart != end && whiteSpaceAfterEnd * 2 < lastPatternSize1) {
                           throw NotFoundException.getNotFoundInstance();
                        }

                        // The sum of the indices of all but the last character, modulo 43, must
                        // equal the last character. "AB" gives 10+11 = 21, so the check character
                        // must be 'L'.
                        if (this.useChecksum) {
                           int max = result.length() - 1;
                           int total = 0;

                           for (int i = 0; i < max; i++) {
                              total += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(result.charAt(i));
                           }

                           if (result.charAt(max) != "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(total % 43)) {
                              throw ChecksumException.getChecksumInstance();
                           }

                           result.setLength(max);
                        }

                        // A start pattern followed directly by a stop pattern yields no data and
                        // is not reported.
                        if (result.length() == 0) {
                           throw NotFoundException.getNotFoundInstance();
                        }

                        String resultString = result.toString();
                        // The result points are the centre of the start pattern and the centre of
                        // the stop pattern, both on this row.
                        float left = (start[1] + start[0]) / 2.0F;
                        float right = lastPatternSize1 / 2.0F + lastStart;
                        Result decoded = new Result(
                           resultString,
                           null,
                           new ResultPoint[]{new ResultPoint(left, rowNumber), new ResultPoint(right, rowNumber)},
                           BarcodeFormat.CODE_39
                        );
                        // The same identifier is recorded whether or not the checksum was checked.
                        decoded.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]A0");
                        return decoded;
                     }
                  }
               }

               // Not a start pattern here, so the window slides by one bar/space pair. The last
               // seven runs move down to slots 0 to 6, and slots 7 and 8 are cleared.
               patternStart += counters[0] + counters[1];
               System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
               counters[counterPosition - 1] = 0;
               counters[counterPosition] = 0;
               counterPosition--;
            } else {
               counterPosition++;
            }

            // The new run begins with the current pixel, in slot 7 after a slide, and the expected
            // color flips.
            counters[counterPosition] = 1;
            isWhite = !isWhite;
         }
      }

      throw NotFoundException.getNotFoundInstance();
   }
}
