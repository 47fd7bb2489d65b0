/*
 * Wraps another result source: resolve delegates to textSource and pairs the result with cacheKey
 * in a new KeyedResult.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class StyledTextFactory implements ResultFactory {
    public ResultSource textSource;
    public long cacheKey;

    @Override
    public final ResolvedResult resolve(ResolveContext context) {
        ResolvedResult result = this.textSource.resolve(context);
        long cacheKey = this.cacheKey;
        KeyedResult keyedResult = new KeyedResult();
        keyedResult.result = result;
        keyedResult.key = cacheKey;
        // The fence publishes the KeyedResult's fields before it is returned.
        VarHandle.storeStoreFence();
        return keyedResult;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof StyledTextFactory) {
            StyledTextFactory arbitraryFactory = (StyledTextFactory) obj;
            // Two factories are equal only when both cacheKey and textSource match, and hashCode
            // combines the same two fields, which keeps the two methods consistent.
            if (arbitraryFactory.cacheKey == this.cacheKey && CollectionUtils.areEqual(arbitraryFactory.textSource, this.textSource)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.cacheKey) + ((this.textSource.hashCode() + 0) * 31);
    }
}
