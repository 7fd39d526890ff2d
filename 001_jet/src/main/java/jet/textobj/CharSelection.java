/*
 * Tracks a text range between two Crack positions and keeps each text holder's selection offsets
 * in step with it. A drag starts with select, which fixes the anchor. Each caret move then goes to
 * update, which grows, shrinks or flips the range and snaps edges to field bounds through
 * adjustFields. update then marks or unmarks only the changed span with markRange and repaints it
 * on the anchor's page. The empty flag gates most operations. remove deletes the covered leaves
 * after splitOnEdge cuts the boundary character objects, then merges the first paragraph's
 * leftovers into the last.
 */
package jet.textobj;

import jet.log.JRLogger;

class CharSelection
{
		/**
		 * The constructors order these with relationTo: a result of 0 keeps the argument order,
		 * any other result swaps the two points.
		 */
		Crack startCrack		= null;
        Crack endCrack			= null;

		// text kind
        int kind;

		// text block ref.
		CharBlock block				= null;
		String text;
		String name;

		/**
		 * Set only by select or by the first update call; cancel repaints through
		 * anchor.getPage(), so anchor must exist before cancel runs.
		 */
		private Crack anchor;			// original start
		/**
		 * update compares this with startCrack to tell whether the caret was last dragging the
		 * start edge or the end edge.
		 */
		private Crack last;			// last moved edge

		boolean empty 		= true;
		private TextobjHolder owner;
		// prefer to split on field edge
		private boolean preferEnd		= true;
		private boolean preferOwner 		= false;
		private static JRLogger log = JRLogger.getLogger(CharSelection.class.getName());

        public CharSelection(TextobjHolder holder) {
            owner = holder;
        }

        public CharSelection(TextobjHolder owner, Crack locmin, Crack locmax) {
			this.owner = owner;
			if(locmin.relationTo(locmax) == 0)
			{
        		startCrack = new Crack(locmin);
        		endCrack = new Crack(locmax);
			}
			else
			{
        		startCrack = new Crack(locmax);
        		endCrack = new Crack(locmin);
			}
			empty = false;
        }
        
   		public CharSelection(Crack locmin, Crack locmax, int nKind) {
			// With only one point given, the selection starts there, has no end, and takes its
			// owner from that point's holder.
			if(locmax == null || locmin == null)
			{
				if(locmin != null) startCrack = new Crack(locmin);
				else if(locmax != null) startCrack = new Crack(locmax);
				owner = startCrack.holder;
				endCrack = null;
			}
			else
			{
				owner = locmin.holder;
				if(locmin.relationTo(locmax) == 0)
				{
					startCrack = new Crack(locmin);
					endCrack = new Crack(locmax);
				}
				else
				{
					startCrack = new Crack(locmax);
					endCrack = new Crack(locmin);
				}
			}
			
			empty = false;
        	kind = nKind;
		}
		
		public void setOwner(TextobjHolder aHolder)
		{
			this.owner = aHolder;
		}

        /**
         * The anchor and the last-moved edge both sit at pt, and the selection stays empty until
         * update sees the caret leave the anchor.
         */
        void select(Crack pt)
		{
			startCrack = anchor = new Crack(pt);
			last = anchor;
			empty = true;
		}

