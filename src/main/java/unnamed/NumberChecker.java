/*
 * Checks whether text has the shape of a floating-point literal by scanning indexes, without
 * parsing. It trims surrounding whitespace, takes an optional sign, then expects either a
 * hexadecimal form with a required p exponent or a decimal form with an optional e exponent.
 * Either form may end in one f or d suffix. After an optional sign, the word Infinity is also
 * accepted. No number is ever built, so magnitude and precision are not judged.
 */
package unnamed;

import kotlin.text.StringsKt;

public abstract class NumberChecker {
    // Checks whether the string, ignoring surrounding whitespace, has the form of a floating-point literal.
    public static final boolean isValidFloat(String s) {
        // Every char up to and including space counts as whitespace. An empty or all-whitespace
        // string leaves i past length and returns false.
        int length = s.length() - 1;
        int i;
        for (i = 0; i <= length && s.charAt(i) <= ' '; i++) {
        }
        if (i > length) {
            return false;
        }
        while (length > i && s.charAt(length) <= ' ') {
            length--;
        }
        if (s.charAt(i) == '+' || s.charAt(i) == '-') {
            i++;
        }
        if (i > length) {
            return false;
        }
        boolean hex;
        if (s.charAt(i) == '0') {
            int next = i + 1;
            // A lone zero after the optional sign, such as "0" or "-0", is valid.
            if (next > length) {
                return true;
            }
            // OR-ing with 0x20 folds ASCII case, so both 0x and 0X start the hex branch.
            if ((s.charAt(next) | 0x20) == 120) {
                i += 2;
                int scan;
                for (scan = i; scan <= length; scan++) {
                    char charAt = s.charAt(scan);
                    // The unsigned subtraction makes any char below '0' wrap to a large value, so
                    // these tests accept only 0-9 and a-f in either case.
                    if (((charAt - 48) & 0xffff) >= 10 && ((((charAt | 0x20) - 97) & 0xffff) >= 6)) {
                        break;
                    }
                }
                boolean hasIntegerDigits = i != scan;
                if (scan <= length) {
                    boolean hasFractionDigits;
                    if (s.charAt(scan) == '.') {
                        scan++;
                        int fractionEnd;
                        for (fractionEnd = scan; fractionEnd <= length; fractionEnd++) {
                            char charAt = s.charAt(fractionEnd);
                            if (((charAt - 48) & 0xffff) >= 10 && ((((charAt | 0x20) - 97) & 0xffff) >= 6)) {
                                break;
                            }
                        }
                        hasFractionDigits = scan != fractionEnd;
                        scan = fractionEnd;
                    } else {
                        hasFractionDigits = false;
                    }
                    if (hasIntegerDigits || hasFractionDigits) {
                        i = scan;
                    } else {
                        i = -1;
                    }
                } else {
                    // Hex digits that run to the end with no exponent, as in "0x1A", are rejected.
                    i = -1;
                }
                if (i == -1 || i > length) {
                    return false;
                }
                hex = true;
            } else {
                hex = false;
            }
        } else {
            hex = false;
        }
        if (!hex) {
            int scan;
            for (scan = i; scan <= length && ((s.charAt(scan) - 48) & 0xffff) < 10; scan++) {
            }
            // For "12", the digit scan runs past the end, so i becomes 2, beyond length 1, and the
            // method returns true.
            boolean hasIntegerDigits = i != scan;
            if (scan > length) {
                i = scan;
            } else {
                boolean hasFractionDigits;
                if (s.charAt(scan) == '.') {
                    scan++;
                    for (i = scan; i <= length && ((s.charAt(i) - 48) & 0xffff) < 10; i++) {
                    }
                    hasFractionDigits = scan != i;
                } else {
                    i = scan;
                    hasFractionDigits = false;
                }
                // With no digits on either side of an optional point, only "Infinity" filling the
                // rest of the string can succeed, by pushing i past the end.
                if (!hasIntegerDigits && !hasFractionDigits) {
                    String special;
                    if (length == i + 2) {
                        special = "";
                    } else if (length == i + 7) {
                        special = "Infinity";
                    } else {
                        special = null;
                    }
                    if (special == null || StringsKt.indexOf(s, special, i, false) != i) {
                        i = -1;
                    } else {
                        i = length + 1;
                    }
                }
            }
            if (i == -1) {
                return false;
            }
            if (i > length) {
                return true;
            }
        }
        int exponent = i + 1;
        int marker = s.charAt(i) | 0x20;
        if (marker != (hex ? 112 : 101)) {
            // Without an exponent marker, the only allowed ending is a single trailing f or d, and
            // only for decimal forms.
            return !hex && (marker == 102 || marker == 100) && exponent > length;
        }
        if (exponent > length) {
            return false;
        }
        if (s.charAt(exponent) == '+' || s.charAt(exponent) == '-') {
            exponent = i + 2;
            if (exponent > length) {
                return false;
            }
        }
        // For "-1.5e+3d", e and + are consumed, the digit loop stops on d, and d sits at length,
        // so it is accepted as the suffix.
        while (exponent <= length && ((s.charAt(exponent) - 48) & 0xffff) < 10) {
            exponent++;
        }
        if (exponent > length) {
            return true;
        }
        if (exponent == length) {
            int suffix = s.charAt(exponent) | 0x20;
            return suffix == 102 || suffix == 100;
        }
        return false;
    }
}
