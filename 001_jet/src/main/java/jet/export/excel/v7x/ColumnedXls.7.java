package jet.export.excel.v7x;
import guitools.toolkit.Unit;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.relayout.table.exp.ExcelTable;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.ShapesInfo;
import jet.util.Containable;

/**
 * Lays table objects out as two-dimensional grids of cell content for the Excel sheet. It also
 * records the widest value per column in addChart and places shapes by their attach rows and
 * columns.
 */
class ColumnedXls extends ExportToXls1 {

    /**
     * 保存坐标偏移. 每一张纸的坐标,换算成总坐标
     */
    private int add;
    /**
     * 保存算的每列宽度
     */
    private short[] addChart;
    /** 用exceltable对图形，表格进行计算 */
	private ExcelTable addShapes;
    private Object addValue = null;
    private Hashtable black;
    /**
     * 对于不是单一对象的转换为单一对象
     */
    private Hashtable asNotOneObject;
    private boolean booleanValue = true;


    /**
	 * 根据基本的布局的信息转换成文本格式的表_此方法的row,col都是从0开始的
	 *
	 * @param table
	 *            DSTable 表对象
	 * @param row
	 *            int 在此表对象的开始行
	 * @param col
	 *            int 开始列
	 * @param addRow
	 *            int 当前表对象在总的文本表的开始行
	 * @return Object[][]
	 */
	private Object[][] cell(DSTableObject table, int row, int col, int addRow)
	throws JRStopEngineException {
        // 表格布局总是交给ExcelTable计算,下面的代码不会执行
        if( true ) {
			ExcelInfo excelInfo = new ExcelInfo();
			excelInfo.setOjectRowIndex(row);
			excelInfo.setObjectColIndex(col);
			excelInfo.setCurrentRow(addRow);
			excelInfo.setCurSheetNumber(sheetNumber);
			return addShapes.getTableObject(table, excelInfo);
		}
        List list = table.getChildren();	//子对象可能是DSTableCell,DSTableRow,GridGroup
        DSTemplatible template = table.getTemplate();
        Hashtable cellsInfo;	//条件格式时,单元数据模板
        black.clear();
        cellsInfo = (Hashtable) asNotOneObject.get(template);

        boolean horizon = table.isHorizontal();

        int len=list.size();

        boolean hasSubSummary = excelFormular.hasSubSummary(table);

        Object[][] cellRes = null;

        int i=0;

        int curRow=addRow+row;	//当前行
        int curCol=col;	//当前列

        //DSTableRow 来自适当的地方.如 PageFooter | group,也可能是普通的
        for(i=0;i<len;i++){
            JRObjectResult obj = (JRObjectResult) list.get(i);

            if (isGroup(obj)) {
                if (hasSubSummary) {
                    createChartInfo(obj);
                }
                continue;
            }

            excelFormular.hasSubSummary(table);

            Object[][] rowRes = cellcol((DSTableRow) obj,cellsInfo);
            if (rowRes == null){
            	continue;
            }
            cellRes = addValue(curRow,curCol,cellRes,rowRes,false,hasSubSummary,horizon,table);

            curRow +=rowRes.length;
        }
        return cellRes;
    }

//**************************************************************************

    /**
     * 行转换为单元格
     *
     * @param row
     *            DSTableRow
     * @param cellsInfo
     *            Hashtable
     * @return Object[][]
     */
    private Object[][] cellcol(DSTableRow row, Hashtable cellsInfo) {
        List list=row.getChildren();	//列,

        Object[][] cellRes=null;

        for(int i=0;i<list.size();i++){
            DSTableCell dst=(DSTableCell)list.get(i);
            int x=dst.getX();
            int w=dst.getWidth();
            PDI pos=new PDI(x,w);

            short widthNow=((Short)cellsInfo.get(pos)).shortValue();
            //把属性都转换了
            Object[][] col=clear(dst);

            cellRes=checkStop(cellRes, col,widthNow);
        }

        return cellRes;
    }

//****************************************************************************

