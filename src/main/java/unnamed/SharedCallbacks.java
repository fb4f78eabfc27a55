package unnamed;

/**
 * Adds no members and only gives BaseCallbacks a distinct type.
 */
public interface SharedCallbacks {

}
