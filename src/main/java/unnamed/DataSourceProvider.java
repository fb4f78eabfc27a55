/*
 * Extends SessionProvider with a single getDataSource method that returns a k9.
 */
package unnamed;

public abstract interface DataSourceProvider
        extends SessionProvider
{

    public abstract k9 getDataSource();
}
