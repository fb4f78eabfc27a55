/*
 * Holds an AppCompatDelegateImpl in a public field and implements DelegateListener.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class AppCompatDelegateHolder implements DelegateListener {
    public AppCompatDelegateImpl delegate;
}
