/*
 * Gives LiveData a public setValue built on the base class's single-letter members.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class MutableValueLiveData<T> extends LiveData<T> {

    public void setValue(T value) {
        LiveData.a("setValue");
        f++;
        d = value;
        c(null);
    }

}
