package unnamed;

/**
 * Adds no members and only gives a distinct type.
 */
public interface SharedCallbacks {

}
