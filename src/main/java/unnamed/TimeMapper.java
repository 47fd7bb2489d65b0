/*
 * Function1 with two uses of delegate chosen by kind. Kind 0 wraps an ea3 in a new zn2 with the
 * next id from ga3.e and stores delegate and 1 in it. Every other kind divides a long by 1,000,000
 * and passes the result to delegate.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class TimeMapper implements Function1 {

    public final byte kind;
    public Function1 delegate;

    public TimeMapper(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            default:
                long longVal = ((Number) p0).longValue();
                // Integer division truncates: 2,500,000 becomes 2, and 999,999 becomes 0.
                return this.delegate.invoke(longVal / 1000000L);

            case 0:
                ea3 cont = (ea3) p0;
                long id;
                // Reading and incrementing under the ga3.c lock gives concurrent callers distinct
                // ids.
                synchronized (ga3.c) {
                    id = ga3.e++;
                }
                zn2 mapped = new zn2(id, cont);
                mapped.e = this.delegate;
                mapped.f = 1;
                // The fence keeps the zn2 field stores ahead of whatever store publishes it.
                VarHandle.storeStoreFence();
                return mapped;
        }
    }
}
