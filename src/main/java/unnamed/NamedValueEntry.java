/*
 * Holds a name, a value and an enabled flag, all final, together with the UpdateChecker that owns
 * it; it is typed as a DownloadTask.DownloadListener but overrides nothing.
 */
package unnamed;

public class NamedValueEntry extends DownloadTask.DownloadListener {
    public final UpdateChecker owner;

    public final String name;
    public final String value;
    public final boolean enabled;

    public NamedValueEntry(UpdateChecker owner, String name, String value, boolean enabled){
        this.owner=owner;

        this.name=name;
        this.value=value;
        this.enabled=enabled;
    }
}
