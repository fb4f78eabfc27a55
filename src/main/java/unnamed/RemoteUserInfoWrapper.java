/*
 * Wraps a MediaSessionManager.RemoteUserInfo, built either from a package name, pid and uid or
 * from an existing instance. Equality and hashing both depend only on the wrapped object, so equal
 * wrappers behave as one key in hash-based collections.
 */
package unnamed;

import android.media.session.MediaSessionManager;

import java.util.Objects;

public final class RemoteUserInfoWrapper {

    public final MediaSessionManager.RemoteUserInfo remoteUserInfo;

    public RemoteUserInfoWrapper(String packageName, int pid, int uid){
        remoteUserInfo = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj){
            return true;
        }
        if(!(obj instanceof RemoteUserInfoWrapper)){
            return false;
        }
        RemoteUserInfoWrapper other = (RemoteUserInfoWrapper)obj;
        return remoteUserInfo.equals(other.remoteUserInfo);
    }

    @Override
    public int hashCode(){
        // Objects.hash with a single value gives 31 plus that value's hash code, which stays
        // consistent with equals delegating to the wrapped object.
        return Objects.hash(remoteUserInfo);
    }

    public RemoteUserInfoWrapper(MediaSessionManager.RemoteUserInfo remoteUserInfo){
        this.remoteUserInfo = remoteUserInfo;
    }
}
