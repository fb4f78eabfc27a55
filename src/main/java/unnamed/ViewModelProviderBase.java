/*
 * Factory base that returns a view model for a key and class.
 */
package unnamed;

public abstract class ViewModelProviderBase extends FactoryBase implements ModelFactory
{
    public abstract <T extends AttributeHolder> T getViewModel(String key, Class<T> modelClass);
}