    /**
	 * 为应对水平栏目而添加_内定
	 *
	 * @param objs
	 *            already存在的对象
	 * @param colObj
	 *            要添加的对象
	 * @param leaveWidth
	 *            原来列的宽度,后面要添加的空格的宽度
	 * @return Object[][]
	 */
    private Object[][] checkStop(Object[][] objs, Object[][] colObj, short leaveWidth ){

        // The result has max(rows of objs, rows of colObj) rows and (widest colObj row +
        // leaveWidth) columns. Example: objs 2x3, colObj 3 rows with widest 2, leaveWidth 3 gives
        // 3x5.
        int row = 0;
        int col = 0;
        int colNow=0;	//添加的对象占的最大列数

        // When one side is null the other is returned as is; both null gives null.
        if (objs == null) {
            return colObj;
        }

        if (colObj == null) {
            return objs;
        }

//****************************************************************************
        //需要先计算出,添加后的对象占多少行,多少列,比较不加时,和添加后的差别,

        //先计算出添加对象有多少列
        for(int i=0;i<colObj.length;i++){
            if( colObj[i].length > colNow )
                colNow=colObj[i].length;
        }

        row=objs.length>colObj.length?objs.length:colObj.length;
        col=colNow+leaveWidth;	//总列数

        //原来表格的数据位置不变,
        Object[][] dem = new Object[row][col];





//****************************************************************************
        //先把原来的添加一下
        //原来行宽不同,也没有关系,最大就是那么多行,用到时就转换一下
        for( int i=0;i<objs.length;i++ ){
            for(int j=0;j<objs[i].length;j++){
                dem[i][j]=objs[i][j];
            }
        }

        //再添加colObj
        for(int i=0;i<colObj.length;i++){
            // colObj is written after objs, so where an objs row is wider than leaveWidth, colObj
            // overwrites those cells.
            for(int j=0;j<colObj[i].length;j++){
                dem[i][j+leaveWidth]=colObj[i][j];
            }
        }



        return dem;

    }

//**************************************************************************

    /**
	 * 列变为单元格,单元格变为单元数据
	 *
	 * @param cell
	 *            单元格
	 * @return Object[][]
	 */
    private Object[][]  clear( DSTableCell cell ){
        List clist=cell.getChildren();   //得到子对象
        if( clist.size()==0 ){
            return null;
        }

        int rows=-1,cols=-1;

        Hashtable tmp=new Hashtable();
        for( int i=0;i<clist.size();i++){
            Object obj=clist.get(i);
            JRObjectResult vis=(JRObjectResult)obj;

            int type=vis.getObjectType();

            //增加文本对象的处理
            int veWidth=0;
            int htWidth=0;
            // Both branches index dem with PDI(htWidth, veWidth). In the second branch the extent
            // is widened after the position is stored, so the grid is sized to the object's far
            // edge.
            if ((type & 0x100) == 256) {
                veWidth = getHeight(vis);	//高度
                htWidth = getImagePropertyByName(vis);	//宽度
                PDI pos=new PDI(htWidth,veWidth);
                tmp.put(vis,pos);
            } else if( (type & 0x80) == 128 || type == 71 ) {
                veWidth=getHeight(vis);
                htWidth=getImagePropertyByName(vis);
                PDI pos=new PDI(htWidth,veWidth);
                tmp.put(vis,pos);
                veWidth += getBottomAttachIndex( vis);
                htWidth +=  getAbsolutePath( vis );
            }

            if( htWidth>cols )
                cols=htWidth;

            if( veWidth>rows )
                rows=veWidth;
        }


        // -1 remains only when no child had a matching type; such a cell yields null.
        if( cols==-1 || rows==-1 ){
            return null;
        }

//****************************************************************************

        cols+=1;
        rows+=1;

        // The maxima are indices, so the size is max+1 (max htWidth 2 gives 3 entries). The first
        // index comes from htWidth.
        Object[][] dem=new Object[cols][rows];

//****************************************************************************

        Enumeration keys=tmp.keys();
        while( keys.hasMoreElements() ){
            Object vis=keys.nextElement();

            PDI psg=(PDI)tmp.get(vis);
            dem[psg.p][psg.d]=vis;
        }

//****************************************************************************

        return dem;
    }

//****************************************************************************

