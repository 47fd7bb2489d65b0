/*
 * Returns one default or computed value for each kind chosen at construction. The values are float
 * and long zeros, null, shared instances, Unit, a KeyBundle that holds fifteen default keys twice,
 * the current time in seconds, a new IpAddressParser, or a set of bit indexes read from an Android
 * system property. For the property, it reads a comma-separated list of longs, packs them into a
 * BitSet and returns the index of every set bit as an int set.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.lang.reflect.Method;
import java.util.BitSet;
import java.util.List;
import java.util.ListIterator;

public final class FeatureFlagSupplier implements ResultSupplier {

  public final byte kind;

  public FeatureFlagSupplier(byte b) {
    this.kind = b;
  }

  @Override // unnamed.ResultSupplier
  public final Object invoke() {
    byte b = this.kind;
    Unit unit = Unit.INSTANCE;
    int i2 = 0;
    switch (b) {
      case 0:
        return FloatValues.of(0.0f);
      case 1:
        // Comma-separated list of longs from a system property; parsing stops at the first non-number.
        String str = "";
        try {
          // Reflection reaches the platform's static SystemProperties.get(key, default), so the
          // cls passed as receiver is ignored. Any failure, including the NullPointerException
          // thrown by the null check, is caught and leaves str at its initial value.
          Class<?> cls = Class.forName("android.os.SystemProperties");
          Method methodMethod = cls.getMethod("get", String.class, String.class);
          Object objInvoke = methodMethod.invoke(cls, "ro.build.backported_fixes.alias_bitset.long_list", "");
          if (objInvoke == null) {
            throw new NullPointerException("null cannot be cast to non-null type kotlin.String");
          }
          str = (String) objInvoke;
        } catch (Exception unused) {
        }
        MutableList parsed = Arrays2.newList();
        for (String next : (List<String>) StringRegion.split(str, new char[]{','}, 6)) {
          try {
            parsed.add(Long.valueOf(Long.parseLong(next)));
          } catch (NumberFormatException unused2) {
            break;
          }
        }
        // Copies the parsed values, in list order, into a long array for BitSet.valueOf.
        MutableList mutableListCopyOf = Arrays2.copyOf(parsed);
        int size = mutableListCopyOf.getSize();
        long[] jArr = new long[size];
        ListIterator it2 = mutableListCopyOf.listIterator(0);
        int i3 = 0;
        while (((ObjectIterator) it2).hasNext()) {
          jArr[i3] = ((Number) it2.next()).longValue();
          i3++;
        }
        // Each long supplies 64 bits, low bit first, so the list [5, 1] sets bits 0, 2 and 64.
        BitSet bitSetValueOf = BitSet.valueOf(jArr);
        int size2 = bitSetValueOf.size();
        // valueOf drops trailing zero words, so size() is 0 exactly when no bit is set; otherwise
        // it is a multiple of 64 and is passed to IntSet as a starting capacity.
        if (size2 != 0) {
          IntSet intSet = new IntSet(size2);
          // Starting at 0 needs the get check, because bit 0 may be clear. nextSetBit returns -1
          // when no later bit is set, which ends the loop, and the MAX_VALUE check keeps i2 + 1
          // from overflowing.
          while (i2 >= 0) {
            if (bitSetValueOf.get(i2)) {
              intSet.add(i2);
            }
            if (i2 == Integer.MAX_VALUE) {
              break;
            }
            i2 = bitSetValueOf.nextSetBit(i2 + 1);
          }
          return ResultUtils.toResult(intSet);
        }
        return EmptySet.instance;
      case 2:
      case 3:
        return null;
      case 4:
        return NullState.instance;
      case 5:
        return LongBox.of(0L);
      case 6:
        return LongBox.of(0L);
      case 7:
        return DefaultPlaceholder.instance;
      case 8:
        Key key1 = KeyDefaults.key1;
        Key key2 = KeyDefaults.key2;
        Key key3 = KeyDefaults.key3;
        Key key4 = KeyDefaults.key4;
        Key key5 = KeyDefaults.key5;
        Key key6 = KeyDefaults.key6;
        Key key7 = KeyDefaults.key7;
        Key key8 = KeyDefaults.key8;
        Key key9 = KeyDefaults.key9;
        Key key10 = KeyDefaults.key10;
        Key key11 = KeyDefaults.key11;
        Key key12 = KeyDefaults.key12;
        Key key13 = KeyDefaults.key13;
        Key key14 = KeyDefaults.key14;
        Key key15 = KeyDefaults.key15;
        // The first and second slots get the same fifteen defaults.
        KeyBundle keyBundle = new KeyBundle();
        keyBundle.first1 = key1;
        keyBundle.first2 = key2;
        keyBundle.first3 = key3;
        keyBundle.first4 = key4;
        keyBundle.first5 = key5;
        keyBundle.first6 = key6;
        keyBundle.first7 = key7;
        keyBundle.first8 = key8;
        keyBundle.first9 = key9;
        keyBundle.first10 = key10;
        keyBundle.first11 = key11;
        keyBundle.first12 = key12;
        keyBundle.first13 = key13;
        keyBundle.first14 = key14;
        keyBundle.first15 = key15;
        keyBundle.second1 = key1;
        keyBundle.second2 = key2;
        keyBundle.second3 = key3;
        keyBundle.second4 = key4;
        keyBundle.second5 = key5;
        keyBundle.second6 = key6;
        keyBundle.second7 = key7;
        keyBundle.second8 = key8;
        keyBundle.second9 = key9;
        keyBundle.second10 = key10;
        keyBundle.second11 = key11;
        keyBundle.second12 = key12;
        keyBundle.second13 = key13;
        keyBundle.second14 = key14;
        keyBundle.second15 = key15;
        // Publish the fully initialised bundle before it is handed out.
        VarHandle.storeStoreFence();
        return keyBundle;
      case 9:
        // Whole seconds since the epoch, boxed as a Long.
        return Long.valueOf(System.currentTimeMillis() / 1000);
      case 10:
        return unit;
      case 11:
        return unit;
      default:
        return new IpAddressParser((byte) 0);
    }
  }
}
