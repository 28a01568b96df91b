/*
 * LRU cache of lists whose cost is the element count, so an empty list costs 0. It keeps a
 * reference to the owning AddFuncClass.
 */
package ru.quavetia.pregnancy;

import androidx.collection.LruCache;

import java.util.List;

final class ListLruCache extends LruCache {
    final AddFuncClass owner;

    ListLruCache(AddFuncClass owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        List list = (List) value;
        return list.size();
    }
}
