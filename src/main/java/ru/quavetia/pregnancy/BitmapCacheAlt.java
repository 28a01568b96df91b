/*
 * LRU bitmap cache with a byte budget, charging each bitmap getRowBytes() times getHeight().
 */
package ru.quavetia.pregnancy;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

final class BitmapCacheAlt extends LruCache {
    BitmapCacheAlt(int cacheSize) {
        super(cacheSize);
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
