/*
 * A map kept in two parallel arrays: hashes holds each key's hash code in ascending order, and
 * keyValues holds the key at 2i and its value at 2i + 1 for the same slot i. Lookups binary-search
 * hashes and then scan neighbours with the same hash, so puts and removes shift the array tails.
 * Backing arrays of capacity 4 and 8 are pooled in class-wide free lists shared by every instance:
 * recycleArrays pushes them and allocArrays pops them, both under the class lock. Methods compare
 * count before and after resizes and report a mismatch or a bad index as
 * ConcurrentModificationException.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public class ArrayMap<K, V> {
    private static final int BASE_SIZE = 4;
    /**
     * Head of the free list for 4-slot arrays: slot 0 of each pooled keyValues array links to the
     * next node and slot 1 keeps its matching hashes array.
     */
    public static Object[] mBaseCache;
    public static int mBaseCacheSize;
    public static Object[] mTwiceBaseCache;
    public static int mTwiceBaseCacheSize;

    /**
     * Removes only when the key is present and its value matches by identity or equals, so a null
     * v removes only an entry whose value is null.
     */
    public boolean remove(Object k, Object v) {
        int indexOfKey = this.indexOfKey(k);
        if (indexOfKey >= 0) {
            Object valueAt = this.valueAt(indexOfKey);
            if (v == valueAt || (v != null && v.equals(valueAt))) {
                this.removeAt(indexOfKey);
                return true;
            }
        }
        return false;
    }

    public boolean replace(K k, V v, V v2) {
        int indexOfKey = this.indexOfKey((Object)k);
        if (indexOfKey >= 0) {
            Object valueAt = this.valueAt(indexOfKey);
            if (valueAt == v || (v != null && v.equals(valueAt))) {
                this.setValueAt(indexOfKey, v2);
                return true;
            }
        }
        return false;
    }

    public int count;
    public Object[] keyValues;
    /**
     * Kept sorted ascending so binarySearch works; null keys are stored with hash 0.
     */
    public int[] hashes;

    public ArrayMap() {
        this.hashes = ArrayUtils.EMPTY_INTS;
        keyValues = ArrayUtils.EMPTY_OBJECTS;
        this.count = 0;
    }

    public int size() {
        return count;
    }

    public boolean containsValue(Object o) {
        return indexOfValue(o) >= 0;
    }

    // Keeps arrays of size 8 and 4 in small pools for later reuse
    public static void recycleArrays(int[] hashes, Object[] keyValues, int limit) {

        // The arrays become a pool node: slot 0 links to the previous head and slot 1 stores
        // hashes. Only hashes of length 4 or 8 qualify and each pool stops at 10 arrays; other
        // arrays are just dropped.
        Class<ArrayMap> lock = ArrayMap.class;
        if (hashes.length == BASE_SIZE * 2) {
            synchronized (lock) {
                if (ArrayMap.mTwiceBaseCacheSize < 10) {
                    keyValues[0] = ArrayMap.mTwiceBaseCache;
                    keyValues[1] = hashes;
                    // limit is the old entry count, so with count 3 this nulls indices 5 down to
                    // 2, the cells that held live entries, leaving no stale keys or values in the
                    // pool.
                    for (int i = (limit << 1) - 1; i >= 2; i += -1) {
                        keyValues[i] = null;
                    }
                    ArrayMap.mTwiceBaseCache = keyValues;

                    ArrayMap.mTwiceBaseCacheSize += 1;
                }
            }
        } else if (hashes.length == BASE_SIZE) {
            synchronized (lock) {
                if (ArrayMap.mBaseCacheSize < 10) {
                    keyValues[0] = ArrayMap.mBaseCache;
                    keyValues[1] = hashes;
                    for (int i = (limit << 1) - 1; i >= 2; i += -1) {
                        keyValues[i] = null;
                    }
                    ArrayMap.mBaseCache = keyValues;

                    ArrayMap.mBaseCacheSize += 1;
                }
            }
        }
    }

    /**
     * Binary-searches hashes, then checks the hit and scans forward and backward across the run of
     * equal hashes, since distinct keys may share a hash. Returns the slot, or a negative value:
     * binarySearch's own result when no slot has this hash, else ~end, just past the equal-hash
     * run. For hashes [3, 5, 5, 9] and a missing key with hash 5, end stops at 3 and the result is
     * ~3 = -4, so put inserts at slot 3.
     */
    public int indexOfHashed(Object object, int hash) {
        int count = this.count;
        if (count == 0) {
            return -1;
        }
        int index;
        try {
            index = ArrayUtils.binarySearch(this.hashes, count, hash);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ConcurrentModificationException();
        }
        if (index < 0) {
            return index;
        }
        if (object.equals(this.keyValues[index << 1])) {
            return index;
        }
        int end = index + 1;
        while (end < count && this.hashes[end] == hash) {
            if (object.equals(this.keyValues[end << 1])) {
                return end;
            }
            ++end;
        }
        int i = index - 1;
        while (i >= 0 && this.hashes[i] == hash) {
            if (object.equals(this.keyValues[i << 1])) {
                return i;
            }
            --i;
        }
        return ~end;
    }

    /**
     * Detaches the arrays and zeroes count before recycling, so the map is empty whether or not
     * the pool takes the arrays.
     */
    public void clear() {
        int count = this.count;
        if (count > 0) {
            int[] hashes = this.hashes;
            Object[] keyValues = this.keyValues;
            this.hashes = ArrayUtils.EMPTY_INTS;
            this.keyValues = ArrayUtils.EMPTY_OBJECTS;
            this.count = 0;
            recycleArrays(hashes, keyValues, count);
        }
        if (this.count <= 0) {
            return;
        }

        throw new ConcurrentModificationException();
    }

    public boolean containsKey(Object object) {
        return this.indexOfKey(object) >= 0;
    }

    public int indexOfKey(Object object) {
        return (object == null) ? this.indexOfNull() : this.indexOfHashed(object, object.hashCode());
    }

    /**
     * Same search as indexOfHashed with hash 0, matching only slots whose key is null, so a
     * non-null key whose hash code is 0 is stepped over.
     */
    public int indexOfNull() {
        int count = this.count;
        if (count == 0) {
            return -1;
        }
        int index;
        try {
            index = ArrayUtils.binarySearch(this.hashes, count, 0);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ConcurrentModificationException();
        }
        if (index < 0) {
            return index;
        }
        if (this.keyValues[index << 1] == null) {
            return index;
        }
        int end = index + 1;
        while (end < count && this.hashes[end] == 0) {
            if (this.keyValues[end << 1] == null) {
                return end;
            }
            ++end;
        }
        int i = index - 1;
        while (i >= 0 && this.hashes[i] == 0) {
            if (this.keyValues[i << 1] == null) {
                return i;
            }
            --i;
        }
        return ~end;
    }

    /**
     * Equal to another ArrayMap or any Map of the same size holding the same value for each of
     * this map's keys. A null value also needs containsKey on the other side, because get returns
     * null for absent keys too. NullPointerException or ClassCastException from the other map's
     * lookups yields false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ArrayMap) {
            ArrayMap arrayMap = (ArrayMap)o;
            if (this.count != arrayMap.count) {
                return false;
            }
            try {
                int i = 0;
                while (i < this.count) {
                    Object key = this.keyAt(i);
                    Object value = this.valueAt(i);
                    Object value2 = arrayMap.get(key);
                    if (value == null) {
                        if (value2 != null) {
                            return false;
                        }
                        if (!arrayMap.containsKey(key)) {
                            return false;
                        }
                    }
                    else if (!value.equals(value2)) {
                        return false;
                    }
                    ++i;
                }
                return true;
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        if (o instanceof Map) {
            Map<Object, Object> map = (Map<Object, Object>)o;
            if (this.count != map.size()) {
                return false;
            }
            try {
                int j = 0;
                while (j < this.count) {
                    Object key = this.keyAt(j);
                    Object value = this.valueAt(j);
                    Object value2 = map.get(key);
                    if (value == null) {
                        if (value2 != null) {
                            return false;
                        }
                        if (!map.containsKey(key)) {
                            return false;
                        }
                    }
                    else if (!value.equals(value2)) {
                        return false;
                    }
                    ++j;
                }
                return true;
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Linear scan over the odd value cells, returning the first match's entry index, or -1; null
     * is matched by identity.
     */
    public int indexOfValue(Object object) {
        int limit = this.count * 2;
        Object[] keyValues = this.keyValues;
        if (object == null) {
            for (int i = 1; i < limit; i += 2) {
                if (keyValues[i] == null) {
                    return i >> 1;
                }
            }
        }
        else {
            int j = 1;
            while (j < limit) {
                if (object.equals(keyValues[j])) {
                    return j >> 1;
                }
                j += 2;
            }
        }
        return -1;
    }

    public K keyAt(int index) {
        return (K)this.keyValues[index << 1];
    }

    public V get(Object object) {
        return this.getOrDefault(object, null);
    }

    /**
     * Returns v only for an absent key; a stored null value comes back as null, not as v.
     */
    public V getOrDefault(Object object, V v) {
        int indexOfKey = this.indexOfKey(object);
        return (V) ((indexOfKey >= 0) ? this.keyValues[(indexOfKey << 1) + 1] : v);
    }

    /**
     * Removing the last entry recycles the arrays and reverts to the shared empty arrays;
     * otherwise the tail after index moves down one slot.
     */
    public V removeAt(int index) {
        int keyIndex = index << 1;
        Object valueAt = this.keyValues[keyIndex + 1];
        int count = this.count;
        int newCount;
        if (count <= 1) {
            recycleArrays(this.hashes, this.keyValues, count);
            this.hashes = ArrayUtils.EMPTY_INTS;
            this.keyValues = ArrayUtils.EMPTY_OBJECTS;
            newCount = 0;
        }
        else {
            newCount = count - 1;
            int[] hashes = this.hashes;
            // Shrink the storage when it is mostly empty
            if (hashes.length > 8 && count < hashes.length / 3) {
                // New capacity is 1.5 times the old count but at least 8: with 36 slots and count
                // 10, 10 < 12 and it shrinks to 15; with 24 slots and count 7 it shrinks to 8,
                // which may come from the pool.
                int max = (count > 8) ? (count + (count >> 1)) : 8;
                int[] oldHashes = this.hashes;
                Object[] oldKeyValues = this.keyValues;
                // allocArrays replaces the fields, so the old arrays are held in locals and the
                // entries before and after index are copied across, skipping the removed slot.
                allocArrays(max);
                if (count != this.count) {
                    throw new ConcurrentModificationException();
                }
                if (index > 0) {
                    System.arraycopy(oldHashes, 0, this.hashes, 0, index);
                    System.arraycopy(oldKeyValues, 0, this.keyValues, 0, keyIndex);
                }
                if (index < newCount) {
                    int moved, target;
                    int next = index + 1;
                    moved = newCount - index;
                    target = index;
                    System.arraycopy(oldHashes, next, this.hashes, target, moved);
                    System.arraycopy(oldKeyValues, next << 1, this.keyValues, keyIndex, moved << 1);
                }
            }
            else {
                if (index < newCount) {
                    int next = index + 1;
                    int moved = newCount - index;
                    System.arraycopy(hashes, next, hashes, index, moved);
                    Object[] currentKeyValues = this.keyValues;
                    System.arraycopy(currentKeyValues, next << 1, currentKeyValues, keyIndex, moved << 1);
                }
                // After the in-place shift the old last pair duplicates the new last entry, so it
                // is nulled to release those references.
                int lastIndex = newCount << 1;
                this.keyValues[lastIndex] = null;
                this.keyValues[lastIndex + 1] = null;
            }
        }
        if (count != this.count) {
            throw new ConcurrentModificationException();
        }
        this.count = newCount;
        return (V)valueAt;
    }

    public V setValueAt(int index, V v) {
        int valueIndex = (index << 1) + 1;
        Object valueAt = this.keyValues[valueIndex];
        this.keyValues[valueIndex] = v;
        return (V)valueAt;
    }

    public boolean isEmpty() {
        return this.count <= 0;
    }

    public V valueAt(int index) {
        return (V)this.keyValues[(index << 1) + 1];
    }

    /**
     * Overwrites and returns the old value when the key exists; otherwise inserts at the slot
     * decoded from the negative search result, which keeps hashes sorted, and returns null.
     */
    public V put(K k, V v) {

        int oldCount = this.count;

        int hashed;
        int index;
        if (k == null) {
            hashed = 0;
            index = this.indexOfNull();
        }
        else {
            hashed = k.hashCode();
            index = this.indexOfHashed(k, hashed);
        }
        if (index >= 0) {
            int valueIndex = (index << 1) + 1;
            Object valueAt = this.keyValues[valueIndex];
            this.keyValues[valueIndex] = v;
            return (V) valueAt;
        }
        else {
            index = ~index;
            if (oldCount >= this.hashes.length) {
                int newSize;
                // Growth when full: below 4 entries goes to 4, below 8 goes to 8, then 1.5 times,
                // so a full map of 8 grows to 12 and 12 grows to 18.
                if (oldCount >= 8) {
                    newSize = (oldCount >> 1) + oldCount;
                }
                else if (oldCount >= 4) {
                    newSize = 8;
                }
                else {
                    newSize = 4;
                }
                int[] hashes = this.hashes;
                Object[] keyValues = this.keyValues;
                allocArrays(newSize);
                if (oldCount != this.count) {
                    throw new ConcurrentModificationException();
                }
                int[] newHashes;
                if ((newHashes = this.hashes).length > 0) {
                    // Every old slot was live because the map was full, so the whole old arrays
                    // are copied; they are then offered to the pool, which takes them only at
                    // length 4 or 8.
                    System.arraycopy(hashes, 0, newHashes, 0, hashes.length);
                    System.arraycopy(keyValues, 0, this.keyValues, 0, keyValues.length);
                }
                recycleArrays(hashes, keyValues, oldCount);
            }
            if (index < oldCount) {
                final int[] hashes = this.hashes;
                // Moves the slots from index onward up by one to open the gap; keyValues moves two
                // cells per entry.
                System.arraycopy(hashes, index, hashes, index + 1, oldCount - index);
                final Object[] keyValues = this.keyValues;
                System.arraycopy(keyValues, index << 1, keyValues, index + 1 << 1, this.count - index << 1);
            }
            if (oldCount == this.count) {
                int[] hashes;
                if (index < (hashes = this.hashes).length) {
                    hashes[index] = hashed;
                    this.keyValues[index << 1] = k;
                    this.keyValues[(index << 1) + 1] = v;
                    ++this.count;
                    return null;
                }
            }

            throw new ConcurrentModificationException();
        }
    }

    // Takes arrays of size 8 or 4 from the pools when available
    public final void allocArrays(int size) {

        // Popping a pooled node takes its hashes from slot 1 and the next node from slot 0, then
        // nulls both link cells so the array starts empty. Other sizes, or an empty pool, get new
        // arrays of size and size * 2.
        Class<ArrayMap> lock = ArrayMap.class;
        if (size == 8) {
            synchronized (lock) {
                if (ArrayMap.mTwiceBaseCache != null) {
                    final Object[] mTwiceBaseCache = ArrayMap.mTwiceBaseCache;
                    this.keyValues = mTwiceBaseCache;
                    ArrayMap.mTwiceBaseCache = (Object[])mTwiceBaseCache[0];
                    this.hashes = (int[])this.keyValues[1];
                    this.keyValues[1] = (this.keyValues[0] = null);
                    ArrayMap.mTwiceBaseCacheSize -= 1;
                    return;
                }
            }
        }
        else if (size == 4) {
            synchronized (lock) {
                if (ArrayMap.mBaseCache != null) {
                    final Object[] mBaseCache = ArrayMap.mBaseCache;
                    this.keyValues = mBaseCache;
                    ArrayMap.mBaseCache = (Object[])mBaseCache[0];
                    this.hashes = (int[])this.keyValues[1];
                    this.keyValues[1] = (this.keyValues[0] = null);
                    ArrayMap.mBaseCacheSize -= 1;
                    return;
                }
            }
        }

        this.hashes = new int[size];
        this.keyValues = new Object[size << 1];
    }


    /**
     * A key mapped to null counts as absent here, so its null value is overwritten by v.
     */
    public V putIfAbsent(final K k, final V v) {
        final V orDefault = this.getOrDefault(k, (V)null);
        if (orDefault == null) {
            return this.put(k, v);
        }
        return orDefault;
    }
    
    public V remove(final Object o) {
        final int indexOfKey = this.indexOfKey(o);
        if (indexOfKey >= 0) {
            return this.removeAt(indexOfKey);
        }
        return null;
    }

    /**
     * Only existing keys are replaced; a missing key returns null without inserting, as does a key
     * whose old value was null.
     */
    public V replace(K k, V v) {
        int indexOfKey = this.indexOfKey((Object)k);
        if (indexOfKey >= 0) {
            return this.setValueAt(indexOfKey, v);
        }
        return null;
    }

    /**
     * Sums value hash XOR key hash over all entries, the formula java.util.Map uses, taking key
     * hashes from hashes so a null key counts as 0; one entry with key hash 6 and value hash 3
     * gives 6 ^ 3 = 5.
     */
    @Override
    public int hashCode() {
        int[] hashes = this.hashes;
        final Object[] keyValues = this.keyValues;
        final int count = this.count;
        int valueIndex = 1;
        int hashCode = 0;
        for (int i = 0; i < count; ++i, valueIndex += 2) {
            final Object o = keyValues[valueIndex];
            final int keyHash = hashes[i];
            int valueHash;
            if (o == null) {
                valueHash = 0;
            }
            else {
                valueHash = o.hashCode();
            }
            hashCode += (valueHash ^ keyHash);
        }
        return hashCode;
    }

    /**
     * Presizes the builder at 28 characters per entry and prints the map as "(this Map)" wherever
     * it is its own key or value, which stops endless recursion through toString.
     */
    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "{}";
        }
        final StringBuilder sb = new StringBuilder(this.count * 28);
        sb.append('{');
        for (int i = 0; i < this.count; ++i) {
            if (i > 0) {
                sb.append(", ");
            }
            final K key = this.keyAt(i);
            if (key != this) {
                sb.append(key);
            }
            else {
                sb.append("(this Map)");
            }
            sb.append('=');
            final V value = this.valueAt(i);
            if (value != this) {
                sb.append(value);
            }
            else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
    
    /**
     * Capacity 0 shares the empty arrays; 4 or 8 may reuse pooled arrays; any other value
     * allocates exactly that many slots.
     */
    public ArrayMap(final int capacity) {
        if (capacity == 0) {
            this.hashes = ArrayUtils.EMPTY_INTS;
            this.keyValues = ArrayUtils.EMPTY_OBJECTS;
        }
        else {
            this.allocArrays(capacity);
        }
        this.count = 0;

    }
}
