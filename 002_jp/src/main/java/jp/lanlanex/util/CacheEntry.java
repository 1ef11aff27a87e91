/*
 * Holds one pending setting write: its category, key and value, and the millisecond time after
 * which the save thread may flush it.
 */
package jp.lanlanex.util;

class CacheEntry {
    String category;
    String key;
    Object value;
    long expiresAt;

    CacheEntry(String category, String key, Object value, long expiresAt) {
        this.category = category;
        this.key = key;
        this.value = value;
        this.expiresAt = expiresAt;
    }
}