    /**
	 * 将列转换为单元格对象
	 *
	 * @param table DSTableObject
	 * @return Object[][]
	 */
	private Object[][] col(DSTableObject table) {

		// The fallback below runs only when cell() throws JRStopEngineException; its stack trace
		// is printed first.
		try { //如果没有异常,则说明page成功
			return cell(table,0,0,0);
		} catch (JRStopEngineException jse) {
			jse.printStackTrace();
		}

		List list = table.getChildren();
		Object[][] result = null;
		int tmpC = 0, tmpC1 = 0;
		ArrayList xTable = new ArrayList(); //保存x坐标值，subTable的x坐标和
		ArrayList yTable = new ArrayList();
		ArrayList netTrack = new ArrayList();
		Hashtable x_CRInfor = new Hashtable();
		Hashtable y_CRInfor = new Hashtable();

		boolean horizontal = ((Boolean) table.getPropertyByName("Horizontal").getObject()).booleanValue();

		int len = list.size();

		boolean hasSubSummary = excelFormular.hasSubSummary(table);

		for (int i = 0; i < len; i++) { //subTable
			JRObjectResult obj = (JRObjectResult) list.get(i);
			if (isGroup(obj)) {
				if (hasSubSummary)
					createChartInfo(obj);
				continue;
			}

			DSTableRow row = (DSTableRow) list.get(i);
			if (!isExport(row)) {
				continue;
			}

			List subList = row.getChildren();
			DSTableCell dsTc = null;
			int x = 0, y = 0;
			for (int j = 0; j < subList.size(); j++) {
				dsTc = (DSTableCell) subList.get(j);
				if (!isExport(dsTc)) {
					continue;
				}

				// With horizontal columns the x key comes from the row and y from the cell;
				// otherwise it is the reverse.
				if (horizontal) {
					x = ( (JRVisiableResult) dsTc.getParent()).getX();
					y = dsTc.getY(); //栏之间边界
				}
				else {
					x = dsTc.getX();
					y = ( (JRVisiableResult) dsTc.getParent()).getY();
				}

				Integer xInteger = new Integer(x);
				Integer yInteger = new Integer(y);

				// There is one CRInfor per distinct x and per distinct y, shared by every cell at
				// that coordinate. The offsets and indexOf calls below rely on these same
				// instances.
				CRInfor X = (CRInfor) x_CRInfor.get(xInteger);

				CRInfor Y = (CRInfor) y_CRInfor.get(yInteger);
				if (X == null) {
					X = new CRInfor();
					x_CRInfor.put(xInteger, X);
				}
				if (Y == null) {
					Y = new CRInfor();
					y_CRInfor.put(yInteger, Y);
				}

				//临时保存x坐标和宽度
				if ( (contains(dsTc, X, Y))) {
					netTrack.add(dsTc);
					if (!xTable.contains(xInteger))
						xTable.add(xInteger);
					if (!yTable.contains(yInteger))
						yTable.add(yInteger);
				}
			}
		}

		int[] xTmp = new int[xTable.size()];
		int[] yTmp = new int[yTable.size()];

		int ii = 0, jj = 0;
		int xPlace = 0, yPlace = 0;
		if (xTable.size() > 0) {
			for (int j = 0; j < xTable.size(); j++) {
				int thisX = ( (Integer) xTable.get(j)).
						intValue();
				// Insertion sort ascending; equal values go after existing ones. Example:
				// inserting 5 into [2,8] stops at ii=1, shifts 8, and gives [2,5,8].
				for (ii = 0; ii < xPlace && xTmp[ii] != -1 && xTmp[ii] <= thisX; ii++) {
					;
				}
				System.arraycopy(xTmp, ii, xTmp, ii + 1, xPlace - ii);
				xTmp[ii] = thisX;
				xPlace++;
			}
		}

		if (yTable.size() > 0) {
			for (int j = 0; j < yTable.size(); j++) {
				int thisY = ( (Integer) yTable.get(j)).
						intValue();

				for (jj = 0; jj < yPlace && yTmp[jj] != -1 && yTmp[jj] <= thisY; jj++) {
					;
				}
				System.arraycopy(yTmp, jj, yTmp, jj + 1, yPlace - jj);
				yTmp[jj] = thisY;
				yPlace++;
			}
		}

		Hashtable xSubLoction = new Hashtable(xTmp.length);
		Hashtable ySubLoction = new Hashtable(yTmp.length);

		int len1 = 0;
		CRInfor info = null;
		Integer X = null;

		for (int i = 0; i < xTmp.length; i++) {
			X = new Integer(xTmp[i]);
			info = (CRInfor) x_CRInfor.get(X);
			if (info == null) {
				continue;
			}
			// Each x gets the sum of totals of the smaller x values as its start. Example: totals
			// 2 and 3 give offsets 0 and 2, and tmpC1=5.
			xSubLoction.put(X, new Integer(len1)); //写入每个subtable位置
			info.computeTotal();
			len1 += info.total;
		}

		tmpC1 = len1;
		len1 = 0;
		Integer Y = null;
		for (int i = 0; i < yTmp.length; i++) {
			Y = new Integer(yTmp[i]);
			info = (CRInfor) y_CRInfor.get(Y);
			if (info == null) {
				continue;
			}
			ySubLoction.put(Y, new Integer(len1)); //写入每个subtable位置
			info.computeTotal();
			len1 += info.total;
		}
		tmpC = len1;

		// The first index is y-based and the second x-based. Below, "row" holds the x offset and
		// "col" holds the y offset.
		result = new Object[tmpC][tmpC1];
		int row = 0, col = 0;
		for (int i = 0; i < netTrack.size(); i++) {
			DSTableCell tab = (DSTableCell) netTrack.get(i);
			int x, y;
			if (horizontal) {
				x = ( (JRVisiableResult) tab.getParent()).getX();
				y = tab.getY(); //栏之间边界
			}
			else {
				x = tab.getX();
				y = ( (JRVisiableResult) tab.getParent()).getY();
			}

			X = new Integer(x);
			Y = new Integer(y);
			CRInfor X1 = (CRInfor) x_CRInfor.get(X);
			CRInfor Y1 = (CRInfor) y_CRInfor.get(Y);
			row = ( (Integer) xSubLoction.get(X)).intValue();
			col = ( (Integer) ySubLoction.get(Y)).intValue();
			//计算目标执行
			List cellList = tab.getChildren(); //取该单元格下的子对象
			for (int j = 0; j < cellList.size(); j++) {
				JRObjectResult vis = (JRObjectResult) cellList.get(j);
				if (!isExport(vis))
					continue;
				JRVisiableResult vis1 = (JRVisiableResult) vis;
				// The band start plus the child's index inside its band's CRInfor gives the final
				// cell.
				int veIndex = Y1.indexOf(new PDI(vis1.
						getY(), vis1.getHeight()));
				int htIndex = X1.indexOf(new PDI(vis1.
						getX(), vis1.getWidth()));
				result[col + veIndex][row + htIndex] = vis1;

			}
		}

		return result;
	}

