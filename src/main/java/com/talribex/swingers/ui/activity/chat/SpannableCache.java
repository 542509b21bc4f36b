/*
 * Holds a process-wide LRU cache of Spannable values keyed by string, created by init or by
 * getInstance with room for 50 entries.
 */
package com.talribex.swingers.ui.activity.chat;

import android.text.Spannable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

public class SpannableCache {
   private static SpannableCache instance;
   private LruCache<String, Spannable> cache;

   /**
    * Only the first call takes effect; later calls with another size are ignored.
    */
   public static void init(int maxSize) {
      if (instance == null) {
         instance = new SpannableCache(maxSize);
      }

   }

   public static SpannableCache getInstance() {
      if (instance == null) {
         init(50);
      }

      return instance;
   }

   public SpannableCache(int maxSize) {
      // Both overrides only delegate to LruCache, whose default sizeOf is 1, so maxSize counts
      // entries.
      this.cache = new LruCache<String, Spannable>(maxSize) {
         @Override
         protected void entryRemoved(boolean evicted, @NonNull String key, @NonNull Spannable oldValue,
            @Nullable Spannable newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
         }

         @Override
         protected int sizeOf(@NonNull String key, @NonNull Spannable value) {
            return super.sizeOf(key, value);
         }
      };
   }

   public void clear() {
      this.cache.evictAll();
   }

   /**
    * Returns null on a miss; a hit becomes the most recently used entry.
    */
   public Spannable get(String key) {
      return this.cache.get(key);
   }

   public void put(String key, Spannable value) {
      this.cache.put(key, value);
   }
}
