/*
 * Holds one crosstab grid entry: a column header, a row header or a body cell (see the TYPE_
 * constants). Each entry has coordinates, spans, a background rectangle, an optional fill color
 * and an ordered list of DSCTField children. read fills it from a versioned binary stream, where
 * version 0 counts as the newest format. write always emits the newest layout, and length returns
 * the number of bytes write produces. Children point back to this grid through setParentGridInfo,
 * which read, add, setChild and resetChild all call, and the header queries look only at the first
 * child and its template properties.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.util.VersionControlable;

public class CTGridInfo
{
	//type value definition
	public static final int TYPE_COL_HEADER=1;
	public static final int TYPE_ROW_HEADER=2;
	public static final int TYPE_CELL=3;


	public int type;
	public int xCoord;
	public int yCoord;

	public Color fillColor;

	public Rectangle bgRect;

	/**
	 * Holds DSCTField entries. write and length skip null slots, and a null at index 0 makes write
	 * store zero children.
	 */
	private Vector children;

	private int colSpan;

	private int rowSpan;

    private boolean expanded;

    /**
     * -1 means resetChild is starting a new round; any other value is the child count captured at
     * that round's first call.
     */
    private int childLimit=-1;

    private boolean selected;

    //Only work in html engine
    private boolean forDhtml;

	/**
	 * Carried over by duplicate but neither read nor written by the stream methods.
	 */
	private boolean emptyAggGrid =false;

	/**
	 * Must be set before read unless setForDhtml(true) was called, because read hands every loaded
	 * field to this crosstab.
	 */
	private DSCrossTab parentCrosstab;


	public CTGridInfo() {
		children = new Vector();
		colSpan = 1;
		rowSpan = 1;

		// Used by isExpanded whenever no DB-header template property overrides it; this class has
		// no setter for it.
		expanded = true;
	}

	/**
	 * Copies type, coordinates, spans, the empty-aggregate flag and the fill color reference. The
	 * same DSCTField objects are moved onto the copy through setChild rather than cloned, so those
	 * fields then report the copy as their parent. bgRect, parentCrosstab, forDhtml and the
	 * expanded flag are not carried over.
	 */
	public CTGridInfo duplicate() {
		CTGridInfo a = new CTGridInfo();
		a.fillColor = fillColor;
		a.type = this.type;
		a.xCoord = this.xCoord;
		a.yCoord = this.yCoord;
		a.colSpan = this.colSpan;
		a.rowSpan = this.rowSpan;
		a.emptyAggGrid = this.emptyAggGrid;
	  	Vector v = new Vector();
	  	Vector x = (Vector) children;
	  	a.setChildList(v);
	  	int xs=x.size();
	  	for (int i = 0; i < xs; i++) {
			DSCTField field = (DSCTField) x.get(i);
			a.setChild(i, (DSCTField)(field));
		}
		return a;
	}

	/*
	 * to read this class info from DataInput(file data).
	 */
	protected void read(DataInput dataIn, DSDataStreamable streamObject)
		throws IOException, JRStopEngineException {

		// The stream must implement VersionControlable or this cast fails; version 0 takes every
		// newest-format branch below.
		int version = ((VersionControlable)dataIn).getVersion();

		int childCount = 0;
		// From 262176 on, spans and child count are shorts; from 262145 on they are ints; older
		// streams carry neither, so the spans stay 1 and no children are read.
		if (version >= 262176 || version == 0) {
			this.colSpan = dataIn.readShort();
			this.rowSpan = dataIn.readShort();
			childCount = dataIn.readShort();
		}
		else {
			if (version >= 262145 || version == 0) {
				this.colSpan = dataIn.readInt();
				this.rowSpan = dataIn.readInt();
				childCount = dataIn.readInt();
			}
		}

		if (version >= 262145 || version == 0) {
			if (childCount > 0) {
				children = new Vector(childCount);
				for (int i = 0; i < childCount; i++) {
					DSCTField field = new DSCTField();
					//skip the stored field length
					if (version >= 131097 || version == 0){
						// The per-field length prefix is read and discarded; field.read then
						// consumes the field body itself.
						int length =dataIn.readInt();
					}else{
						int length =(int)dataIn.readShort();
					}
					field.read(dataIn, streamObject);
					field.setParentGridInfo(this);
					if(!forDhtml){
						//Outside dhtml rendering, register the field with the parent crosstab.
						parentCrosstab.add(field);
					}
					children.addElement(field);
				}
			}
			else {
				children = new Vector();
			}
		}

		if (version >= 262176 || version == 0) {
			type = dataIn.readShort();
		}
		else {
			if (version >= 9 || version == 0) {
				type = dataIn.readInt();
			}
		}

		if (version >= 9 || version == 0) {
			this.xCoord = dataIn.readInt();
			this.yCoord = dataIn.readInt();
	 	}

		// Older streams are rescaled by 5760/65535 and rounded, e.g. a stored 32768 becomes
		// round(2880.04) = 2880 and 65535 becomes 5760.
		if (version >= 131087 || version == 0) {
			bgRect = new Rectangle(dataIn.readInt(), dataIn.readInt(),
					dataIn.readInt(), dataIn.readInt());
		}
		else {
			//older versions store the rectangle in another unit, convert it
			bgRect = new Rectangle((int) Math
					.round(((double) dataIn.readInt() * 5760D) / 65535D),
					(int) Math.round(((double) dataIn.readInt() * 5760D) / 65535D),
					(int) Math.round(((double) dataIn.readInt() * 5760D) / 65535D),
					(int) Math.round(((double) dataIn.readInt() * 5760D) / 65535D));
		}

		// The color comes back as a packed RGB int, and Color(int) ignores the top byte, so the
		// result is always opaque.
		boolean hasFillColor = dataIn.readBoolean();
		if (hasFillColor) {
			fillColor = new Color(dataIn.readInt());
		}
	}

	/*
	 * save this object to dataOutput.
	 */
	protected void write(DataOutput dataOut) throws IOException {
		int childCount;

		dataOut.writeShort(this.colSpan);
		dataOut.writeShort(this.rowSpan);

        childCount = children.size();

        // A null first slot is treated as an empty list, so no field bytes follow the zero count.
        if(childCount> 0 && (children.get(0))==null){
        	childCount=0;
        }

		dataOut.writeShort(childCount);
		for (int i = 0; i < childCount; i++) {
		    DSCTField field = (DSCTField) children.get(i);

			if(field != null){
				field.write(dataOut);
			 }
		}


		dataOut.writeShort(this.type);

        dataOut.writeInt(this.xCoord);
        dataOut.writeInt(this.yCoord);

		dataOut.writeInt(this.bgRect.x);
		dataOut.writeInt(this.bgRect.y);
		dataOut.writeInt(this.bgRect.width);
		dataOut.writeInt(this.bgRect.height);

		boolean hasFillColor = (fillColor != null);
		dataOut.writeBoolean(hasFillColor);
		if (hasFillColor) {
	        // save the line color as RGB.
	        int rgb_color = fillColor.getRed() << 16 | fillColor.getGreen()
	                << 8 | fillColor.getBlue();
	        // Alpha is forced to 255, so any transparency is dropped; red (255,0,0) is written as
	        // 0xFFFF0000.
	        rgb_color = rgb_color | 0xff000000;
	        dataOut.writeInt(rgb_color);
		}
	}

	/**
	 * Must match write byte for byte: 25 + 8 = 33 fixed bytes, plus 4 when a color is present,
	 * plus each non-null child's own length.
	 */
	int length() {
		int result = 25; //colspan, rowspan, childcount, type (2 each), bgrect (4 int), fill color flag (1)

		result += 2 * 4;//xcoord,ycoord

		if (fillColor != null) {
			result += 4;
		}

		int childCount = children.size();
		for (int i = 0; i < childCount; i++) {
			if (children.get(i) != null) {
				result += ((DSCTField) children.get(i)).length();
			}
		}
		return result;
	}

	public Vector getChildren() {
		return children;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
	
	public int getRowSpan() {
		return rowSpan;
	}
	
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	/**
	 * For a row or column header whose first child is a DB field, the template's isExpandData
	 * property takes precedence over the expanded flag.
	 */
	public boolean isExpanded() {
		//for db headers, use the isExpandData property if it is set
		if((type == TYPE_COL_HEADER || type == TYPE_ROW_HEADER) && children.size()!=0){
			DSCTField field=(DSCTField) children.get(0);
			if(field.isDBField()){
				JetBoolean myExpand=(JetBoolean)field.getTemplate().getPropertyByName("isExpandData");
				if(myExpand!=null)
					return myExpand.get();
			}
		}
    	return expanded;

	}

	//return if the header can be expanded
	public boolean canExpanded(){
		//need expand must use expandData property,not by isExpanData
		if((type == TYPE_COL_HEADER || type == TYPE_ROW_HEADER) && children.size()!=0){
			DSCTField field=(DSCTField) children.get(0);
			if(field.isDBField()){
				JetBoolean myExpand=(JetBoolean)field.getTemplate().getPropertyByName("ExpandData");
				if(myExpand!=null)
					return myExpand.get();
			}
		}
    	// Body cells, empty headers and headers without a DB field or an ExpandData property
    	// report false.
    	return false;

	}


	public void setChildList(Vector childrenList){
		this.children = childrenList;
	}

	public boolean isDbHeader(){
		if((type == TYPE_COL_HEADER || type == TYPE_ROW_HEADER)&& children.size()!=0){
			if(((DSCTField)children.get(0)).isDBField()){
				return true;
			}
		}
		return false;
	}

	public void add(DSCTField childField) {
		children.addElement(childField);
		childField.setParentGridInfo(this);
	}

	/**
	 * An index past the end appends instead of padding, e.g. with 2 children setChild(5, f) puts f
	 * at position 2; otherwise the slot at index is replaced.
	 */
	public void setChild(int index, DSCTField childField) {

		int childCount =children.size();

        if(childCount ==0 || childCount< (index+1)){
			children.add(childField);
		}else{
			children.set(index,childField);
		}

		childField.setParentGridInfo(this);
	}


	/**
	 * Replaces the children one call at a time. With 3 existing children, the first call clears
	 * the list, adds the field and sets childLimit to 3. The next two calls append. The last of
	 * them sees a count of 2, equal to 3-1, and resets childLimit to -1, so the following call
	 * clears the list again.
	 */
	public void resetChild(DSCTField childField){
		int childCount =children.size();

		if(childLimit == -1){//first time
			children.clear();
			children.addElement(childField);
		}else if(childCount< childLimit){
			children.addElement(childField);
		}


		//set reset childCount
		if(childCount!=0 && childCount >= childLimit){
			childLimit=childCount;
		}

		//set reset limit -1 ,stop setting child
		if(childCount == childLimit-1){
			childLimit =-1;
		}

		childField.setParentGridInfo(this);
	}

	public DSCrossTab getParentCrosstab() {
		return parentCrosstab;
	}

	public void setParentCrosstab(DSCrossTab parentCrosstab) {
		this.parentCrosstab = parentCrosstab;
	}

	public void setForDhtml(boolean forDhtml) {
		this.forDhtml = forDhtml;
	}

	public boolean isEmptyAggGrid() {
		return emptyAggGrid;
	}

	public void setEmptyAggGrid(boolean emptyAggGrid) {
		this.emptyAggGrid = emptyAggGrid;
	}

}