    /**
     * Only the cell's exported children count. It returns false when the cell has no children, or
     * when its only child is not exported; in both cases the cell is left out of the grid. X and Y
     * are reset before anything else, including on the false paths.
     */
    private boolean contains(DSTableCell tc, CRInfor X,CRInfor Y) {
        List tList = tc.getChildren();
        X.reset();
        Y.reset();
        if( tList ==null ) {
            return false;
        }
        int i = tList.size();
        if (i == 0) {
            return false;
        }
        if (i == 1) {
            if (!isExport( (JRObjectResult) tList.get(0))) {
                return false;
            }
            JRVisiableResult tmp = (JRVisiableResult) tList.get(0);
            int htWidh = tmp.getX();
            int veWidth = tmp.getY();
            int widt = tmp.getWidth();
            int heig = tmp.getHeight();

            X.putSpan(new PDI(htWidh, widt), 1);
            Y.putSpan(new PDI(veWidth, heig), 1);

            return true;
        }

        // Children with the same "p*d" key share one PDI, so duplicate segments are counted once
        // by containsKey.
        List list1 = new Vector(i);
        Hashtable xK = new Hashtable(i);
        Hashtable yK = new Hashtable(i);

        for (int j=0;j<i;j++){
            JRObjectResult v=(JRObjectResult)tList.get(j);
            if( !isExport(v)){
                continue;
            }

            JRVisiableResult tmp=(JRVisiableResult)v;
            int htWidh=tmp.getX();
            int veWidth=tmp.getY();
            int wtWidg=tmp.getWidth();
            int htHet=tmp.getHeight();
            String xString=veWidth+"*"+htHet;
            String yString=htWidh+"*"+wtWidg;

            list1.add(tmp);

            if (xK.get(xString) == null) {
                xK.put(xString, new PDI(veWidth, htHet));
            }
            if (yK.get(yString) == null) {
                yK.put(yString, new PDI(htWidh, wtWidg));
            }

        }

        int x_N=0,y_N=0;

        x_N=containsKey(xK);
        y_N=containsKey(yK);

        xK.clear();
        xK=null;

        yK.clear();
        yK=null;

        for(int j=0;j<list1.size();j++){
            JRVisiableResult tmp=(JRVisiableResult)list1.get(j);
            int htWidh = tmp.getX();
            int veWidth = tmp.getY();
            int wtWidg = tmp.getWidth();
            int htHet = tmp.getHeight();

            if( j==0){
                // The first exported child carries the span, using the band count of the other
                // axis. Later children add positions only when that other axis has more than one
                // band.
                X.putSpan(new PDI(htWidh,wtWidg),y_N);
                Y.putSpan(new PDI(veWidth,htHet),x_N);
            }else{
                if( y_N>1 )
                    X.addPosition( new PDI(htWidh,wtWidg));
                if( x_N > 1)
                    Y.addPosition( new PDI(veWidth,htHet) );
             }

        }
        return true;

    }

