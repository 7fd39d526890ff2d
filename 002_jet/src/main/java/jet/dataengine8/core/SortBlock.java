package jet.dataengine8.core;

/**
 * A leaf of a Sort: up to 512 keys in order. Blocks are chained in key order by next; a full
 * block splits into two halves of 256 keys, the upper half going to a new block after it.
 */
class SortBlock {
   static final int CAPACITY = 512;

   Key[] keys = new Key[CAPACITY];
   int size;
   SortBlock next;
   IndexNode parent;
   boolean[] flags;

   SortBlock(boolean[] flags) {
      this.flags = flags;
   }

   boolean isFull() {
      return this.size == CAPACITY;
   }

   /**
    * Where the key goes: after every key that is not greater, so equal keys keep the order they
    * were added in.
    */
   int indexFor(Key key) {
      int lo = 0;
      int hi = this.size;

      while(lo < hi) {
         int mid = (lo + hi) >>> 1;
         if (this.keys[mid].compareTo(key, this.flags) <= 0) {
            lo = mid + 1;
         } else {
            hi = mid;
         }
      }

      return lo;
   }

   void insert(Key key, int index) {
      System.arraycopy(this.keys, index, this.keys, index + 1, this.size - index);
      this.keys[index] = key;
      ++this.size;
   }

   /** Moves the upper half of the keys to a new block chained after this one, and returns it. */
   SortBlock split() {
      SortBlock block = new SortBlock(this.flags);
      int half = this.size / 2;
      System.arraycopy(this.keys, half, block.keys, 0, this.size - half);
      for(int i = half; i < this.size; ++i) {
         this.keys[i] = null;
      }

      block.size = this.size - half;
      this.size = half;
      block.next = this.next;
      block.parent = this.parent;
      this.next = block;
      return block;
   }

   Key firstKey() {
      return this.size == 0 ? null : this.keys[0];
   }
}
