/*
 * Concrete subclass with only a no-argument constructor and no behaviour of its own.
 */
package unnamed;

public class CompatBaseWidget extends z1
{
    public CompatBaseWidget()
    {
    }
}
