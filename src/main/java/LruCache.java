import java.util.Hashtable;

/**
 * This implements a least recently used cache.
 */
public final class LruCache
{
  /** The maximum size of the cache. Also known as the capacity.*/
  private int capacity;

  /** The map from keys to cache entries. */
  private Hashtable map;

  /** The number of entries. */
  private int size;

  /** The most recently used entry. */
  private CacheEntry head;
  /** The least recently used entry. */
  private CacheEntry tail;

  /**
   * Creates a cache of 30 elements.
   */
  public LruCache()
  {
    // Capacity counts entry sizes. Since put always uses size 1, this means 30 entries.
    this.capacity = 30;
    init();
  }

  /**
   * Puts an object into the cache.
   * If the cache is already occupied, an eviction occurs.
   * @param key the key to reference an object in the cache
   * @param obj the object to cache
   */
  public final synchronized void put(Object key,Object obj)
  {
    insert (key,obj,1);
  }

  /**
   * Inserts on object in the cache.
   * removes the least recently used objects if necessary.
   *
   * @param key the reference object for the cache
   * @param value the value to cache
   * @param entrySize the "size" of the entry, for "countable" caches it could be 1
   */
  private synchronized void insert (Object key, Object value, int entrySize)
  {
    CacheEntry e = null;

    // An existing key is removed first so its size is not counted twice and the new value goes to
    // the front.
    if (map.containsKey (key))
    {
      remove (key);
    }

    if ((size+entrySize > capacity))
    {
      // evict the least recently used entries until the new one fits
      while (size + entrySize > capacity && removeEldest ())
      {
      }
    }

    // Only an entry larger than the whole capacity fails to fit here. By then the loop has already
    // emptied the cache, and the entry is dropped without being stored.
    if (size+entrySize <= capacity)
    {
      e = new CacheEntry();
    }
    else
    {
      return;
    }

    e.key = key;
    e.value = value;
    e.size = entrySize;

    // Hashtable throws NullPointerException for a null key or value.
    map.put (key, e);

    addFirst(e);
    size+=entrySize;
  }


  /**
   * removes the elder object from the cache.
   * @return true if an object was removed
   */
  private boolean removeEldest ()
  {
    if (this.tail==null)
      return false;

    // Size and map are updated before unlink, because unlink replaces tail.
    size -= tail.size;
    map.remove(tail.key);

    unlink(this.tail);

    return true;
  }

  /**
   * Returns an object from the cache.
   * @param key the key of the object
   * @return the object or null if the key is not in the cache
   */
  public final synchronized Object get (Object key)
  {
    // A hit moves the entry to the front, so reads count as use. containsKey leaves the order as
    // is.
    CacheEntry e = (CacheEntry) map.get (key);

    if (e == null)
      return null;

    unlink(e);
    addFirst(e);
    return e.value;
  }


  /**
   * Removes an object from the cache.
   * @param key the key of the object
   * @return the value of the key or null if the key is not in the cache
   */
  private synchronized Object remove (Object key)
  {
    CacheEntry e = (CacheEntry) map.remove (key);

    if (e == null)
      return null;

    unlink(e);

    size -= e.size;
    return e.value;
  }


  /**
   * Checks whether the cache holds an object for the key.
   * @param key the key of the object
   * @return true if the cache contains the key
   */
  public final synchronized boolean containsKey (Object key)
  {
    return map.containsKey (key);
  }


  /**
   * Resets the cache to an empty state.
   */
  private synchronized void init()
  {
    this.map = new Hashtable();
    this.head = null;
    this.tail = null;
    this.size = 0;
  }


  /**
   * Adds the element e at the head of the List.
   * @param e the element to put at the front.
   */
  private void addFirst (CacheEntry e)
  {
    // Links left over from unlink are overwritten here, so unlink need not clear them.
    e.next = head;
    e.previous = null;

    if (head!=null)
      head.previous=e;

    head = e;

    if (tail==null)
      tail = e;
  }

  /**
   * removes the object from the list and adjusts the pointers.
   * @param e the object to remove
   */
  private void unlink (CacheEntry e)
  {
    if (e.previous!=null)
      e.previous.next = e.next;
    else
      head = e.next;

    if (e.next!=null)
      e.next.previous = e.previous;
    else
      tail = e.previous;
  }

  /**
   * Returns a string representation of the cache.
   * It shows human recognizable the elements of the cache from
   * first to last element.
   * @return The cache as a string.
   */
  public final synchronized String toString()
  {
    // Lists keys from most to least recently used. For example, putting a and then b gives "LRU
    // 2/30 Order: b, a".
    StringBuffer b = new StringBuffer();
    b.append("LRU ");
    b.append(this.size);
    b.append("/");
    b.append(this.capacity);
    b.append(" Order: ");

    for (CacheEntry e = this.head; e!=null;)
    {
      b.append(e.key);
      e = e.next;

      if (e!=null)
        b.append(", ");
    }

    return b.toString();
  }
}

// eof
