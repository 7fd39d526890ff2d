package jet.dataengine8.core;

import java.util.Vector;

/**
 * An index node of a Sort: children lowChild before highChild (each a SortBlock or an IndexNode),
 * nodes of one level linked by prev and next. The root of a Sort indexes its blocks: it keeps
 * every block in key order (the first as its highChild, its lowChild empty), so a split only
 * attaches the new block after the one it came from, and findBlock searches the blocks by their
 * first keys.
 */
class IndexNode {
   Object lowChild;
   Object highChild;
   IndexNode prev;
   IndexNode next;
   IndexNode parent;
   boolean[] flags;

   /** The blocks under this node, in key order. */
   private Vector blocks = new Vector();

   IndexNode(boolean[] flags) {
      this.flags = flags;
   }

   IndexNode getParent() {
      return this.parent;
   }

   /** Adds the first block (or one that goes before all others); nothing is handed back. */
   SortBlock addBlock(SortBlock block) {
      block.parent = this;
      if (this.highChild == null) {
         this.highChild = block;
      }

      this.blocks.insertElementAt(block, this.indexOf(block.firstKey()));
      return null;
   }

   /** Attaches a block split off another, after that block; nothing is handed back. */
   SortBlock attachBlock(SortBlock block) {
      block.parent = this;
      for(int i = 0; i < this.blocks.size(); ++i) {
         if (((SortBlock)this.blocks.elementAt(i)).next == block) {
            this.blocks.insertElementAt(block, i + 1);
            return null;
         }
      }

      this.blocks.addElement(block);
      return null;
   }

   void addNode(IndexNode node) {
      this.highChild = node;
      node.parent = this;
   }

   void attachNode(IndexNode node) {
      this.lowChild = node;
      node.parent = this;
   }

   boolean isFirstChild(Object child) {
      return !this.blocks.isEmpty() && this.blocks.firstElement() == child;
   }

   boolean isLastChild(Object child) {
      return !this.blocks.isEmpty() && this.blocks.lastElement() == child;
   }

   /** The number of blocks whose first key is not after the key. */
   private int indexOf(Key key) {
      int lo = 0;
      int hi = this.blocks.size();
      while(lo < hi) {
         int mid = (lo + hi) >>> 1;
         Key first = ((SortBlock)this.blocks.elementAt(mid)).firstKey();
         if (key == null || first == null || first.compareTo(key, this.flags) <= 0) {
            lo = mid + 1;
         } else {
            hi = mid;
         }
      }

      return lo;
   }

   /** The block the key goes in: the last one whose first key is not after it, else the first. */
   SortBlock findBlock(Key key) {
      int i = this.indexOf(key);
      return (SortBlock)this.blocks.elementAt(i == 0 ? 0 : i - 1);
   }
}
