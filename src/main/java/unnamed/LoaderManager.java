/*
 * Abstract loader manager whose factory builds a LoaderManagerImpl from an owner that is both a
 * SessionProvider and a HolderProvider, passing the owner and its holder.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {
    public static <T extends SessionProvider & HolderProvider> LoaderManager getInstance(T t) {
        return new LoaderManagerImpl(t, ((HolderProvider) t).getHolder());
    }

    @Deprecated
    public abstract void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);
}
