/*
 * LRU cache of lists sized by element count, so maxSize limits the total number of elements across
 * entries.
 */
package ru.quavetia.pregnancy;

import androidx.collection.LruCache;

import java.util.List;

final class ListCache extends LruCache {
    ListCache(int cacheSize) {
        super(cacheSize);
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        List list = (List) value;
        return list.size();
    }
}
