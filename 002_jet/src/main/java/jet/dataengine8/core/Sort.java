/*
 * Keeps keys in sorted order in a chain of SortBlocks linked through next, indexed by a tree of
 * IndexNodes under root. add finds the block for a key and inserts it. When that block is full,
 * add splits it and rewires the index nodes, adding a level when isFull reports that the current
 * depth is at capacity. path holds the first block at index 0 with the index levels above it, and
 * its size drives isFull. Callers walk the sorted keys from firstBlock along next.
 */
package jet.dataengine8.core;

import java.util.Stack;

class Sort {
   /**
    * Element 0 is the first block; each new level is inserted at index 1, so the root stays on
    * top.
    */
   Stack path = new Stack();
   IndexNode root;
   /**
    * Number of blocks; grows by one per split.
    */
   int blockCount;
   /**
    * Passed unchanged to every block and index node.
    */
   boolean[] flags;

   Sort(boolean[] flags) {
      this.flags = flags;
   }

   void add(Key key) {
      // First key: one block under a new root, so path becomes [block, root].
      if (this.root == null) {
         SortBlock block = new SortBlock(this.flags);
         block.insert(key, 0);
         this.root = new IndexNode(this.flags);
         this.root.addBlock(block);
         this.path.push(block);
         this.path.push(this.root);
         ++this.blockCount;
      } else {
         // The root locates the block whose range holds the key.
         SortBlock destBlock = this.root.findBlock(key);
         if (!destBlock.isFull()) {
            destBlock.insert(key, destBlock.indexFor(key));
         } else {
            // full block: split it and insert the key into the half it belongs to
            int destIndex = destBlock.indexFor(key);
            SortBlock newBlock = destBlock.split();
            // 256 is the position boundary between the two halves: a key whose position would be
            // 300 goes into newBlock at 44, while one at position 10 stays in destBlock.
            if (destIndex < 256) {
               destBlock.insert(key, destIndex);
            } else {
               newBlock.insert(key, destIndex - 256);
            }

            IndexNode parentNode = destBlock.parent;
            // A parent with no low child simply takes the new block.
            if (parentNode.lowChild == null) {
               parentNode.attachBlock(newBlock);
            } else if (this.isFull()) {
               if (parentNode.isFirstChild((Object)destBlock)) {
                  newBlock = parentNode.attachBlock(newBlock);
               }

               SortBlock addBlock = parentNode.addBlock(newBlock);

               while(parentNode.next != null) {
                  parentNode = parentNode.next;
                  addBlock = parentNode.addBlock(parentNode.attachBlock(addBlock));
               }

               IndexNode newNode = new IndexNode(this.flags);
               newNode.addBlock(addBlock);
               newNode.attachBlock((SortBlock)parentNode.highChild);
               parentNode.addNode(newNode);
               this.path.insertElementAt(newNode, 1);
            } else {
               // Otherwise the new block stays at the existing depth. The rewiring chosen depends
               // on whether the parent's parent sits at path index 1, and then on whether the
               // parent's high child is a block.
               IndexNode upperNode = parentNode.getParent();
               if (this.path.indexOf(upperNode) == 1) {
                  if (parentNode.isLastChild((Object)destBlock)) {
                     newBlock = parentNode.attachBlock(newBlock);
                  }

                  // Overflow moves backwards through prev links, with each node taking one block
                  // and handing one on.
                  while(parentNode.prev != null) {
                     parentNode = parentNode.prev;
                     newBlock = parentNode.attachBlock(parentNode.addBlock(newBlock));
                  }

                  IndexNode grandNode = parentNode.parent;
                  if (grandNode.lowChild instanceof SortBlock) {
                     IndexNode newNode = new IndexNode(this.flags);
                     newNode.addBlock(newBlock);
                     newNode.attachBlock((SortBlock)grandNode.lowChild);
                     grandNode.attachNode(newNode);
                     IndexNode highNode = (IndexNode)grandNode.highChild;
                     // New index nodes are spliced into the prev/next chain of their level.
                     newNode.next = highNode;
                     highNode.prev = newNode;
                  } else {
                     IndexNode prevNode = grandNode.prev;
                     IndexNode newNode = new IndexNode(this.flags);
                     newNode.addBlock(newBlock);
                     newNode.attachBlock((SortBlock)prevNode.highChild);
                     prevNode.addNode(newNode);
                     IndexNode nextNode = (IndexNode)prevNode.next.lowChild;
                     newNode.next = nextNode;
                     nextNode.prev = newNode;
                  }
               } else if (!(parentNode.highChild instanceof IndexNode)) {
                  if (parentNode.isFirstChild((Object)destBlock)) {
                     newBlock = parentNode.attachBlock(newBlock);
                  }

                  SortBlock addBlock = parentNode.addBlock(newBlock);

                  while(parentNode.next.lowChild instanceof SortBlock) {
                     parentNode = parentNode.next;
                     if (!(parentNode.highChild instanceof SortBlock)) {
                        addBlock = parentNode.attachBlock(addBlock);
                        break;
                     }

                     addBlock = parentNode.addBlock(parentNode.attachBlock(addBlock));
                  }

                  IndexNode newNode = new IndexNode(this.flags);
                  newNode.addBlock(addBlock);
                  if (parentNode.highChild instanceof SortBlock) {
                     newNode.attachBlock((SortBlock)parentNode.highChild);
                     parentNode.addNode(newNode);
                     IndexNode nextNode = (IndexNode)parentNode.next.lowChild;
                     newNode.next = nextNode;
                     nextNode.prev = newNode;
                  } else {
                     newNode.attachBlock((SortBlock)parentNode.lowChild);
                     parentNode.attachNode(newNode);
                     IndexNode highNode = (IndexNode)parentNode.highChild;
                     newNode.next = highNode;
                     highNode.prev = newNode;
                  }
               } else {
                  IndexNode newNode = new IndexNode(this.flags);
                  newNode.addBlock((SortBlock)parentNode.lowChild);
                  newNode.attachBlock(newBlock);
                  parentNode.attachNode(newNode);
                  IndexNode highNode = (IndexNode)parentNode.highChild;
                  newNode.next = highNode;
                  highNode.prev = newNode;
               }
            }

            // Counted once per split, whichever branch ran.
            ++this.blockCount;
         }
      }

   }

   /**
    * Checks whether blockCount equals 2 to the power of path.size() minus one. With path [block,
    * root] the limit is 2, so a split made while two blocks exist counts as full; after a level is
    * added, path has three entries and the limit is 4.
    */
   boolean isFull() {
      int r = 1;
      int i = this.path.size();

      while(--i > 0) {
         r *= 2;
      }

      return this.blockCount == r;
   }

   /**
    * Valid only after the first add; callers check getRoot() first.
    */
   SortBlock firstBlock() {
      return (SortBlock)this.path.elementAt(0);
   }

   IndexNode getRoot() {
      return this.root;
   }
}