        void update(Crack caret, boolean selectTruncate) {
			if(anchor == null) anchor = new Crack(caret);

			PageHolder page = anchor.getPage();

			if(empty)
			{
				// While empty, nothing happens until caret.relationTo(anchor) stops returning 2.
				if(caret.relationTo(anchor) == 2) return;
				empty = false;
				// select new selection
				if(caret.relationTo(anchor) == 0)
				{
					startCrack = new Crack(caret);
					endCrack = new Crack(anchor);
					if(adjustFields(true, true, preferOwner))
						if(caret instanceof Caret) ((Caret)caret).moveTo(startCrack);
					last = startCrack;
				}
				else
				{
					startCrack = new Crack(anchor);
					endCrack = new Crack(caret);
					if(adjustFields(true, true, preferEnd))
						if(caret instanceof Caret) ((Caret)caret).moveTo(endCrack);
					last = endCrack;
				}
				markRange(startCrack, endCrack, true);
				page.paintBetween(startCrack, endCrack);
			}
			else
			{
				if(caret.relationTo(last) == 2) return;
				// Returning the caret to the anchor collapses the selection and parks the caret on
				// the anchor.
				if(caret.relationTo(anchor) == 2)
				{
					cancel();
		        	if(caret instanceof Caret) ((Caret)caret).moveTo(anchor);
					return;
				}
				if(caret.relationTo(startCrack) == 0)
				{
					// The start edge is being dragged further out, so only the new span between
					// the new start and the old start is marked.
					if(last.relationTo(startCrack) == 2)
					{
						Crack tmp = startCrack;
						startCrack = new Crack(caret);
						if(adjustFields(true, false, preferOwner))
							if(caret instanceof Caret) ((Caret)caret).moveTo(startCrack);
						markRange(startCrack, tmp, true);
						page.paintBetween(startCrack, tmp);
					}
					else
					{
						// The end edge was being dragged past the start, so the selection flips:
						// the old range is unmarked, the old start becomes the end, and the caret
						// becomes the start.
						markRange(startCrack, endCrack, false);
						page.paintBetween(startCrack, endCrack);
						endCrack = startCrack;
						startCrack = new Crack(caret);
						if(adjustFields(true, false, preferOwner))
							if(caret instanceof Caret) ((Caret)caret).moveTo(startCrack);
						markRange(startCrack, endCrack, true);
						page.paintBetween(startCrack, endCrack);
					}
					last = startCrack;
				}
				else if(caret.relationTo(endCrack) == 0)
				{
					if(last.relationTo(startCrack) == 2)
					{
						// With selectTruncate, a move is ignored while the caret sits inside the
						// field that owns the character at the start edge, so that field is not
						// cut.
						if(selectTruncate == true && caret.insideField() && 
									  caret.getLeftCharPointTemp().getObj().getFldOwner() == 
									  startCrack.getRightCharPointTemp().getObj().getFldOwner() )
							return;
						Crack tmp = startCrack;
						startCrack = new Crack(caret);
						if(adjustFields(true, false, preferEnd))
							if(caret instanceof Caret) ((Caret)caret).moveTo(startCrack);
						// Shrinking from the start unmarks the span from the old start to the new
						// one. Because preferEnd is true, a start inside a field is pushed past
						// the field's end, dropping that field.
						markRange(tmp, startCrack, false);
						page.paintBetween(tmp, startCrack);
						last = startCrack;
					}
					else
					{
						if(selectTruncate == true && caret.insideField() && 
									  caret.getRightCharPointTemp().getObj().getFldOwner() == 
									  endCrack.getLeftCharPointTemp().getObj().getFldOwner() )
							return;
						// The copy keeps the old end position. The new end snaps to its field's
						// start (preferOwner is false), and the span from the new end to the old
						// end is unmarked.
						Crack tmp = new Crack(endCrack);
						endCrack = new Crack(caret);
						if(adjustFields(false, true, preferOwner))
							if(caret instanceof Caret) ((Caret)caret).moveTo(endCrack);
						markRange(endCrack, tmp, false);
						page.paintBetween(endCrack, tmp);
						last = endCrack;
					}
				}
				else
				{
					if(last.relationTo(startCrack) == 2)
					{
						// The start edge was being dragged past the end, so the selection flips
						// the other way: the old end becomes the start and the caret becomes the
						// end.
						markRange(startCrack, endCrack, false);
						page.paintBetween(startCrack, endCrack);
						startCrack = endCrack;
						endCrack = new Crack(caret);
						if(adjustFields(false, true, preferEnd))
							if(caret instanceof Caret) ((Caret)caret).moveTo(endCrack);
						markRange(startCrack, endCrack, true);
						page.paintBetween(startCrack, endCrack);
					}
					else
					{
						Crack tmp = endCrack;
						endCrack = new Crack(caret);
						if(adjustFields(false, true, preferEnd))
							if(caret instanceof Caret) ((Caret)caret).moveTo(endCrack);
						markRange(tmp, endCrack, true);
						page.paintBetween(tmp, endCrack);
					}
					last = endCrack;
				}
				// Edges that meet after any move cancel the selection.
				if(startCrack.relationTo(endCrack) == 2)
				{
					cancel();
		        	if(caret instanceof Caret) ((Caret)caret).moveTo(anchor);
				}
			}
        }

