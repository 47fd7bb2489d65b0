/*
 * A provider that always returns the shared DataSources.DEFAULT. The owner field is not read here.
 */
package unnamed;

public final class ScopeProvider implements DataSourceProvider {
    public OwnerHandle owner;

    @Override
    public final DataSource getDataSource() {
        return DataSources.DEFAULT;
    }
}
