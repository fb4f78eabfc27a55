/*
 * Identifies a remote media-session caller through a RemoteUserInfoImpl chosen by platform level.
 * equals and hashCode delegate to it, so two identities match when their impls do.
 */
package unnamed;

import android.media.session.MediaSessionManager;
import android.os.Build;

public final class RemoteUserIdentity {
    public RemoteUserInfoImpl impl;

    public RemoteUserIdentity(MediaSessionManager.RemoteUserInfo userInfo) {
        this.impl = new RemoteUserInfoWrapper(userInfo);
    }

    public RemoteUserIdentity(String packageName, int pid, int uid) {
        // MediaSessionManager.RemoteUserInfo exists only from API 28, so older releases use the
        // base implementation built from the three values.
        if (Build.VERSION.SDK_INT >= 28) {
            this.impl = new RemoteUserInfoWrapper(packageName, pid, uid);
        } else {
            this.impl = new RemoteUserInfoImplBase(packageName, pid, uid);
        }
    }

    @Override
    public boolean equals(Object compareObj) {
        if (this == compareObj) {
            return true;
        } else if (!(compareObj instanceof RemoteUserIdentity)) {
            return false;
        } else {
            RemoteUserIdentity compare = (RemoteUserIdentity) compareObj;
            return impl.equals(compare.impl);
        }
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }
}