    /**
     * 针对有n个数值相同的段,用0---n的数字表示
     * @param hash 段的集合,结束后存放每段对应的标签
     * @return int
     */
    private int containsKey(Hashtable hash ){
        // Sorts segments by start ascending; on equal starts the longer segment comes first. It
        // then gives a label to each group of overlapping segments and returns the number of
        // labels, or 0 for an empty table. Example: (0,10),(3,4),(12,6) gives pos=5; 3<5 keeps
        // label 0, 12>=5 opens label 1, and the result is 2. The table is refilled with "p*d" to
        // label.
        int ii=hash.size();
        if( ii==0 )
            return 0;

        PDI[] keys=new PDI[ii];
        int i,j;

        //再新建一个列表，放入有排列好的值
        Enumeration elements = hash.elements();
        // i grows only in the body and j is reset to 0 by the update. Hashtable enumeration order
        // is arbitrary, which is why the insertion sort is needed.
        for( i=0,j=0;i<ii;j=0 ){
            PDI psg=(PDI)elements.nextElement();

            //遍例,找出适合的位置j,推前放
            for( ; j<i;j++ ){
               if( psg.p < keys[j].p )
                   break;
               if(psg.p==keys[j].p){
                   if( psg.d>keys[j].d )
                       break;
               }
            }


            //向右边添加一列
            System.arraycopy(keys,j,keys,j+1, i-j);
            keys[j]=psg;
            i++;
        }


        int pos=keys[0].p+keys[0].d/2;
        hash.clear();
        //给hash重新赋值
        int labelNow=0;
        // keys[0] is put again at i=0. If its length is under 2, then pos equals its start, so
        // index 0 already opens label 1 and the count starts at 2.
        hash.put(converLabel(keys[0]),new Integer(labelNow) );

        for( i=0;i<ii;i++ ){
            if( keys[i].p < pos ){
                //同一label
                hash.put(converLabel(keys[i]), new Integer(labelNow));
            }else{
                //标签换一个
                labelNow+=1;
                hash.put(converLabel(keys[i]), new Integer(labelNow));

                pos=keys[i].p+keys[i].d/2;
            }
        }

        return labelNow+1;
    }

