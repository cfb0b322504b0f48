/**
 * An entry of the LruCache, linked from the most to the least recently used.
 */
final class CacheEntry
{
  Object key;
  Object value;
  int size;

  /** The next less recently used entry. */
  CacheEntry next;
  /** The next more recently used entry. */
  CacheEntry previous;
}

// eof