		/**
		 * Moving both edges snaps start to its field's start and end to its field's end, so whole
		 * fields are included. Moving a single edge snaps it according to bOuter. Returns true
		 * only if an edge was inside a field, which tells callers to move the caret onto the
		 * snapped edge.
		 */
		private boolean adjustFields(boolean changeStart, boolean changeEnd, boolean bOuter)
		{
			boolean res = false;
			if(changeStart && changeEnd)
			{
				if(startCrack.insideField())
				{
					startCrack.moveToFieldStart();
					res = true;
				}
				if(endCrack.insideField())
				{
					endCrack.moveToFieldEnd();
					res = true;
				}
			}
			else if(changeStart)
			{
				if(startCrack.insideField() == false) return false;
				res = true;
				if(bOuter) 	startCrack.moveToFieldEnd();
				else		startCrack.moveToFieldStart();
			}
			else if(changeEnd)
			{
				if(endCrack.insideField() == false) return false;
				res = true;
				if(bOuter) 	endCrack.moveToFieldEnd();
				else		endCrack.moveToFieldStart();
			}
			return res;
		}

		// update chr objs select length
		void markRange(Crack min, Crack max, boolean flag) {

			CharPoint endobj = max.getRightCharPointTemp();
			if(endobj == null) return;
			TextHolder obj = min.getRightHolder();
			TextHolder maxobj = max.getRightHolder();

			int start, len;
			while(obj != null)
			{
				if(obj == min.getRightHolder())
					start = min.getRightCharPointTemp().getObjPos();
				else
					start = obj.startPos;
				
				if(obj == maxobj)
				{
					// An end point at the very start of the last holder covers none of it.
					if(endobj.getObjPos() == obj.startPos) break;
					if(endobj.getObjPos() < obj.getEndPos())
						len = endobj.getObjPos() - start;
					else
						len = obj.getEndPos() - start;
				}
				else
					len = obj.chrSize - (start - obj.startPos);

				if(flag)
				{
					if(obj.selected)
					{
						// Union example: selectionStart=2, length 3 (2..5) plus start=4, len=4
						// reaches 8, so length becomes 3+(8-5)=6, covering 2..8.
						if(start < obj.selectionStart)
						{
							obj.selectionLength += (obj.selectionStart - start);
							obj.selectionStart = start;
						}
						else if(start == obj.selectionStart)
						{
							obj.selectionLength += len;
						}
						else
						{
		            		obj.selectionLength += (start + len) - (obj.selectionStart + obj.selectionLength);
		        		}
		        		if(obj.selectionLength > obj.chrSize) obj.selectionLength = obj.chrSize;
			        }
					else
					{
    		        	obj.selectionStart = start;
	        		    obj.selectionLength = len;
		        	}
					obj.selected = true;
				}
				else
				{
					if(obj.selected)
					{
						// Subtraction example: selectionStart=2, length 5 (2..7) minus start=0,
						// len=4 trims the head, giving selectionStart=4 and length 3.
						if(start <= obj.selectionStart && start + len >= obj.selectionStart + obj.selectionLength)
							obj.selected = false;
						else if(start <= obj.selectionStart && start + len < obj.selectionStart + obj.selectionLength)
						{
							obj.selectionLength = (obj.selectionStart + obj.selectionLength) - (start + len);
							obj.selectionStart = start + len;
						}
						else if(start >= obj.selectionStart && start + len >= obj.selectionStart + obj.selectionLength)
							obj.selectionLength = start - obj.selectionStart;
					}
				}

				if(obj == maxobj) break;
				obj = obj.getNextHolder();
			}
		}

		/**
		 * Returns null unless the selection is non-empty and start comes before end by relationTo.
		 */
		CharBlock buildBlock()
	    {
	        if(!isValid()) return null;
            CharBlock b = new CharBlock(this);
	        b.build(this);
	        return b;
	    }

	    // mark the current range as selected
	    void commit() {
            if(empty) return;

            // Both edges are clamped into text and the end is widened over a trailing field before
            // the range is marked.
            startCrack.clampToText();
            endCrack.clampToText();
            if(endCrack.insideField())
            	endCrack.moveToFieldEnd();
    	    markRange(startCrack, endCrack, true);
	    }

