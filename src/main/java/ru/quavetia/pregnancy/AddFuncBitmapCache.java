/*
 * LRU cache of bitmaps whose budget is counted in bytes; it also holds a reference to its owning
 * AddFuncClass.
 */
package ru.quavetia.pregnancy;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

final class AddFuncBitmapCache extends LruCache {
    final AddFuncClass owner;

    AddFuncBitmapCache(AddFuncClass owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // Cost is bytes per row times rows, so a bitmap of 100 rows at 400 bytes each is charged
        // 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
