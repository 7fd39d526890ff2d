package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{
    
	/**
	 * Order matters here. Titles are created, then moved next to their fields, and only then are
	 * hidden summaries filtered out and the band laid out. The footer path in invisible follows
	 * the same steps.
	 */
	private void insertGridColumn(TableInfo theTable , HeaderInfo theHeaderInfo , Vector theClmHeaders , Vector theGroupHeaders , Vector theDetailHeaders){

		Vector theDPFields = theHeaderInfo.getDisplayInfos();
		if(theDPFields == null || theDPFields.size() == 0) return;
		
		// 0. 通过BO/BL生成表格默认列
		isDataRelative(theTable,theDPFields);
		
		// 1. header中的Summary字段还原
		isInstance(theDPFields);
		
		Vector theInlineSummaries = insertGridRow(theHeaderInfo.getDisplayInfos());
		if(theTable.isHorizontal()){
			isAlignSummaryVertically(theTable , theHeaderInfo, theInlineSummaries,theGroupHeaders, theDetailHeaders);	
		}
		else{
			isChagneByFmtt(theTable , theHeaderInfo , theInlineSummaries,theClmHeaders , theGroupHeaders, theDetailHeaders);
		}
    }

    private Vector insertGridRow(Vector theDPFields){
    	
    	Vector theHeaderSummaries = new Vector();
    	
    	for(int i = 0; i < theDPFields.size(); i ++){	
    		DisplayFieldInfo theDPField = (DisplayFieldInfo)theDPFields.get(i);
			// Summaries whose column is hidden are dropped. Every other field is kept in its
			// original order, and an empty input gives an empty vector.
			if(theDPField.isSummary() && theDPField.getShowSummaryColumn() == 0)
    			;
    		else
    			theHeaderSummaries.add(theDPField);
    	}
    	
    	return theHeaderSummaries;
    }
    
    private void insertGroup(TableInfo theTable, HeaderInfo theGroupHeader, Vector theClmHeaders){
    	insertRow(theTable , theGroupHeader , theClmHeaders);
    }
    
    private void insertReplaceElement(TableInfo theTable, FooterInfo theReplaceElmBar, Vector theClmHeaders){
    	insertRow(theTable , theReplaceElmBar , theClmHeaders);
    }
    
	private void insertRow(TableInfo theTable , Object theSource , Vector theClmHeaders){
		HeaderInfo theThisHeader = null;
		FooterInfo theThisFooter = null;
		
		Vector theDPInfos = new Vector(0);
		boolean isHeader = true;
		if(theSource instanceof HeaderInfo)
		{
			theThisHeader = (HeaderInfo)theSource;	
			theDPInfos = insertGridRow(theThisHeader.getDisplayInfos());
		}	
		else if(theSource instanceof FooterInfo){
			theThisFooter = (FooterInfo)theSource;
			theDPInfos    = insertGridRow(theThisFooter.getDisplayInfos());
			isHeader = false;
		}
		else
			return;
		
		// This must run before new titles are added: it detaches each summary's previous title
		// from its parent, so the band does not keep both the old title and the new one.
		Vector theHeaderSummaries = intValue(theDPInfos);
		
		int iRowBaseLine = 0;
		int iColumnLine  = 0;
		
		int iColumnNum = theClmHeaders.size();
		for(int i = 0; i < theDPInfos.size(); i ++){
			DisplayFieldInfo theDPInfo = (DisplayFieldInfo)theDPInfos.get(i);
			if(theHeaderSummaries.contains(theDPInfo)){
				int iTndX = 0;
				int iTndW = theDPInfo.getWidth();
				int iTndH = theDPInfo.getHeight();
				DisplayFieldInfo theTndElm = new DisplayFieldInfo(null,null, theDPInfo.getDisplayName(),null,iTndW,iTndH,iTndX,iRowBaseLine);
				theTndElm.setFieldType(9);
				
				// 字体属性
				Hashtable theTableProp = isKeepOthers(theDPInfo);
				theTndElm.setProperties(theTableProp);
				theTndElm.setProperty("LogicColumn", "2");
				
				if(isHeader)
					theThisHeader.addDisplayInfo(theTndElm);
				else
					theThisFooter.addDisplayInfo(theTndElm);
				theDPInfo.setTitle(theTndElm);
				iColumnLine = iTndX + iTndW;
				theDPInfo.setX(iColumnLine);
				theDPInfo.setY(iRowBaseLine);
				iRowBaseLine += iTndH;
				
				// After this, iColumnLine is twice the width of the last summary only, not the
				// widest row. For example, a last field 1000 wide gives 2000, which horizontal
				// tables use as the band height.
				iColumnLine += iTndW;
				
				// In horizontal tables the title and its field share one column index, and each
				// summary takes the next column. Otherwise every summary reuses the same pair of
				// columns, with the title at the current column count and the field in the column
				// after it.
				if(theTable.isHorizontal()){
					theTndElm.setRefClmIndex(iColumnNum);
					theDPInfo.setRefClmIndex(iColumnNum);			
				}
				else{
					theTndElm.setRefClmIndex(iColumnNum);	
					theDPInfo.setRefClmIndex(iColumnNum + 1);
				}
				
				if(theTable.isHorizontal()){
					iColumnNum ++;
				}
			}
		}
		
		// The height is left unchanged when no summary was laid out.
		if(theTable.isHorizontal()){
			if(iColumnLine != 0){
				if(isHeader)
					theThisHeader.setHeight(iColumnLine);
				else
					theThisFooter.setHeight(iColumnLine);
			}
		}
		else{
			if(iRowBaseLine != 0){
				if(isHeader)
					theThisHeader.setHeight(iRowBaseLine);
				else
					theThisFooter.setHeight(iRowBaseLine);
			}
		}
		
		if(isHeader)
			isInstance(theThisHeader.getDisplayInfos());
		else
			isInstance(theThisFooter.getDisplayInfos());
	}
	
	private Vector intValue(Vector _theMember){
		Vector theSummaryObj = new Vector(0);
		for(int i = 0; i < _theMember.size(); i ++){
			DisplayFieldInfo theDisplayFi = (DisplayFieldInfo)_theMember.get(i);
			if(theDisplayFi.isSummary())
			{
				if(theDisplayFi.getTitle() != null){
					Object theParent = theDisplayFi.getParent();
					if(theParent instanceof HeaderInfo){
						HeaderInfo theParentHeader = (HeaderInfo)theParent;
						theParentHeader.removeDisplayInfo(theDisplayFi.getTitle());
					}
					else if(theParent instanceof FooterInfo){
						FooterInfo theParentFooter = (FooterInfo)theParent;
						theParentFooter.removeDisplayInfo(theDisplayFi.getTitle());
					}
					else if(theParent instanceof DetailInfo){
						DetailInfo theParentDetail = (DetailInfo)theParent;
						theParentDetail.removeDisplayInfo(theDisplayFi.getTitle());
					}
				}
				
				theSummaryObj.add(theDisplayFi);
			}
		}
		return theSummaryObj;
	}	

	private void invisible(TableInfo theTable , FooterInfo theFooter , Vector theClmHeaders , Vector theGroupHeaders , Vector theDetailHeaders){
		//0. Summary部分的横向排版，并且动态生成表
		Vector theDPFields = theFooter.getDisplayInfos();
		if(theDPFields == null || theDPFields.size() == 0) return;
		
		// 0. 通过BO/BL生成表格默认列
		isDataRelative(theTable,theDPFields);
		
		// 1. footer中的Summary字段还原
		isInstance(theDPFields);
		
		Vector theInlineSummaries = insertGridRow(theFooter.getDisplayInfos());
		if(theTable.isHorizontal()){
			isAlignSummaryVertically(theTable , theFooter, theInlineSummaries, theGroupHeaders, theDetailHeaders);	
		}
		else{
			isChagneByFmtt(theTable , theFooter , theInlineSummaries, theClmHeaders , theGroupHeaders, theDetailHeaders);
		}
	}

	private void isAlignSummaryVertically(TableInfo theTable , Object theSource, Vector theClmSummary, Vector theGroupHeaders,Vector theDetailHeaders){
		HeaderInfo theHeader = null;
		FooterInfo theFoot = null;
		
		if(theSource instanceof HeaderInfo)
			theHeader = (HeaderInfo)theSource;
		else if(theSource instanceof FooterInfo)
			theFoot = (FooterInfo)theSource;
		else
			return;	
		
		Vector theRowSummary = new Vector();
		for(int i = 0; i < theClmSummary.size(); i ++){
			DisplayFieldInfo theDPField = (DisplayFieldInfo)theClmSummary.elementAt(i);
			if(!theGroupHeaders.contains(theDPField))
				theRowSummary.add(theDPField);
		}
		
		Object[] theResults = isDynamicSummary(theTable , theRowSummary);
		Hashtable theSummaryFunc = (Hashtable)theResults[0];
		Hashtable theSummaryTitles = (Hashtable)theResults[1];
		Vector theInfosOut = (Vector)theResults[2];
		
		Vector theInnerFields = new Vector(0);
		
		// Function bands follow Hashtable key order, not the order the fields were given in.
		Enumeration theSummaries = theSummaryFunc.keys();
		int iSummaryOffset = 0;
		int iBeginColumn = theDetailHeaders.size();
		// Bands are laid out one per pass, first one band per non-summary field, then one band per
		// aggregate function. Each band is pushed down by the total height of the bands placed
		// before it.
		while(theInfosOut.size() > 0 || theSummaries.hasMoreElements()){
			theInnerFields.clear();
			
			// 出错把第一个非Summary部分当作Summary列处理
			if(theInfosOut.size() > 0){
				theInnerFields.add((DisplayFieldInfo)theInfosOut.get(0));
				theInfosOut.remove(0);
			}
			// 排列Summary
			else{

				String theFuncName = (String)theSummaries.nextElement();
				Object theElmTitle = theSummaryTitles.get(theFuncName);
				if(theElmTitle != null)
					theInnerFields.add(theElmTitle);
				
				Vector theClusters = (Vector)theSummaryFunc.get(theFuncName);
				theInnerFields.addAll(theClusters);
				
			}	
			// 移动这些元素的位置
			for(int i = 0; i < theInnerFields.size(); i ++){
				DisplayFieldInfo theDPField = (DisplayFieldInfo)theInnerFields.get(i);
				theDPField.setY(theDPField.getY() + iSummaryOffset);
			}
				
			// 获得这部分需要的区域
			int[] theReqs = null;
			if(theFoot != null)
				theReqs = isDataMatch(theFoot,theInnerFields,false);
			else if(theHeader != null)
				theReqs = isDataMatch(theHeader,theInnerFields,false);
			else
				return;
			
			int iTndWidth  = 0;
			int iTndHeight = 0;
			
			// 同一列，调整横向的相对位置			
			for(int j = 0; j < theInnerFields.size(); j ++){
				DisplayFieldInfo theFieldInfo = (DisplayFieldInfo)theInnerFields.get(j);
				iTndWidth = theFieldInfo.getWidth();
				
				theFieldInfo.setX(iTndHeight);
				iTndHeight += iTndWidth;
				
				if(theFieldInfo.getRefClmIndex() < 0)
					theFieldInfo.setRefClmIndex(iBeginColumn);
				
			}
			iSummaryOffset += theReqs[1]; 
			iBeginColumn ++;
		}
	}
	
	private void isChagneByFmtt(TableInfo theTable , Object theSource, Vector theClmSummary, Vector theClmHeaders , Vector theGroupHeaders , Vector theDetailHeaders){
		HeaderInfo theHeader = null;
		FooterInfo theFoot = null;
		Object theGroupHeader = null;
		
		if(theSource instanceof HeaderInfo){
			theHeader = (HeaderInfo)theSource;
			if(theHeader.getParent() instanceof GroupInfo)
			{
				GroupInfo theGroup = (GroupInfo)theHeader.getParent();
				theGroupHeader = theGroup.getGroupFieldInfo();
			}
		}	
		else if(theSource instanceof FooterInfo){
			theFoot = (FooterInfo)theSource;
			if(theFoot.getParent() instanceof GroupInfo)
			{
				GroupInfo theGroup = (GroupInfo)theFoot.getParent();
				theGroupHeader = theGroup.getGroupFieldInfo();
			}
		}
		else
			return;	
		
		/* 得到聚合和隐藏列数据 */
		Object[] theResults = isDynamicSummary(theTable , theClmSummary);
		Hashtable theSummaryFunc = (Hashtable)theResults[0];
		Hashtable theSummaryTitles = (Hashtable)theResults[1];
		Vector theSummaryOut = (Vector)theResults[2];
		
		// inline的结构
		Hashtable theInlineSummaries = isInline(theClmSummary , theSummaryFunc , theClmHeaders , theDetailHeaders.size());

		/* 重新显示所有的summary */
		theResults = isDynamicSummary(theTable , theClmSummary);
		theSummaryFunc = (Hashtable)theResults[0];
		
		Vector theInnerFields = new Vector(0);
		
		Enumeration theSummaries = theSummaryFunc.keys();
		int iYOffset = 0;
		// 记录那些Header已经加入到显示队列
		Vector theTitleHasPut = new Vector(0);
		// 分组头的点
		DisplayFieldInfo theTitleHasHide = null;
		
		// 按照一系列的前后顺序进行调整
		Vector theGroupFields = new Vector(0);
		Vector theFields = new Vector(0);
		Vector theSpecialFields = new Vector(0);
		
		// This walks backwards so that removing the current element never shifts one still to be
		// visited. Inserting at 0 keeps the kept elements in their original order.
		for(int i = theSummaryOut.size() - 1; i >= 0 ; i --){
			DisplayFieldInfo theElem = (DisplayFieldInfo)theSummaryOut.get(i);
			if(theGroupHeaders.contains(theElem) || theElem.isTitle()){
				theGroupFields.add(0, theElem);
				theSummaryOut.remove(theElem);
			}
			else if(theElem.isSpecialLayout()){
				theSpecialFields.add(0,theElem);
				theSummaryOut.remove(theElem);
			}
		}
		
		while(theSpecialFields.size() > 0|| theGroupFields.size() > 0 || theSummaryOut.size() > 0 || theSummaries.hasMoreElements()){
			theTitleHasHide = null;
			theInnerFields.clear();
			boolean isGroupPushDown = false;
			
			//Group向下压缩一个区域
			if(theGroupFields.size() > 0){
				theInnerFields.addAll(theGroupFields);
				theGroupFields.clear();
				isGroupPushDown = true;
			}
			// 出错把第一个非Summary部分当作Summary列处理
			else if(theSummaryOut.size() > 0){
				theInnerFields.add((DisplayFieldInfo)theSummaryOut.get(0));
				theSummaryOut.remove(0);
			}
			else if(theSpecialFields.size() > 0){
				theInnerFields.addAll(theSpecialFields);
				theSpecialFields.clear();
			}
			// 排列Summary
			else{
				String theFuncName = (String)theSummaries.nextElement();
				Object theElmTitle = theSummaryTitles.get(theFuncName);
				if(theElmTitle != null && !theTitleHasPut.contains(theElmTitle)){
					theInnerFields.add(theElmTitle);
					theTitleHasPut.add(theElmTitle);
				}
				else if(theTitleHasPut.contains(theElmTitle))
					theTitleHasHide = (DisplayFieldInfo)theElmTitle;
				Vector theClusters = (Vector)theSummaryFunc.get(theFuncName);
				theInnerFields.addAll(theClusters);
			}
			
			// 移动这些元素的位置
			for(int i = 0; i < theInnerFields.size(); i ++){
				DisplayFieldInfo theDPField = (DisplayFieldInfo)theInnerFields.get(i);
				theDPField.setY(theDPField.getY() + iYOffset);
			}
				
			// 获得这部分需要的区域
			int[] theReqs = null;
			if(theFoot != null)
				theReqs = isDataMatch(theFoot,theInnerFields,false);
			else if(theHeader != null)
				theReqs = isDataMatch(theHeader,theInnerFields,false);
			else
				return;
			iYOffset += theReqs[1]; 
			
			//同一列，调整横向的相对位置
			int iTndWidth  = 0;
			int iTndHeight = 0;
			
			// 获得分组列的列位移
			int iBeginColumn = theDetailHeaders.size();
			// 标题
			if(theTitleHasHide != null){
				theTitleHasHide.setX(iTndHeight);
				theTitleHasHide.setRefClmIndex(iBeginColumn);
				iTndHeight = theTitleHasHide.getX() + theTitleHasHide.getWidth();
				iBeginColumn ++;
			}
			
			for(int j = 0; j < theInnerFields.size(); j ++){
				DisplayFieldInfo theFieldInfo = (DisplayFieldInfo)theInnerFields.get(j);
				
				// inline 跳至合适的位置
				if(theInlineSummaries.containsKey(theFieldInfo) && iTndHeight < theFieldInfo.getX())
					iTndHeight = theFieldInfo.getX();
				
				iTndWidth = theFieldInfo.getWidth();
				
				// 分组字段保持原有横向位置
				if(!isGroupPushDown)
					theFieldInfo.setX(iTndHeight);

				iTndHeight += iTndWidth ;
				
				// Fields without a column take the next free one. A field that already has a
				// column makes the following fields continue after it.
				if(theFieldInfo.getRefClmIndex() < 0)
					theFieldInfo.setRefClmIndex(iBeginColumn ++);
				else
					iBeginColumn = theFieldInfo.getRefClmIndex() + 1;
				
			}
		}
		
	}

	private int isChangeByBL(Vector theGroups){
		int iWidth = 0;
		for(int i = 0 ; i < theGroups.size() ; i ++){
			iWidth += isChangeByOther((GroupInfo)theGroups.elementAt(i));
		}
		return iWidth;
	}
	
	private int isChangeByOther(GroupInfo theGroupInfo){
		if(theGroupInfo.doseCreateWithGroupName()){
			return theGroupInfo.getGroupFieldInfo().getWidth();
		}
		// A group not created with its group name always counts as 6000 wide.
		return 6000;
		
	}

	private Vector isCombineGroupHeader(DetailInfo theClmHeaderUnits){
		/* merge group header */
		Vector theHeaders = new Vector(0);
		if(theClmHeaderUnits != null) {
			Vector theDPField = theClmHeaderUnits.getDisplayInfos();
			for(int i = 0; i < theDPField.size(); i ++) 
				theHeaders.add((DisplayFieldInfo)theDPField.get(i));
		}
		return theHeaders;
	}
	
	private int isCreateGroupColumn(Vector _theClmHeaderUnits, DisplayFieldInfo _theItem, String _theSumFunc){
		// Only fields of type 10 can match. A blank field name is matched by BL name, and any
		// other name by aggregate function plus summed-on field. The result is an index into
		// _theClmHeaderUnits, or -1.
		if(_theItem.getFieldType() == 10) {
			String strFieldName = _theItem.getFieldName();
			if(strFieldName == null || strFieldName.trim().length() == 0) {
				for(int i = 0; i < _theClmHeaderUnits.size(); i ++) {
					DisplayFieldInfo theInnerDPField = (DisplayFieldInfo)_theClmHeaderUnits.get(i);
					if(theInnerDPField.getBLName().equals(_theItem.getBLName()))
						return _theClmHeaderUnits.indexOf(theInnerDPField);
				}
			}
			else {
				for(int i = 0; i < _theClmHeaderUnits.size(); i ++) {
					DisplayFieldInfo theInnerDPField = (DisplayFieldInfo)_theClmHeaderUnits.get(i);
					if(theInnerDPField.getAggFunc().equals(_theSumFunc)
						&& theInnerDPField.getSumOnFieldName().equals(strFieldName))
						return _theClmHeaderUnits.indexOf(theInnerDPField);
				}			
			}
		}
		return -1;
	}
	
	/**
	 * Returns {width, height} of one band. When isHorizontal is false, widths add up and the
	 * height is the tallest. Fields 1000x300 and 800x400 give {1800, 400}. If the first field's
	 * title attaches to _theHeader, its width counts again, giving {2800, 400}.
	 */
	private int[] isDataMatch(Object _theHeader , Vector _theInnerFields , boolean isHorizontal){

		int iSummaryWidth = 0;
		int iSummaryHeight = 0;
		
		for(int j = 0 ; j < _theInnerFields.size() ; j ++){
			DisplayFieldInfo theFieldInfo = (DisplayFieldInfo)_theInnerFields.get(j);
			if(isHorizontal){
				iSummaryWidth  = theFieldInfo.getWidth() > iSummaryWidth ? theFieldInfo.getWidth() : iSummaryWidth;
				iSummaryHeight += theFieldInfo.getHeight();
				
				if(theFieldInfo.getTitleAttachingPlace() == _theHeader)
					iSummaryHeight += theFieldInfo.getHeight();
			}
			else{
				iSummaryWidth += theFieldInfo.getWidth();
				iSummaryHeight = theFieldInfo.getHeight() > iSummaryHeight ? theFieldInfo.getHeight() : iSummaryHeight;
				
				if(theFieldInfo.getTitleAttachingPlace() == _theHeader)
					iSummaryWidth += theFieldInfo.getWidth();
			}
		}
		return new int[]{iSummaryWidth,iSummaryHeight};
	}
	
	private void isDataRelative(TableInfo theTable , Vector theDPFields){
		
		// 仅仅处理从业务对象到表格类型
		if(theTable.getDataSet().getDataResourceType() != 1)
			return;
		
		for(int i = 0; i < theDPFields.size(); i ++){
			DisplayFieldInfo theDPField = (DisplayFieldInfo)theDPFields.get(i);
			
			
			if(theDPField.getFieldType() != 9 && theDPField.isSummary() && theDPField.getShowSummaryColumn() == 1 && theDPField.getTitle() == null){
					
				DisplayFieldInfo theDPTitleField = null;
				// BL 生成文本框
				if(isFromBl(theTable)){
					theDPTitleField = new DisplayFieldInfo(null, null, theDPField.getDisplayName(), null);
					theDPTitleField.setFieldType(9);
				}
				
				if(theDPTitleField != null){
					// The new title is added to the field's parent before it is linked, so
					// isInstance can later find it beside the field.
					isIndentGroupName(theDPField.getParent() , theDPTitleField);
					theDPTitleField.setProperty("LogicColumn", "2");
					theDPField.setTitle(theDPTitleField);	
				}
			}
		}
	}
	
	private Object[] isDynamicSummary(TableInfo theTable , Vector theDPFields){
		// A null list yields null instead of the three-element array.
		if(theDPFields == null) return null;
		Object[] theResults = new Object[3];
		
		Hashtable theSummaryFunc = new Hashtable(0); 
		Hashtable theSummaryTitles = new Hashtable(0); 
		
		Vector theInfosOut = new Vector(0);
		
		for(int i = 0; i < theDPFields.size(); i ++){
			DisplayFieldInfo theDPField = (DisplayFieldInfo)theDPFields.get(i);
			if(theDPField.getFieldType() != 9 && theDPField.isSummary() && theDPField.getShowSummaryColumn() == 1){
				
				// For BL tables, shown summaries are only marked for special layout and not
				// bucketed, so they end up in the third list with the non-summary fields.
				if(isFromBl(theTable)){
					
					theDPField.setSpecialLayout(true);
					DisplayFieldInfo theDTitle = theDPField.getTitle();
					if(theDTitle != null)
						theDTitle.setSpecialLayout(true);
				}
				else{
					String theFuncName = theDPField.getAggFunc();
					Vector theClusters = (Vector)theSummaryFunc.get(theFuncName);
					
					if(theClusters == null){
						theClusters = new Vector(0);
						theSummaryFunc.put(theFuncName, theClusters);
					}
					theClusters.add(theDPField);
					
					DisplayFieldInfo theDPTitle = theDPField.getTitle();
					// A title is recorded only if it is in the same list. When several fields
					// share a function, the last one with a title wins.
					if(theDPTitle != null && theDPFields.contains(theDPTitle)){
						theDPTitle.setProperty("LogicColumn", "2");
						theSummaryTitles.put(theFuncName, theDPTitle);
					}
				}
			}
		}	
		
		for(int i = 0; i < theDPFields.size(); i ++){	
			DisplayFieldInfo theDPField = (DisplayFieldInfo)theDPFields.get(i);
    		
    		if(!theSummaryTitles.containsValue(theDPField))
    			if(!isInvisible(theSummaryFunc , theDPField))
    				theInfosOut.add(theDPField);
    	}
		
		theResults[0] = theSummaryFunc;
		theResults[1] = theSummaryTitles;
		theResults[2] = theInfosOut;
		
		return theResults;
	}
	
	private boolean isFromBl(TableInfo theTable){
		return theTable.getDataSet().getDataResourceType() == 1 || theTable.getTableEnv() == 1;
	}
	
	private void isHorizontal(DataSet theDataset , DisplayFieldInfo theDPField){
		String theFieldName = theDPField.getFieldName();
		if(theFieldName != null){
			JetUResourceEntity dmrEntity = theDataset.getCurrentUniverse().getResourceByName(theFieldName);
			if(dmrEntity instanceof JetUSummary){
				theFieldName = ((JetUSummary)dmrEntity).getFieldName();
				theDPField.setSummaryInfo(true,((JetUSummary)dmrEntity).getFunction(), "");
			
				Object theObj = theDataset.getResourceByName(theFieldName);
				// This follows summaries of summaries down to the base field name, which becomes
				// the summed-on field.
				while(theObj instanceof JetUSummary){
					theFieldName = ((JetUSummary)theObj).getFieldName();
					theObj = theDataset.getResourceByName(theFieldName);
				}
				theDPField.setSumOnFieldName(theFieldName);
			}
		}
		else{
			String theBLName = theDPField.getBLName();
			if(theBLName != null){
				BLNode theNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(theDataset, theBLName);
				// 5: measure element
				if(theNode.getElementType() == 5){
					theDPField.setSummaryInfo(true, ((MeasureInfo)theNode).getAggFunction(), null);
				}
			}
		}
	}
	
	
	private void isIndentGroupName(Object theSource, DisplayFieldInfo theDPField){
	
		if(theSource == null)
			return;
		
		if(theSource instanceof HeaderInfo){
			HeaderInfo theGroupHeader = (HeaderInfo)theSource;
			theGroupHeader.addDisplayInfo(theDPField);			
		}
		else if(theSource instanceof FooterInfo){
			FooterInfo theGroupHeader = (FooterInfo)theSource;
			theGroupHeader.addDisplayInfo(theDPField);
		}
		else if(theSource instanceof DetailInfo){
			DetailInfo theGroupHeader = (DetailInfo)theSource;
			theGroupHeader.addDisplayInfo(theDPField);
		}
	}
	
	private void isInheritDataSet(Object theSource, DisplayFieldInfo theDPField){
	
		if(theSource == null)
			return;
		
		if(theSource instanceof HeaderInfo){
			HeaderInfo theGroupHeader = (HeaderInfo)theSource;
			theGroupHeader.removeDisplayInfo(theDPField);			
		}
		else if(theSource instanceof FooterInfo){
			FooterInfo theGroupHeader = (FooterInfo)theSource;
			theGroupHeader.removeDisplayInfo(theDPField);
		}
		else if(theSource instanceof DetailInfo){
			DetailInfo theGroupHeader = (DetailInfo)theSource;
			theGroupHeader.removeDisplayInfo(theDPField);
		}
    }
	
	private Hashtable isInline(Vector theClmSummary , Hashtable theSummaryFunc , Vector theGroupHeaders , int iDetailColumnSize){
		
		Hashtable theOut = new Hashtable();
		
		Enumeration theSummaries = theSummaryFunc.keys();
		
		while(theSummaries.hasMoreElements()){
			String theFuncName = (String)theSummaries.nextElement();
			Vector theClusters = (Vector)theSummaryFunc.get(theFuncName);
			
			if(theClusters.size() <= 0) continue;
			
			int iStoca = theClmSummary.indexOf(theClusters.get(0));
			int iMeas = 0;
			// Group header 0 is skipped. Column j maps to table column iDetailColumnSize + j.
			for(int j = 1; j < theGroupHeaders.size(); j ++){
				DisplayFieldInfo theGroup = (DisplayFieldInfo)theGroupHeaders.elementAt(j);
				int iIndex = isCreateGroupColumn(theClusters , theGroup , theFuncName);
				if(iIndex >= 0){
					
					DisplayFieldInfo theAggMeas = (DisplayFieldInfo)theClusters.get(iIndex);
					// A field is only snapped to its group's location when the bucket has no more
					// fields than there are matchable group columns.
					if(theClusters.size() <= theGroupHeaders.size() - 1){
						theAggMeas.setX(theGroup.getLocationX());
						theAggMeas.setY(theGroup.getLocationY());
						theAggMeas.setRefClmIndex(iDetailColumnSize + j);
					}
					int iStocaPlace = iStoca + iMeas;
					int iIndexinList = theClmSummary.indexOf(theAggMeas);

					// Move the matched field so that the bucket's fields sit in group-column
					// order, starting at the position of the bucket's first field. The three
					// branches differ because inserting before the field's old index shifts it one
					// place right, while inserting after leaves the old index valid.
					if(iMeas > theClusters.size() - 1){
						theClmSummary.add(iStoca + theClusters.size() , theAggMeas);
						theClmSummary.remove(iIndexinList);
					}
					else if(iMeas > theClusters.indexOf(theAggMeas))
					{
						theClmSummary.add(iStoca + iMeas +1 , theAggMeas);
						theClmSummary.remove(iIndexinList);
					}
					else if(iMeas < theClusters.indexOf(theAggMeas)){
						theClmSummary.add(iStocaPlace , theAggMeas);
						// The insert happened before the old position, so the original copy is now
						// one index further on.
						theClmSummary.remove(iIndexinList+1);
					}
						
					
					theOut.put(theAggMeas, theGroup);
					
					iMeas ++;
				}
			}
			
		}
		
		
		return theOut;
	}
	
	private void isInstance(Vector theFields){
		Vector theIsInstance = new Vector(0);
		// 恢复所有Header中Summary的初始状态
		for(int i = 0; i < theFields.size(); i ++){
    		DisplayFieldInfo theChangeInfo = (DisplayFieldInfo)theFields.get(i);
    		
    		if(theChangeInfo.isSummary() && theChangeInfo.getShowSummaryColumn() == 0)
    		  continue;  	
    		
    		DisplayFieldInfo theChangeField = theChangeInfo.getTitle();
    		// Each title is handled once. It is moved to just before its field when it is already
    		// in the list, has no attaching place, or attaches to the field's own parent. A title
    		// outside the list is inserted in that case. Hidden summaries keep their titles where
    		// they are.
    		if(theChangeField != null && ! theIsInstance.contains(theChangeField)){
    			if(theFields.contains(theChangeField) || 
    				theChangeInfo.getTitleAttachingPlace() == null || 
    				theChangeInfo.getTitleAttachingPlace() == theChangeInfo.getParent()){
	    			theFields.remove(theChangeField);
	    			// put the title right before its field
	    			theFields.add(theFields.indexOf(theChangeInfo),theChangeField);
	    			
	    			if(theChangeField.getParent() == null)	
	    				theChangeField.setParent(theChangeInfo.getParent());
    			}
    			
    			theIsInstance.add(theChangeField);
    		}
    	}
	}
	
	private boolean isInvisible(Hashtable theSF , Object theDPField){
		Enumeration theSummaries = theSF.keys();
		while(theSummaries.hasMoreElements()){
			String theFuncName = (String)theSummaries.nextElement();
			Vector theClusters = (Vector)theSF.get(theFuncName);
			
			if(theClusters.contains(theDPField))
				return true;
		}
		return false;
	}
	
	private Hashtable isKeepOthers(DisplayFieldInfo theField){
		Hashtable theOut = new Hashtable();
		// Only properties that are present are copied, because Hashtable rejects null values.
		if(theField.getProperty("FontFace") != null)
			theOut.put("FontFace", theField.getProperty("FontFace"));
		if(theField.getProperty("FontSize") != null)
			theOut.put("FontSize", theField.getProperty("FontSize"));
		if(theField.getProperty("HorizontalAlignment") != null)
			theOut.put("HorizontalAlignment", theField.getProperty("HorizontalAlignment"));
		if(theField.getProperty("VerticalAlignment") != null)
			theOut.put("VerticalAlignment", theField.getProperty("VerticalAlignment"));
		return theOut;
	}
	
}
