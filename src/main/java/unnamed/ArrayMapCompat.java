/*
 * Gives the inherited array storage a java.util.Map face: entries live in parallel arrays, with b
 * holding ints and c holding each key at slot 2*index and its value at 2*index+1. entrySet, keySet
 * and values all go through one lazily built b3 adapter whose overrides call back into this map
 * (d, f, h, put, clear and direct reads and writes of c). Each view object is created on first
 * request and cached in the adapter's fields a, b and c. putAll grows the arrays once up front and
 * then inserts entry by entry.
 */
package unnamed;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public class ArrayMapCompat<K, V> extends c3<K, V> implements Map<K, V> {

    public ArrayMapCompat() {
    }

    public ArrayMapCompat(int capacity) {
        super(capacity);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // The set is cached in the adapter's field a, so repeated calls return the same object.
        b3<K,V> mc = getCollections();
        if (mc.a == null) mc.a = mc.new b();
        return mc.a;
    }

    public b3<K, V> mapCollections;
    /**
     * Built on first call and kept in mapCollections, so all three views share one adapter; its
     * overrides read this map's fields live, e.g. d() returns the current d, not a copy taken at
     * creation.
     */
    public final b3<K, V> getCollections() {
        if (mapCollections == null) {
            this.mapCollections = new b3<K, V>() {
                @Override
                public int e(Object key) {
                    return ArrayMapCompat.this.d(key);
                }

                @Override
                public int f(Object value) {
                    return ArrayMapCompat.this.f(value);
                }

                @Override
                public Object b(int index, int offset) {
                    // Pairs sit side by side in c: for index 3, offset 0 reads c[6] and offset 1
                    // reads c[7].
                    return ArrayMapCompat.this.c[(index << 1) + offset];
                }

                @Override
                public void h(int index) {
                    ArrayMapCompat.this.h(index);
                }

                @Override
                public void g(K key, V value) {
                    ArrayMapCompat.this.put(key, value);
                }

                @Override
                public V i(int index, V value) {
                    // The value slot of pair index is 2*index+1, e.g. index 2 writes c[5]; the
                    // previous value is returned after the overwrite.
                    int valueIndex = (index << 1) + 1;
                    Object[] keyValues = ArrayMapCompat.this.c;
                    Object oldValue = keyValues[valueIndex];
                    keyValues[valueIndex] = value;
                    return (V) oldValue;
                }

                @Override
                public void a() {
                    ArrayMapCompat.this.clear();
                }

                @Override
                public int d() {
                    return ArrayMapCompat.this.d;
                }

                @Override
                public Map<K, V> c() {
                    return ArrayMapCompat.this;
                }
            };
        }
        return mapCollections;
    }

    @Override
    public Set<K> keySet() {
        b3<K,V> mc = getCollections();
        if (mc.b == null) mc.b = mc.new c();
        return mc.b;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // n is the size needed if every incoming key is new; duplicate keys only leave spare room.
        int n = d + map.size();
        int i = d;
        // The old arrays are kept because a(n) is followed by copies into this.b and this.c, so
        // the existing entries must be read from the saved references.
        final int[] iArray = b;
        if (iArray.length < n) {
            final Object[] oArray = c;
            this.a(n);
            if (d > 0) {
                System.arraycopy(iArray, 0, this.b, 0, i);
                // c holds two slots per entry, hence i << 1 elements: 4 entries copy 8 objects.
                System.arraycopy(oArray, 0, this.c, 0, i << 1);
            }
            c3.b(iArray, oArray, i);
        }
        // d must still equal the count saved in i; a difference means the map changed during the
        // resize, and ConcurrentModificationException is thrown before any entry is added.
        if (d != i) {
            throw new ConcurrentModificationException();
        }
        // Entries are inserted one at a time through put, in the order the source map's entrySet
        // iterates.
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        b3<K,V> mc = getCollections();
        if (mc.c == null) mc.c = mc.new e();
        return mc.c;
    }
}
