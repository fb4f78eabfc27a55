/*
 * Keeps a list of added fragments and a map of fragment states keyed by string. Additions,
 * removals and copies of the list lock on the list itself, while the map is read and written
 * without locking. Map values may be null until removeNullStates drops them.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FragmentStore {
    public final ArrayList<Fragment> activeFragments = new ArrayList<>();
    public final HashMap<String, FragmentStateHolder> fragmentStates = new HashMap<>();

    //添加Fragment
    public void addFragment(Fragment fragment) {
        // Adding the same fragment twice throws IllegalStateException and leaves the list
        // unchanged.
        if (this.activeFragments.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized (this.activeFragments) {
            this.activeFragments.add(fragment);
        }
        fragment.l = true;
    }

    public void removeNullStates() {
        // Removes every entry whose value is null; the singleton collection is what matches the
        // nulls.
        this.fragmentStates.values().removeAll(Collections.singleton((Object) null));
    }

    //是否包含指定who的状态
    public boolean containsState(String str) {
        return this.fragmentStates.containsKey(str);
    }


    /**
     * Sets n on the state of each active fragment and then on every non-null state in the map, so
     * shared states receive the same value twice.
     */
    public void setMaxIndex(int n) {
        Iterator<Fragment> it = this.activeFragments.iterator();
        while (it.hasNext()) {
            FragmentStateHolder fragmentState = this.fragmentStates.get(it.next().f);
            if (fragmentState != null) {
                fragmentState.maxIndex = n;
            }
        }
        for (FragmentStateHolder fragmentState2 : this.fragmentStates.values()) {
            if (fragmentState2 != null) {
                fragmentState2.maxIndex = n;
            }
        }
    }

    //根据who找到对应的Fragment
    public Fragment findFragmentByWho(String str) {
        FragmentStateHolder state = this.fragmentStates.get(str);
        if (state != null) {
            return state.fragment;
        }
        return null;
    }

    //获取所有状态对应的Fragment
    public List<Fragment> getFragmentsForStates() {
        // Null states become null entries, so the list matches the map's size, in HashMap
        // iteration order.
        ArrayList arrayList = new ArrayList();
        for (FragmentStateHolder fragmentState : this.fragmentStates.values()) {
            if (fragmentState != null) {
                arrayList.add(fragmentState.fragment);
            } else {
                arrayList.add(null);
            }
        }
        return arrayList;
    }

    //获取已添加Fragment的副本
    public List<Fragment> getActiveFragments() {
        // Returns a snapshot: either the immutable empty list or a copy taken under the lock,
        // which later additions and removals don't change.
        if (this.activeFragments.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<Fragment> arrayList;
        synchronized (this.activeFragments) {
            arrayList = new ArrayList<>(this.activeFragments);
        }
        return arrayList;
    }

    //移除Fragment
    public void removeFragment(Fragment fragment) {
        synchronized (this.activeFragments) {
            this.activeFragments.remove(fragment);
        }
        fragment.l = false;
    }
}
