package unnamed;

import java.util.HashMap;

/**
 * Has no fields, so instances carry no data.
 */
public class MapHolder
{
    public MapHolder()
    {
        // The map is created but not kept.
        new HashMap<>();
    }
}
