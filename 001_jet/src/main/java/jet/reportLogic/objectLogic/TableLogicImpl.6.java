package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;

/**
 * Table layout changes: inline panels as columns, and switching group layout between header rows
 * and group columns.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	
	@Override
	public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable rowObj, int rowIndex, int refXIdx, boolean needInit, int lastOffset)
	{
		JetRptTableRowObject rowObject=getChangeByBL(table,rowObj, rowIndex,refXIdx,needInit,lastOffset);
		rowObject.setInline(true);
		JetRptTableColumn column=getBLQualifyName(table,rowIndex,needInit,table.getDefaultColumnWidth());
		int colIndex=table.getColumnIndex(column);
		// Runs after the column is inserted. Example: a new column at 2 in a 5-column table moves
		// panels that referred to columns 2..4 to 3..5.
		getAllRows(table, colIndex, table.getColumNum()-1, 1);
		// Set after the shift, so the new panel's own reference is not bumped by it.
		rowObject.setRefXIndex(colIndex);
		//处理新置入行对象与相邻行的信息的合并
		Tabular mgr = table.getTabular();
		if (mgr != null) {
			getColDesc(mgr, rowIndex, needInit);
			getLocationX(table, null);
		}
		
		Vector nrcs=this._access$200(rowObject);
		merge(nrcs);
		Vector columns=getInvisible(column);
		this._access$1202(table, columns);
		getOtherName(table, true);
		return rowObject;
	}

	private JetRptTableColumn exp1(JetRptNewTable table, JetRptTableRowObject rowObj, int refXIx)
	{//在表的指定位置插入内嵌面板对应的列
		boolean needInit=true;
		JetRptTableColumn column=getBLQualifyName(table,refXIx,needInit,table.getDefaultColumnWidth());
		int xIdx=table.getColumnIndex(column);
		getAllRows(table, xIdx, table.getColumNum()-1, 1);

		rowObj.setInline(true);
		rowObj.setRefXIndex(xIdx);	
		//处理新置入行对象与相邻行的信息的合并
		Tabular mgr = table.getTabular();
		if (mgr != null) {
			getColDesc(mgr, refXIx, needInit);
			getLocationX(table, null);
		}

		Vector nrcs=this._access$200(rowObj);
		merge(nrcs);

		Vector columns=getInvisible(column);
		this._access$1202(table, columns);
		return column;
	}

	private JetRptTableGroup exp2(JetContainable rowObj) 
	{//取第一个子级组
		Vector children=rowObj.getChildren();
		// A null child list counts as empty; the result is null when no child is a group.
		int size=children!=null?children.size():0;
		for(int i=0;(i<size);i++)
		{
			Object el=children.elementAt(i);
			if (el instanceof JetRptTableGroup)
				return ((JetRptTableGroup)el);
		}
		return null;
	}

	private JetRptTableRowObject exportToDHTML(JetRptNewTable table,JetContainable rowObj)
	{
		JetRptTableRowObject rowObject = null;
		Vector inLineObjs = new Vector();
		JetRptTableGroup tg=exp2(rowObj);
		if (tg!=null)
		{
			inLineObjs = getInLineHeaders(tg);
		}
		else
			inLineObjs.addAll(getGroupType((JetRptObject) rowObj));
		// Returns the last collected inline header, or null when none was found.
		if (inLineObjs.size() > 0)
		{
			rowObject = (JetRptTableRowObject) inLineObjs.elementAt(inLineObjs.size() - 1);
			return rowObject;
		}
		else if (new Vector().size() > 0)
		{
			Vector headers;
			if (rowObj instanceof JetRptNewTable)
				headers =  fieldType(rowObj, JetRptTableHeader.class, false);
			else
				headers = fieldType(rowObj, JetRptTableGroupHeader.class, false);
			rowObject = (JetRptTableRowObject) headers.elementAt(headers.size());
			if(rowObject != null)
				{
				 return rowObject;
				}
			else
			{
				return (JetRptTableRowObject) headers.elementAt(headers.size() - 1);
			}
		}
		return rowObject;
	}
	private Vector fieldType(JetContainable rowObj, Class cls, boolean isBapt) {

		Vector inLineHeaders = getInLineHeaders((JetRptObject) rowObj);
		Vector cls_Headers = new Vector();
		// With isBapt false, only headers whose direct parent is rowObj are kept.
		for (int j = 0; j < inLineHeaders.size(); j++) {
			JetRptObject inLineObj = (JetRptObject) inLineHeaders.elementAt(j);

			if (cls.isInstance(inLineObj)) {
				if (!isBapt) {

					if (inLineObj.getParent().equals(rowObj)) {

						cls_Headers.add(inLineObj);
					}
				}
				else {
					cls_Headers.add(inLineObj);
				}
			}

		}
		return cls_Headers;
	}
	private int format(Vector cells)
	{//最小列位置
		// Smallest starting column of the cells; -1 for an empty list.
		int min=-1;
		for(int i=0;i<cells.size();i++)
		{
			JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);
			if (min<0||cell.getXIndex()<min)
				min=cell.getXIndex();
		}
		return min;
	}
	private int func(Vector cells)
	{//最大结束列位置
		int max=-1;
		for(int i=0;i<cells.size();i++)
		{
			JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);
			// Last column the cell covers. Example: x=2 spanning 3 columns ends at 4. Empty input
			// yields -1.
			int idx=cell.getXIndex()+cell.getColNum()-1;
			if (max<0||idx>max)
				max=idx;
		}
		return max;
	}
	@Override
	public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable table, JetRptTableGroupColumn localGroupColumn)
	{//按列布局变成按行布局
		int idx=localGroupColumn.getBindGroupLevel();
		JetRptTableGroup tg=(JetRptTableGroup)table.getTableGroup(idx);
		Vector invisibles=tg.getHeaders();
		JetRptTableGroupHeader gh=null;
		for(int i=0;i<invisibles.size();i++)
		{
			JetRptTableGroupHeader header=(JetRptTableGroupHeader)invisibles.elementAt(i);
			if (!header.invisible.get())
				continue;
			Vector cell=table.getTableCells(header);
			int j=0;
			for(;j<cell.size();j++)
			{
				if (getObjectTemplate((JetRptTableCell)cell.elementAt(j)).size()>0)
					break;
			}
			// j reaching cell.size() means no cell of this invisible header holds a template
			// object.
			if (j==cell.size())
			{
				gh=header;
				break;
			}
		}
		// get runs while the old empty header is still present, and getIndentX handles it only
		// afterwards.
		JetRptTableGroupHeader nh=get(table,tg,localGroupColumn,invisibles);
		if (gh!=null)
		{
			getIndentX(table, gh);
		}
		Vector rows=new Vector();
		rows.add(nh);
		applyStyle(table, rows, false);
		getOrderForString(table, true);
		return nh;
	}
	
	private JetRptTableGroupHeader get(JetRptNewTable table,JetRptTableGroup tg,JetRptTableGroupColumn jrtgc, Vector invisibles)
	{
		Vector rows=table.getAllRows();
		int sIndex=-1,eIndex=-1;
		
		if (invisibles.size()>0)
		{
			sIndex=rows.indexOf(invisibles.elementAt(0));
			if (invisibles.size()==1)
				eIndex=sIndex;
			else
				eIndex=rows.indexOf(invisibles.elementAt(invisibles.size()-1));
		}
		Vector tgs=getGroupType(table);
		int tsIndex=-1,teIndex=-1;
		if (tgs.size()>0)
		{
			tsIndex=rows.indexOf(tgs.elementAt(0));
			if (tgs.size()==1)
				teIndex=tsIndex;
			else
				teIndex=rows.indexOf(tgs.elementAt(tgs.size()-1));			
		}
		
		Vector columns=getInvisible(jrtgc);
		Vector tl=new Vector();
		Vector tr=new Vector();
		Hashtable props=new Hashtable();
		for(int i=0;i<columns.size();i++)
		{
			JetRptTableCell cell=(JetRptTableCell)columns.elementAt(i);
			// Only cells one column wide are sorted, so contents of cells that also span other
			// columns stay where they are.
			if (cell.getColNum()>1)
				continue;
			if (invisibles.size()>0&&tgs.size()>0)
			{
				// A cell joins tr, whose contents move into the new header row, when its rows
				// overlap the span from the first group header to the last getGroupType row. Cells
				// lying wholly between the two blocks go to tl. Example: headers on rows 2-3 and
				// type rows on 6-7; a cell on rows 4-5 goes to tl, a cell on row 7 goes to tr.
				if (cell.getYIndex()<=teIndex&&cell.getYIndex()+cell.getRowNum()-1>=sIndex)
				{
					if (cell.getYIndex()>eIndex&&cell.getYIndex()+cell.getRowNum()-1<tsIndex)
						tl.addAll(cell.getChildren());
					else
						tr.addAll(cell.getChildren());
				}
				else
					tl.addAll(cell.getChildren());
			
			}
			else if (invisibles.size()>0)
			{
				if (cell.getYIndex()<=eIndex&&cell.getYIndex()+cell.getRowNum()-1>=sIndex)
					tr.addAll(cell.getChildren());
				else
					tl.addAll(cell.getChildren());
			}
			else if(tgs.size()>0)
			{
				if (!(cell.getYIndex()>teIndex||cell.getYIndex()+cell.getRowNum()-1<tsIndex))
					tr.addAll(cell.getChildren());
				else
					tl.addAll(cell.getChildren());
			}
			else
				tl.addAll(cell.getChildren());
			// Properties come only from the column's first cell. If that cell spans several
			// columns, the continue above skips this and props stays empty.
			if (i==0)
			{
				props=getActionStatus(cell);
			}
		}
		Vector header=tg.getHeaders();
		int hIdx=-1;
		if (header.size()>0)
			hIdx=table.getRowIndex((JetRptTableGroupHeader)header.elementAt(header.size()-1));
		else
		{
			hIdx=getGroupInfos(table,table.getTemplateInfo(), tg);
		}
		
		/** 得到新表格行对象 */
		JetRptTableRowObject rowObject = getBusinessLogic(table, tg, hIdx, 3, false, table.getDefaultRowHeight());
		
		// With several group columns, the whole column goes. The only group column is instead
		// hidden, and just the contents outside the header region are deleted.
		if (table.getTableGroupColumns(tg).size()>1)
			removeColumn(table,table.getColumnIndex(jrtgc));
		else
		{
			for(int i=0;i<tl.size();i++)
				basicComponentLogic.remove((JetObject)tl.elementAt(i));
			getInlinePanels(jrtgc.getInvisible(),"true", true);
		}		
		
		/***合并*/
		Vector headerCells = getJetRptFlyFormulaList(table,table.getRowIndex(rowObject));
		JetRptTableCell cell=table.getTableCell(merge(headerCells));
		// If merging yields no cell, the first cell of the new row receives the moved content.
		if (cell==null&&headerCells.size()>0)
			cell=(JetRptTableCell)headerCells.elementAt(0);
		if (cell!=null)
		{
			for(int i=0;i<tr.size();i++)
			{
				//内容转移
				Vector cs=new Vector();
				JetObject obj=basicComponentLogic.remove((JetObject)tr.elementAt(i));
				basicComponentLogic.add(cell, obj);
				if (obj instanceof JetRptParagraph)
					cs=_access$002((JetRptParagraph)obj);
				else
					cs.add(obj);
		         for(int cIdx=0;cIdx<cs.size();cIdx++)
		         {
		        	 Object jrc=cs.elementAt(cIdx);
		        	 // Moving into a header row sets DataEvaluationSetting to 1 on type-9 system
		        	 // fields, including those inside paragraphs. getAggFunc sets it back to 0
		        	 // when moving the other way.
		        	 if (jrc instanceof JetRptSystemField&&((JetRptSystemField)jrc).getFieldType()==9)
		        		 ((JetEnumeration)((JetRptSystemField)jrc).nameToProperty("DataEvaluationSetting")).set(new Integer(1));
		         }
			}
			dataInherit(tr,false);
			getRowIndex(cell,props);
		}
		
		return (JetRptTableGroupHeader)rowObject;
	}

	private Hashtable getActionStatus(JetRptTableCell cell) {
		Hashtable props=cell.getProperties();
		
		Enumeration ke=props.keys();
		while(ke.hasMoreElements())
		{
			String propName=(String)ke.nextElement();
			// Drops key properties, data-relative ones and three further named properties before
			// they are copied onto the target cell. Hashtable's keys() enumeration allows removal
			// during the loop.
			if (cell.isTableCellKeyProp(propName)||getAdvOption(cell.nameToProperty(propName))||
					propName.equals(PropertyNameConstant.getNameByID(1823))||
					propName.equals(PropertyNameConstant.getNameByID(912))||
					propName.equals(PropertyNameConstant.getNameByID(639))
				)
				props.remove(propName);
		}
		return props;
	}
	private boolean getAdvOption(JetProperty property) {
		boolean result=ObjectLogicFactory.getViewLogic().isDataRelative(property);
		return result;
	}
	@Override
	public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable table, JetRptTableGroupHeader localGroupHeader)
	{//按行布局->按列布局
		JetRptTableGroup tg=localGroupHeader.getTableGroup();
		Vector columns=table.getTableGroupColumns(tg);
		int tc=table.getTableHeaders().size();
		// Last row before the footers. Example: 10 rows and 1 footer give 8, and with 2 header
		// rows only rows 2..8 are checked.
		int l=table.getRowNum()-table.getTableFooters().size()-1;
		Vector ics=new Vector();
		for(int i=0;i<columns.size();i++)
		{
			JetRptTableGroupColumn column=(JetRptTableGroupColumn)columns.elementAt(i);
			if (column.isInvisible()==false)
				continue;
			Vector cells=table.getRelatedTableCells(column);
			int j=0;
			for(j=0;j<cells.size();j++)
			{
				JetRptTableCell cell=(JetRptTableCell)cells.elementAt(j);
				if (cell.getYIndex()<tc||cell.getYIndex()>l)//只检查表头和表尾之间的区域
					continue;
				if (getObjectTemplate(cell).size()>0)
					break;
			}
			if (j!=cells.size())//该区域有模板对象
				continue;
			ics.add(table.getColumnIndex(column));
			break;
		}
		// Takes the last group column of the group, so the group must already have at least one.
		int lIdx=table.getColumnIndex((JetRptTableColumn)columns.elementAt(columns.size()-1));
		
		JetRptTableGroupColumn tgcChangeLogic=getAggFunc(table, localGroupHeader, lIdx+1);
		if (ics.size()>0)
		{
			// The saved index lies left of the new column, which goes in after the last group
			// column. So the insertion just made does not shift it.
			removeColumn(table, (Integer)ics.get(0));
		}
		return tgcChangeLogic;
		
	}
	private JetRptTableGroupColumn getAggFunc(JetRptNewTable table,JetRptTableGroupHeader gh,int rIdx)
	{
		int rowIdx=table.getRowIndex(gh);
		Vector inHead=_access$200(gh);
		Vector children=new Vector();
		Hashtable props=new Hashtable();
		for(int i=0;i<inHead.size();i++)
		{
			JetRptTableCell jrtc=(JetRptTableCell)inHead.elementAt(i);
			children.addAll(jrtc.getChildren());
			if (i==0)
			{
				props=jrtc.getProperties();
				props.remove(PropertyNameConstant.getNameByID(1823));
				props.remove(PropertyNameConstant.getNameByID(912));
			}
		}
		JetRptTableGroup jrtg=(JetRptTableGroup)gh.getParent();
		JetRptTableGroupColumn columnLogic = (JetRptTableGroupColumn)getTable(table,jrtg,rIdx);
		Vector hds=jrtg.getHeaders();
		int fIdx=getAggFunction(table, jrtg,rowIdx,columnLogic);
		applyStyle(table, table.getTableCells(columnLogic));
		// hds was read before any removal. When this header is the group's only one, it is hidden
		// rather than removed.
		if (hds.size()==1)
		{
			getInlinePanels(gh.invisible,"true", true);
		}
		else
		{
			removeRow(table, rowIdx);
		}
		JetRptTableCell fcell=table.getTableCell(fIdx);
		if (fcell!=null)
		{
			int tIdx=fcell.getChildren().size();
			// Children are inserted in reverse at the fixed index tIdx, so they keep their order
			// after fcell's existing children. Example: with 2 existing children, C, B, A each go
			// in at 2, ending as …, A, B, C.
			for(int i=children.size()-1;i>=0;i--)
			{
				//可能是单一值，或为段落内容
				JetObject obj=basicComponentLogic.remove((JetObject)children.elementAt(i));
				basicComponentLogic.add(fcell,obj,tIdx);
				Vector cs=new Vector();
				if (obj instanceof JetRptParagraph)
					cs=_access$002((JetRptParagraph)obj);
				else
					cs.add(obj);
		         for(int cIdx=0;cIdx<cs.size();cIdx++)
		         {
		        	 Object jrc=cs.elementAt(cIdx);
		        	 if (jrc instanceof JetRptSystemField&&((JetRptSystemField)jrc).getFieldType()==9)
		        		 ((JetEnumeration)((JetRptSystemField)jrc).nameToProperty("DataEvaluationSetting")).set(new Integer(0));
		         }				
			}
			dataInherit(children, true);
			getRowIndex(fcell,props);
		}			
		return columnLogic;
	}
	private int getAggFunction(JetRptNewTable table,JetRptTableGroup tg,int lIdx,JetRptTableColumn column)
	{
		// Picks the last row the new group column covers: the detail row, the nested group's last
		// inline head or last header, or the row above this group's first footer.
		JetRptObject valueObject = getFieldName(tg);
		int rows1=lIdx,rows2=lIdx;
		Vector th=tg.getHeaders();
		int rIdx=0;
		if (valueObject instanceof JetRptTableDetail) {
			rIdx=table.getRowIndex((JetRptTableDetail)valueObject);
		}
		else if (valueObject instanceof JetRptTableGroup) {
			Vector inlineHeads=this.getIndentSize(valueObject,false);
			if (inlineHeads.size()>0)
			{
				JetRptTableRowObject rowObject = (JetRptTableRowObject) inlineHeads.elementAt(inlineHeads.size() - 1);
				rIdx=table.getRowIndex(rowObject);
			}
			else
			{
				rIdx=table.getRowIndex((JetRptTableRowObject)th.elementAt(th.size()-1));				
			}
		}
		else {
			Vector footer=tg.getFooters();
			if (footer.size()>0)
				rIdx=table.getRowIndex((JetRptTableRowObject) footer.elementAt(0))-1;
			else
				rIdx=table.getRowIndex((JetRptTableRowObject)th.elementAt(th.size()-1));
		}
		
		Vector values=new Vector();
		Vector cells=getJetRptFlyMeasureList(column);
		int cIdx=table.getColumnIndex(column);
		//首先确定位置
		for(int i=0;i<cells.size();i++)
		{
			JetRptTableCell cell1=(JetRptTableCell)cells.elementAt(i);
			JetRptTableCell cell=null;
			// Cells starting below rIdx are skipped. The rest are split at row lIdx, at row rIdx
			// and at the column edges so that only the part inside this column between those rows
			// is merged.
			if (cell1.getYIndex()+cell1.getRowNum()<rows1||cell1.getYIndex()>rIdx)
				continue;
			else
			{
				if (cell1.getYIndex()<rows1)
				{
					cell=getGridCellArray(table,cell1,rows1,true);
					if (cell==null)
						continue;
					if (cell.getYIndex()+cell.getRowNum()>rIdx)
					{
						getGridCellArray(table,cell,rIdx,true);
					}
				}
				else if (cell1.getYIndex()+cell1.getRowNum()-1>rIdx)
				{
					getGridCellArray(table,cell1,rIdx,true);
					cell=cell1;
				}
				else 
					cell=cell1;
			}
			if (cell.getXIndex()+cell.getColNum()-1>cIdx)
			{
				getGridCellArray(table,cell,cIdx+1,false);
			}
			if (cell.getXIndex()<cIdx)
			{
				cell=getGridCellArray(table,cell,cIdx,false);
			}
			if (cell!=null)
				values.add(cell);
		}
		return merge(values);
	}
	private void getAllPosterityComponentByClass(JetRptNewTable tab,int rows,boolean row)
	{
		if (row)
		{
			Vector cells=tab.getRelatedTableCells(tab.getTableRowObj(rows));
			for(int i=0;i<cells.size();i++)
			{
				JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);
				if (cell.getYIndex()!=rows)
					getGridCellArray(tab, cell, rows,row);
			}
		}
		else
		{
			Vector cells=tab.getRelatedTableCells(tab.getTableColumn(rows));
			for(int i=0;i<cells.size();i++)
			{
				JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);
				if (cell.getXIndex()!=rows)
					getGridCellArray(tab, cell, rows,row);
			}
		}
	}
	@Override
	public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table,
			JetRptTableRowObject curLocalRowObject) {
		// A null row object is returned unchanged.
		if (curLocalRowObject==null)
			return curLocalRowObject;
		if (curLocalRowObject.isInline()) 
		{
			Vector cells=_access$200(curLocalRowObject);
			Vector components=new Vector();
			Hashtable props=new Hashtable();
			for(int i=0;i<cells.size();i++)
			{
				components.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
				if (i==0)
					props=getActionStatus((JetRptTableCell)cells.elementAt(i));
			}
			// 删除column
	        removeColumn(table, curLocalRowObject.getRefXIndex());
			// Panels referring to columns right of the removed one move one to the left.
			getAllRows(table, curLocalRowObject.getRefXIndex()+1, table.getColumNum()-1,-1);
	
			curLocalRowObject.setInline(false);
			// -1 marks the row as no longer referring to a column.
			curLocalRowObject.setRefXIndex(-1);	
			int rowIdx=table.getRowIndex(curLocalRowObject);
			Tabular mgr = table.getTabular();
			if (mgr != null) 
			{
				getChildren(mgr,rowIdx,true);	
				getLocationX(table, null);
			}
			int targetRowIdx=this.merge(_access$200(curLocalRowObject));
			JetRptTableCell cell=table.getTableCell(targetRowIdx);
			if (cell!=null)
			{
				for(int i=0;i<components.size();i++)
				{
					basicComponentLogic.add(cell, (JetObject)components.elementAt(i));
				}
				//数据属性继承
				dataInherit(components, false);
				getRowIndex(cell,props);
			}

			_access$1300(table, getJetRptFlyFormulaList(table,table.getRowIndex(curLocalRowObject)));
		} 
		else 
		{
			int rowIdx=table.getRowIndex(curLocalRowObject);//保存行号
			// The new reference column is placed at the row's leftmost cell column.
			int col=format(this._access$200(curLocalRowObject));//第一个单元格位置，新增的列放在此位置
			Vector cells=_access$200(curLocalRowObject);
			Vector components=new Vector();
			Hashtable props=new Hashtable();
			for(int i=0;i<cells.size();i++)
			{
				components.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
				if (i==0)
				{
					props=((JetRptTableCell)cells.elementAt(i)).getProperties();
					props.remove(PropertyNameConstant.getNameByID(1823));
					props.remove(PropertyNameConstant.getNameByID(912));
				}
			}
			curLocalRowObject.setInline(true);			
			// Turning inline clears the suppression and invisibility flags and sets exportToDHTML
			// to "true".
			getInlinePanels(curLocalRowObject.suppressed, "false", true);
			getInlinePanels(curLocalRowObject.invisible, "false", true);
			getInlinePanels(curLocalRowObject.suppressedIfNoRecords, "false", true);
			getInlinePanels(curLocalRowObject.exportToDHTML, "true", true);

			getIndexInChildren(table, rowIdx);
			
			getLocationX(table, null);
			// The column is inserted only after the row's flags and layout are updated.
			exp1(table,curLocalRowObject, col);

			JetRptTableCell targetCell=null;
			Vector targetRows=this._access$200(curLocalRowObject);
			if (targetRows.size()>0)
				targetCell=(JetRptTableCell)targetRows.elementAt(0);
			if (targetCell!=null)
			{
				for(int i=0;i<components.size();i++)
					basicComponentLogic.add(targetCell, (JetObject)components.elementAt(i));
				dataInherit(components, true);
				getRowIndex(targetCell,props);
			}
			
		}
		getOrderForString(table, true);
		getOtherName(table,true);
		return curLocalRowObject;
	}
	@Override
	public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject rowObject) {
       /**
        * 必须确保设置了对象父节点
        */
        JetRptNewTable table = getTable(rowObject);
        // A row that is not inline is handed to getIndentX instead.
        if(!rowObject.isInline())
        {
        	return getIndentX(table, rowObject);
        }
        // The panel leaves its parent before its reference column is removed.
        JetRptTableGroupHeader header = (JetRptTableGroupHeader)basicComponentLogic.remove(rowObject);
            // 删除column
        removeColumn(table, rowObject.getRefXIndex());
	    getAllRows(table, rowObject.getRefXIndex()+1, table.getColumNum()-1,-1);
        return header;
	}
	private void getAllRows(JetRptNewTable table, int start, int end, int diff)
	{//调整指定列范围内内嵌面板的参考列位置
		
		Vector headers = table.getInlinePanels();
		for(int i=0;i<headers.size();i++)
		{
			JetRptTableGroupHeader header = (JetRptTableGroupHeader)headers.elementAt(i);
			int refXIndex = header.getRefXIndex();
			// Both ends are inclusive; diff is +1 after a column insert and -1 after a removal.
			if (refXIndex>=start&&refXIndex<=end)
				header.setRefXIndex(refXIndex+diff);
		}
	}
}
