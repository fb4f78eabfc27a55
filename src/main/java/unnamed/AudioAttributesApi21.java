/*
 * Wraps a platform AudioAttributes together with a legacy stream type for API 21. Equality and
 * hashing look only at the wrapped attributes, so two instances with equal attributes but
 * different legacy stream types compare equal.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioAttributes;

@TargetApi(21)
public class AudioAttributesApi21 implements SharedCallbacks {
    /**
     * Starts at -1 and stays there until a caller assigns a stream type.
     */
    public int legacyStreamType = -1;
    public AudioAttributes audioAttributes;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioAttributesApi21))
            return false;
        AudioAttributesApi21 that = (AudioAttributesApi21) o;
        return audioAttributes.equals(that.audioAttributes);
    }

    @Override
    public int hashCode() {
        return audioAttributes.hashCode();
    }

    @Override
    public String toString() {
        return AppUtils.newBuilder("AudioAttributesCompat: audioattributes=").append(audioAttributes).toString();
    }
}