        /**
         * Returns false if nothing was selected; otherwise deletes the covered content and leaves
         * the selection empty.
         */
        boolean clear() {
            if(empty) return false;
            remove();
		   	empty = true;
            return true;
        }

        void remove() {

        	splitOnEdge();
        	
            // par2 is the paragraph of the last covered character, or the following paragraph when
            // that character is itself a paragraph object.
            ParObj par1 = startCrack.getParObj();
            ParObj par2 = endCrack.getPrevChar().getParObj();
          
            CharPoint endobj = endCrack.getLeftCharPointTemp();
            if(endobj == null) return;

            if(Obj.isPar(endobj.getObj()))
                par2 = (ParObj)par2.getNext();

            Obj obj1 = startCrack.getRightCharPointTemp().getObj();
            Obj obj2 = endobj.getObj();

            while(true) {
                // The next leaf is captured before obj1 is detached, and each removed leaf's field
                // destination is dropped from the story.
                Obj nextobj = obj1.getNextLeaf();
                FieldDest fldowner = obj1.getFldOwner();
                ((ParObj)obj1.getOwner()).remove(obj1, true);
                if(fldowner != null)
                	owner.story.removeFieldDest(fldowner);
                if(obj1 == obj2) break;
                obj1 = nextobj;
            }

            // move the remaining content of the first paragraph into the last one
            if(!par1.isEmpty() && par2 != null && par1 != par2) {
                // Going from the last part to the first while inserting each at par2's head keeps
                // the parts in their original order.
                int i = par1.size() - 1;
                while(i >= 0) {
                    Obj o = (Obj)par1.parts.objAt(i);
                    par2.insert(o, par2.getHead());
                    i--;
                }
                ((DLLBufable)par1.getOwner()).remove(par1, true);
            }
        }
        
        /**
         * Cuts the character objects at both edges so that whole objects line up with the
         * selection. Returns whether a split happened, and false if either edge has no character
         * point.
         */
        public boolean splitOnEdge() {
        	boolean doSplit = false;
        	
            CharPoint endobj = endCrack.getLeftCharPointTemp();
            if(endobj == null) return false;

        	Obj obj = endobj.getObj();
        	if(obj instanceof ChrObj)
        	{
        		ChrObj chrobj = (ChrObj)obj;
        		if(chrobj.getHead() instanceof CharsObj)
        		{
        			if(((CharsObj)chrobj.getHead()).getTextSize() > endobj.getObjPos())
					{
        				// Splitting after the end character keeps that character in the left
        				// piece, which remove deletes. No split is made when the end is already
        				// the object's last character.
        				chrobj.split(endobj.getObjPos() + 1);
						doSplit = true;
        			}
        		}
        	}

            CharPoint startobj = startCrack.getRightCharPointTemp();
            if(startobj == null) return false;

        	obj = startobj.getObj();
        	if(obj instanceof ChrObj)
        	{
        		ChrObj chrobj = (ChrObj)obj;
				chrobj.split(startobj.getObjPos());
				doSplit = true;
        	}
        	return doSplit;
        }
        
		boolean isValid() {
            return !empty && startCrack.relationTo(endCrack) == 0;
        }

        /**
         * Unmarks and repaints the range without touching the text.
         */
        void cancel() {
            if(empty) return;
            markRange(startCrack, endCrack, false);
            anchor.getPage().paintBetween(startCrack, endCrack);
			empty = true;
        }
        
        Crack startCopy() {
            return new Crack(startCrack);
        }

        Crack endCopy() {
            return new Crack(endCrack);
        }

        /**
         * Returns the paragraph before the one holding the start edge.
         */
        ParObj prevPar() {
            ParObj p = startCrack.getParObj();
            return (ParObj)p.getPrev();
        }

        /**
         * Returns the paragraph after the one holding the end edge.
         */
        ParObj nextPar() {
            ParObj p = endCrack.getParObj();
            return (ParObj)p.getNext();
        }

        // create a block for this selection
        void createBlock() {
            block = new CharBlock(this);
        }

        public void dump() {
            JRLogger logger = log;
        }

        @Override
        public String toString() {
            return "Selection: valid?" + !empty + ", startLoc:" + startCrack + " endLoc:" + endCrack;
        }
}