    private String converLabel(PDI psg ){
        return psg.p+"*"+psg.d;
    }

    private void convertUnitToInch(DSBody body) throws IOException, JRStopEngineException{
    	Object[][] obj = _commu(body);
		excelFormular(obj);
	}

    private void convertUnitToPixel(JRObjectResult dsr) throws IOException {
    	excelFormular.getSummary( dsr ,sheetNumber);
    }

    private void createChartInfo(JRObjectResult dst) {
        excelFormular.getSubRSum( dst);
    }

    private void currentThread(DSShape shape,int pageNum) {
        ChartLocInfo chartLocInfo = currentTimeMillis( shape);

        if (chartLocInfo != null) {
            ShapesInfo si = getShapeProp(shape, chartLocInfo);
            // Shapes of type 4 get a location but are not added to the sheet.
            if (si.getType() != 4) {
				worksheet.addShapes(globalSheet, si);
            }
        }
    }

    /**
     * The attach properties are 1-based and are turned into 0-based indices. A property of 0 or
     * below makes the result negative, and then no ChartLocInfo is returned.
     */
    private ChartLocInfo currentTimeMillis(DSShape shape) {
        int pColIndex_l = 0;
        int pRowIndex_l = 0;

        int c2Index_l = 0;
        int r2Index_l = 0;

        try {
            pColIndex_l = ( (Integer) shape.getPropertyByName(
                    "TopAttachCol").getObject()).intValue();
            pRowIndex_l = ( (Integer) shape.getPropertyByName(
                    "TopAttachRow").getObject()).intValue();

            c2Index_l = ( (Integer) shape.getPropertyByName(
                    "BottomAttachCol").getObject()).intValue();
            r2Index_l = ( (Integer) shape.getPropertyByName(
                    "BottomAttachRow").getObject()).intValue();

            pColIndex_l -= 1;
            c2Index_l -= 1;
            pRowIndex_l -= 1;
            r2Index_l -= 1;

        }
        catch (ArrayIndexOutOfBoundsException ex) {
            // 取不到附着位置时都按0处理
            pColIndex_l = 0;
            c2Index_l = 0;
            pRowIndex_l = 0;
            r2Index_l = 0;
        }

        // A null return means the shape is not drawn at all.
        if (pColIndex_l < 0 || c2Index_l < 0 || pRowIndex_l < 0 || r2Index_l < 0) {
            return null;
        }

        short dx1 = 0;
        short dx2 = 0;
        short dy1 = 0;
        short dy2 = 0;

        int tIndex = shape.getTopAttachIndex();
        int bIndex = shape.getBottomAttachIndex();

        Vector lastVector =  null;
        // When the result stack has a non-empty top vector, tIndex and bIndex index into it. Each
        // entry is an int[] of {row, col}, and add shifts the row into whole-workbook coordinates.
        if (resultStack != null && !resultStack.empty()) {
            lastVector = (Vector) resultStack.peek();
        }

        if (lastVector != null && !lastVector.isEmpty()) {
            int[] xy1 = tIndex == -1 ? null : (int[]) (int[]) lastVector.
                    elementAt(tIndex);
            int[] xy2 = bIndex == -1 ? null : (int[]) (int[]) lastVector.
                    elementAt(bIndex);
            if (xy1 != null) {
                pColIndex_l += xy1[1];
                pRowIndex_l += xy1[0] + add;
            }

            if (xy2 != null) {
                c2Index_l += xy2[1];
                r2Index_l += xy2[0] + add;
            }

            // The casts to short wrap any index above Short.MAX_VALUE.
            return new ChartLocInfo((short) pColIndex_l, dx1, (short) pRowIndex_l, dy1, (short) c2Index_l,
                                    dx2, (short) r2Index_l, dy2);
        }

//***************************************************************************************
        // 找到图形所在页面,取出附着的对象
        JRVisiableResult tpvg = null;
        JRVisiableResult btvg = null;

        if (tIndex != -1 || bIndex != -1) {
            Containable parent = shape.getParent();
            // Walks up the parents until the DSPage that owns the attach indices is found.
            while (! (parent instanceof DSPage)) {
                parent = ( (JRObjectResult)parent).getParent();
            }

            tpvg = tIndex == -1 ? null
                    : (JRVisiableResult) ( (DSPage) parent).getObject(tIndex);
            btvg = bIndex == -1 ? null
                    : (JRVisiableResult) ( (DSPage) parent).getObject(bIndex);
        }
//***************************************************************************************

        if (tpvg != null) {
        	// An invisible anchor hides the shape.
        	if( getInvisible(tpvg) ){
        		return null;
        	}
            if (tpvg instanceof DSSection) {
                // A DSSection anchor needs an Integer entry in pendingMap, or unboxing fails.
                pRowIndex_l += ( (Integer) pendingMap.get(tpvg)).intValue();
//**************************************************************************************
            }
        } else {
            // Without a top anchor the shape starts at contentTop; without a bottom anchor it ends
            // at contentBottom.
            pRowIndex_l = contentTop;
        }

        if (btvg != null) {
        	if( getInvisible(btvg) ){
        		return null;
        	}
            if (btvg instanceof DSSection) {
                r2Index_l += ( (Integer) pendingMap.get(btvg)).intValue();
//**************************************************************************************
            }
        } else {
            r2Index_l = contentBottom;
        }
//***************************************************************************************
        return new ChartLocInfo((short) pColIndex_l, dx1, (short) pRowIndex_l, dy1, (short) c2Index_l,
                                dx2, (short) r2Index_l, dy2);

    }


    /**
     * The row argument is used as the column index into addChart.
     */
    private void deIndent(int row, String cell, int cWidth, int fontSz) {
    	short pix = getWidth(cell, cWidth, fontSz);
    	elements( row, pix );

    }

    private void delete(int row,String content,JRObjectResult dst){
    	int cellWidth;
    	// Paragraphs give their own width; other objects use the "Width" property.
    	if (dst instanceof DSParagraph){
    		DSParagraph dsp=(DSParagraph)dst;
    		cellWidth=dsp.getWidth();
    	}else{
    		cellWidth=getIntPropertyByName(dst,"Width");
    	}
        int fontSize=getIntPropertyByName(dst,"FontSize" );
    	deIndent(row,content,cellWidth,fontSize);
    }

    private void elementAt(int colNum, int width) {
    	// Example: if convertUnitToInch returns 2.0, value is 7797. Results that are zero,
    	// negative or above Short.MAX_VALUE become Short.MAX_VALUE.
    	int value = (int) (Unit.convertUnitToInch(width) * 3898.8);
    	if(value > Short.MAX_VALUE || value <=0)
    		value = Short.MAX_VALUE;
    	elements(colNum,(short) value);
    }

    private void elements(int colNum , short value) {
        // Keeps the largest width seen per column and does nothing while addChart is null. colNum
        // must be inside addChart.
        if( addChart != null && addChart[colNum] < value)
        	addChart[colNum] = value;
    }


    class PDI {
        int p, d;

        public PDI(int p, int d) {
            this.p = p;
            this.d = d;
        }

        public boolean equals(Object o) {
            if (o instanceof PDI ) {
                PDI pdi = (PDI) o;
                if (!(pdi.p == p && pdi.d == d)) {
                    return false;
                }
                else
                    return true;
            }
            else {
                return false;
            }

        }

        /**
         * A constant hash agrees with equals. Every PDI falls into one bucket, so Hashtable
         * lookups keyed by PDI compare entries one by one with equals.
         */
        public int hashCode() {
            return 0;
        }
    }

}
