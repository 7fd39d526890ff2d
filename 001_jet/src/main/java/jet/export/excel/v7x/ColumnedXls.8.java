package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSlider;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.util.ImageEncoder;
import jet.report.xls.BLabel;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;

class ColumnedXls
  extends ExportToXls1
{
  /**
   * Row offset of the current section within the sheet; grows by each section's row count so later
   * sections land below earlier ones.
   */
  private int add;
  /**
   * Widest width seen per column, in the same units as the picture and map widths below; never
   * longer than 256 entries and never shrinks.
   */
  private short[] addChart;
  /**
   * Writes one exported object at grid cell (startRow, startCol) of the current section, picking
   * the path from its object type; images and pictures are only queued here and written after the
   * whole grid.
   */
  private void empty(JRObjectResult tmp, int startRow, int startCol) throws IOException, JRStopEngineException {
		Vector item;
		int[] abc;
		int state;
		int rowNumber;
		int columnNumber;
		Color back;
		Color fore;
		int toR;
		int toC;
		Object mergeInfor;
		ChartLocInfo loc;

		state = tmp.getObjectType();

		// Type tests run in this order, so any type with bit 0x100 set is exported as a field even
		// if it also carries 0x40 or 0x80.
		if (state == 4096) {
			// Stays {0, 0, 0} unless the object is a hyperlink without a display image; then slot
			// 0 is the foreground (black when unset) and slot 1 the background, or -1 when there
			// is none.
			abc = new int[3];
			if (tmp instanceof JHyperLinkRslt) {
				if (getImagePropertyByName(tmp, "displayImage") == null) {
					fore = getColorPropertyByName(tmp, "foreground");
					back = getColorPropertyByName(tmp, "background");
					if (fore == null) {
						fore = Color.black;
					}
					int foreIndex = calculateColor(fore);
					int backIndex = -1;
					if (back != null) {
						backIndex = calculateColor(back);
					}
					abc[0] = foreIndex;
					abc[1] = backIndex;

				}
			}
			mergeInfor = new Column(startCol, tmp.toString(), abc,
				tmp, _encoding, _locale, imageEngine, isColumned, excelCache).getField(
				startRow + add, globalSheet);
			// Gets the row without the offset, because equals adds it itself.
			equals(mergeInfor, tmp, startRow, startCol);

		}
		else if ( (state & 0x100) == 0x100) {
			getCommu( (DSField) tmp, startRow + add, startCol);
		}
		else if (state == 262183) {
			error((DSMultiValueContainer) tmp, startRow + add, startCol);
		}
		else if( (state & 0x40) == 0x40 ) {
			String objectSignString = getChartInfoKey((DSChartPlatform) tmp);
			int start_toC = startCol + this.getBottomAttachIndex( tmp );
			int start_toR = startRow + this.add + this.getAbsolutePath( tmp );
			ChartLocInfo chartLocation = new ChartLocInfo( (short) startCol, (short) 0, (short) (startRow + this.add), (short) 0,
					(short) start_toC, (short) 0, (short) start_toR, (short) 0 );
			// A chart whose key has an error image is placed as that image instead; removing the
			// entry means it is used only once.
			if (null != chartErrorImages.get(objectSignString))
			{
				if (null == pendingImages)
				{
					pendingImages = new Stack();
				}
				Image chartErrorImage;
				chartErrorImage = (Image) chartErrorImages.remove(objectSignString);
				pendingImages.push(new ImageCell(chartLocation,chartErrorImage));
			}
			else
			{
				// The chart info is removed so it is written once; with no entry under this key
				// nothing is written for the chart.
				currentChart = (ChartInfo)chartInfos.remove( objectSignString );
				if(currentChart!=null)
				{
				currentChart.setChartLocInfo( chartLocation );
				worksheet.addChart( currentChart, this.globalSheet ,_encoding);
				}
			}
		}
		else if ( (state & 0x80) == 0x80) {
			int tmpC;

			rowNumber = startRow + add;
			columnNumber = startCol;
			tmpC = this.getBottomAttachIndex( tmp );
			// With no column span the picture takes one column, and that column is widened to fit
			// it: 1 inch gives 72 * 256 / 5 = 3686, capped at 32767 so it fits a short.
			if (tmpC <= 0) {
				tmpC = 1;
				if (addChart != null) {
					double width = Unit.convertUnitToInch(((DSPicture) tmp).
						getWidth())
						* 72D * 256D / 5D;
					int chart_width = (int) width > 32767 ? 32767 : (int) width;

					if (addChart[startCol] < chart_width) {
						addChart[startCol] = (short) chart_width;
					}
				}
			}
			toC = columnNumber + tmpC;
			tmpC = this.getAbsolutePath( tmp );

			// With no row span the picture takes one row, and the row height is set from the
			// picture: 1 inch gives 72 * 20 = 1440, capped at 32767.
			if (tmpC <= 0) {
				tmpC = 1;
				double height = Unit.convertUnitToInch( ( (DSPicture) tmp).getHeight() )* 72D * 20D;
				short chart_height = (short) ( (int) height > 32767 ? 32767 : (int) height);
				setRowHeight(rowNumber, chart_height);
			}
			toR = rowNumber + tmpC;
			ChartLocInfo loc1 = new ChartLocInfo( (short) startCol , (short) 0, (short) rowNumber, (short) 0, (short) toC, (short) 0, (short) toR, (short) 0 );
			if (pendingImages == null) {
				pendingImages = new Stack();
			}
			mergeInfor = (PictureInfo)new Column(0, "", null,
				tmp, _commu,currentCommunicator, imageEngine,isColumned, excelCache).getField(
						0, globalSheet);
			((PictureInfo) mergeInfor).setLoc(loc1);
			pendingImages.push(mergeInfor);
		}
		else if (tmp instanceof DSTextObj) {
			int tem;
			String value = "";
			DSField temp = null;

			// Field children are joined into one text, and the first child that is not a database
			// field supplies the cell format; temp stays null when there is none.
			item = ( (DSTextObj) tmp).getChildren();
			for (tem = 0; tem < item.size(); tem++) {
				JRObjectResult childResult = (JRObjectResult) item.elementAt(tem);
				int type_content = (childResult).getObjectType();
				if (isExport(tmp))
				{
					if ( (type_content & 0x80) == 0x80) {
						startRow = startRow + add;
						toC = startCol + this.getBottomAttachIndex( childResult );
						toR = startRow + this.getAbsolutePath( childResult );
						ChartLocInfo loc1 = new ChartLocInfo( (short) startCol, (short) 0, (short) startRow, (short) 0, (short) toC, (short) 0,
								(short) toR, (short) 0 );
						if (pendingImages == null) {
							pendingImages = new Stack();
						}
						// Picture children are queued at their own span instead of joining the
						// text.
						pendingImages.push(new ImageCell(loc1, (DSPicture)childResult));

					}
					else if ( (type_content & 0x100) == 0x100) {
						value += childResult.toString();
						if (temp == null && !(childResult instanceof DSDBField)) {
							temp = (DSField) childResult;
						}
					}
				}
			}
			delete(startCol, value, (JRObjectResult)tmp);
			getDB(temp, value, startRow + add, startCol,false);
		}
		else if (state == 262178) {
			DSParagraph paragraph = (DSParagraph) tmp;
			String value = getParagraphValue(paragraph);
			delete(startCol, value, paragraph);
			equalsIgnoreCase(paragraph , value, startRow + add, startCol);
		}
		else if (state == 40) {
			rowNumber = startRow + this.add;
			// The map is anchored to a single cell; the column and row are sized to the image
			// instead of spanning cells.
			loc = new ChartLocInfo( (short) startCol, (short) 0, (short) rowNumber, (short) 0,
				(short) (startCol + 1), (short) 0, (short) (rowNumber + 1), (short) 0);
			if (pendingImages == null) {
				pendingImages = new Stack();
			}
			Image mapImageNew = new JReportMap().getMapImage((DSMap)tmp);
			// When no map image is produced nothing is queued and no size changes.
			if (mapImageNew != null)
			{
				int mapImageWidth = getIntPropertyByName((DSMap)tmp , "Width");
				int mapImageheight = getIntPropertyByName((DSMap)tmp, "Height");
				// 1 inch wide gives 3686, then 3686 / 1.42 = 2595; 1 inch high gives 72 * 100 / 5
				// = 1440. Both are capped at 32767.
				double mapImageCharWitdh = Unit.convertUnitToInch(mapImageWidth) * 72d * 256d
						/ 5d;
				double mapImageCharHeight = Unit.convertUnitToInch( mapImageheight) * 72d * 100d
					/ 5d;
				int mapImageWithInt = (int) mapImageCharWitdh;
				int mapImageHetintInt = (int) mapImageCharHeight;
				mapImageWithInt = (int) (mapImageWithInt / 1.42d);
				mapImageWithInt = mapImageWithInt > 32767 ? 32767 : mapImageWithInt;
				mapImageHetintInt = mapImageHetintInt > 32767 ? 32767 : mapImageHetintInt;
				short toColumn = (short) (mapImageWithInt);

				if(addChart != null)
				{
					if ( (addChart[startCol]) < toColumn) {
						addChart[startCol] = toColumn;
					}
				}
				setRowHeight(rowNumber, (short) mapImageHetintInt);
				pendingImages.push(new ImageCell(loc, mapImageNew));
			}
		}
		else if (state == 33554465)
		{
			// Same sizing as the map branch above.
			rowNumber = startRow + this.add;
			loc = new ChartLocInfo( (short) startCol, (short) 0, (short) rowNumber, (short) 0,
				(short) (startCol + 1), (short) 0, (short) (rowNumber + 1), (short) 0);
			if (pendingImages == null) {
				pendingImages = new Stack();
			}
			Image gmapImageNew = new JReportGoogleMap().getMapImage((DSGMap)tmp);
			if (gmapImageNew != null)
			{
				int gMapImageWidth = getIntPropertyByName((DSGMap)tmp , "Width");
				int gMapImageheight = getIntPropertyByName((DSGMap)tmp, "Height");
				double gMapImageCharWitdh = Unit.convertUnitToInch(gMapImageWidth) * 72d * 256d
						/ 5d;
				double gMapImageCharHeight = Unit.convertUnitToInch( gMapImageheight) * 72d * 100d
					/ 5d;
				int gMapImageWithInt = (int) gMapImageCharWitdh;
				int gMapImageHetintInt = (int) gMapImageCharHeight;
				gMapImageWithInt = (int) (gMapImageWithInt / 1.42d);
				gMapImageWithInt = gMapImageWithInt > 32767 ? 32767 : gMapImageWithInt;
				gMapImageHetintInt = gMapImageHetintInt > 32767 ? 32767 : gMapImageHetintInt;
				short toColumn = (short) (gMapImageWithInt);

				if(addChart != null)
				{
					if ( (addChart[startCol]) < toColumn) {
						addChart[startCol] = toColumn;
					}
				}
				setRowHeight(rowNumber, (short) gMapImageHetintInt);
				pendingImages.push(new ImageCell(loc, gmapImageNew));
			}
		}

		else if (state == 65540) {
			DSFilterControl filter = (DSFilterControl) tmp;
			mergeInfor = new Column(startCol, null, 
			   null, filter.getRender(), _encoding, _locale, imageEngine, isColumned, excelCache).getField(startRow + add, globalSheet);
			equals(mergeInfor, filter, startRow, startCol);
		}
		else if (state == 65541) {

			DSNavigateButton navButton = (DSNavigateButton) tmp;
			mergeInfor = new Column(startCol, null, 
			   null, navButton.getRender(), _encoding, _locale, imageEngine, isColumned, excelCache).getField(startRow + add, globalSheet);
			equals(mergeInfor, navButton, startRow, startCol);
		}
		else if (state == 65542) {

			DSSlider slider = (DSSlider) tmp;
			mergeInfor = new Column(startCol, null, 
			   null, slider.getRender(), _encoding, _locale, imageEngine, isColumned, excelCache).getField(startRow + add, globalSheet);
			equals(mergeInfor, slider, startRow, startCol);
		}
		else if (JRLog.isAd()) {
			JRLog.print("now can not treat this object : " + tmp +
						" when exporting line 1730 ");
		}
  }

	/**
	 * Writes the result of Column.getField: a label or blank with an optional hyperlink, a queued
	 * image link, or a bare hyperlink.
	 */
	private void equals(Object obj, JRObjectResult jobj, int startRow, int startColumn) {
	  if ( (obj instanceof Biff[])) {
		Biff[] biff = (Biff[]) obj;
		if (biff[0] instanceof BLabel) {
		  worksheet.addLabel( (BLabel) biff[0], globalSheet);
		}
		else {
		  worksheet.addCell( (Blank) biff[0]);
		}
		// Hyperlinks of type 8 are not written now; they are kept with the current sheet number.
		if (biff[1] instanceof HLink) {
		  if ( ((HLink) biff[1]).getType() != 8) {
			worksheet.addHyperLink( (HLink) biff[1]);
		  }
		  else {
			links.put(biff[1], new Integer(sheetNumber));
		  }
		}
	  }
	  else if ( (obj instanceof ImageLink)) {
		int startR2 = startRow + add;
		int startC2 = startColumn;
		int toRow = startR2;
		int toColumn = 0;
		int rowCount;
		int columnCount;
		int height = 0;
		int width = 0;
		// With both ColumnNumber and RowNumber set the image spans cells, and counts below 1
		// become 2; otherwise it takes one cell and its column gets the link's width.
		if ( ( (jobj.getPropertyByName("ColumnNumber")) != null && (jobj.
			  getPropertyByName("RowNumber")) != null)
			) {
		  rowCount = getBottomAttachIndex(jobj);
		  columnCount = getAbsolutePath(jobj );
		  rowCount = rowCount < 1 ? 2 : rowCount;

		  columnCount = getAbsolutePath(jobj) < 1 ? 2 : columnCount;
		  toColumn = startC2 + rowCount;
		  toRow = toRow + columnCount;
		}
		else {
		  width = ( (ImageLink) obj).width;
		  height = ( (ImageLink) obj).height;
		  elementAt(startColumn, width);
		  toColumn = startColumn + 1;
		  toRow++;
		}
		ChartLocInfo loc1 = new ChartLocInfo( (short) startColumn, (short) 0, (short) startR2, (short) 0, (short) toColumn, (short) 0, (short) toRow,
					  (short) 0);
		( (ImageLink) obj).setPicLoc(loc1);
		if (pendingImages == null) {
		  pendingImages = new Stack();
		}
		pendingImages.push(obj);
	  }
	  else if (obj instanceof HLink) {
		worksheet.addHyperLink( (HLink) obj, globalSheet ,_encoding ,null,false);
	  }
	}

	/**
	 * Paragraph values are written only when Column yields a label; any other result is just
	 * logged.
	 */
	private void equalsIgnoreCase(DSParagraph paragraph , String value, int startRow, int left) throws
		JRStopEngineException {
	  int[] color = getParagraphColor(paragraph);
	  Object mergeInfor = new Column(left, value, color,
					  paragraph,_commu,currentCommunicator,true, imageEngine, isColumned, excelCache).getField(
		  startRow, globalSheet);
	  if (mergeInfor instanceof BLabel) {
		worksheet.addLabel( (BLabel) mergeInfor, globalSheet);
	  }
	  else {
		if (JRLog.isAd()) {
		  JRLog.print("Produce the multivalue container value error");
		}
	  }
	}

	/**
	 * Writes nothing when the render gives no value. The foreground is always black; the
	 * background stays -1 when none is set.
	 */
	private void error(DSMultiValueContainer multiValueContainer, int startRow, int left) throws JRStopEngineException
	{
	  Object mergeInfor = null;
	  Render temp = multiValueContainer.getRender();
	  int[] color0 = new int[] {-1, -1, -1};
	  String multiValueRenderValue = getRenderValue(temp , null);
	  Column column;
	  if (multiValueRenderValue != null) {
		int back;
		delete(left, multiValueRenderValue, multiValueContainer);
		Color background = getColorPropertyByName(multiValueContainer,"Background");
		back = calculateColor(Color.black);
		color0[0] = back;
		if (background != null) {
		  color0[1] = calculateColor(background);
		}
		// RenderList renders pass true to Column, all others false.
		if (temp instanceof RenderList) {
		  column = new Column(left, multiValueRenderValue,
							  color0, multiValueContainer, _commu, currentCommunicator, true,imageEngine, isColumned, excelCache);
		}
		else {
		  column = new Column(left, multiValueRenderValue,
							  color0, multiValueContainer, _commu, currentCommunicator, false, imageEngine, isColumned,excelCache);
		}
		mergeInfor = column.getField(startRow, globalSheet);
		if (mergeInfor instanceof BLabel) {
		  worksheet.addLabel( (BLabel) mergeInfor, globalSheet);
		}
		else {
		  if (JRLog.isAd()) {
			JRLog.print("Produce the multivalue container value error");
		  }
		}
	  }
	}

	/**
	 * Builds the cell grid of a section and exports it.
	 */
	private void excelCache(DSSection section) throws IOException, JRStopEngineException
	{
		Object[][] data = _commu(section);
		excelFormular(data);
	}
	/**
	 * Rows of obj are grid rows and entries are columns; a cell may hold one object, a Vector of
	 * objects, or a prepared value.
	 */
	private void excelFormular(Object[][] obj) throws IOException, JRStopEngineException
	{
	  int i;
	  int j;
	  int k;
	  List list1;
	  int rightlen;

	  for (i = 0; i < obj.length; i++) {
		// Columns past index 255 are ignored, so addChart never needs more than 256 entries.
		rightlen = obj[i].length > 256 ? 256 : obj[i].length;
		if (addChart == null) {
		  addChart = new short[rightlen];
		}
		else {
		  // Grows addChart to the widest row so far, keeping earlier widths.
		  if (addChart.length < rightlen) {
			short[] addChartTmp = new short[rightlen];
			for (int i1 = 0; i1 < addChart.length; i1++) {
			  addChartTmp[i1] = addChart[i1];
			}
			addChart = addChartTmp;
		  }
		}
		for (j = 0; j < rightlen; j++) {
		  if (obj[i][j] != null) {
			if (obj[i][j] instanceof JRObjectResult) {
			  empty((JRObjectResult) obj[i][j], i, j);
			}
			else if (obj[i][j] instanceof FieldContainer) {
			  get((FieldContainer) obj[i][j], i, j);
			}
			else if (obj[i][j] instanceof Vector) {
			  list1 = (Vector) obj[i][j];
			  for (k = 0; k < list1.size(); k++) {
				// Every element of the Vector must be a JRObjectResult; all are placed in the same
				// cell.
				empty((JRObjectResult) list1.get(k), i, j);
			  }
			}
			else if (obj[i][j] instanceof PargarphValue)
			{
			  freeMemory((PargarphValue) obj[i][j], i, j);
			}
			else if ( (obj[i][j] instanceof ReadyTextCell)) {
			  free((ReadyTextCell) obj[i][j], i, j);
			}
		  }
		}
	  }
	  // pictures, images and image links collected above are written after all cells
	  if (pendingImages != null) {
		// The stack is emptied in reverse push order, so the last queued image is written first.
		k = pendingImages.size();
		for (; --k >= 0; ) {
		  Object image = pendingImages.pop();
		  if (image instanceof ImageCell) {
			ImageCell tt = (ImageCell) image;
			ChartLocInfo info = tt.picLoc;
			if (tt.isImage)
			{
				Image tmpImage = (Image)tt.image;
				writeImage(tmpImage, info);
			}else
			{
				DSPicture obj2 = (DSPicture) tt.cell;
				int state = obj2.getObjectType();
				// Type 128 is written as a picture, 129 as a media field; other types are skipped.
				if (state == 128) {
					writePicture( (DSPicture) obj2, (ChartLocInfo) info);
				}
				else if (state == 129) {
					writeMediaField( (DSPicture) obj2, info);
				}
			}
		  }
		  else if (image instanceof PictureInfo) {
			PictureInfo pInfo = (PictureInfo) image;
			DSPicture jrObj = pInfo.getPicture();
			ChartLocInfo info = pInfo.getLoc();
			int state = jrObj.getObjectType();
			if (state == 128) {
			  writePicture( (DSPicture) jrObj, info, pInfo.getLink());
			}
			else if (state == 129) {
			  writeMediaField( (DSPicture) jrObj, info);
			}
		  }
		  else if (image instanceof ImageLink) {
			ImageLink tt = (ImageLink) image;
			ChartLocInfo info = tt.picLoc;
			Image img = tt.img;
			ImageEncoder e = new ImageEncoder();
			byte[] destTemp = e.renderImageToPNG(img);
			// -1 means the link has no cell background to write.
			if (tt.xfIndex != -1) {
			  writeImageLinkBackgroud(info, worksheet, tt.xfIndex);
			}
			worksheet.addPicture(globalSheet, "picture.jpg",
								 new ImgInfo(info, destTemp), tt.link);
		  }

		}
	  }

	  // Must come after the images are written, since their locations already include the old
	  // offset.
	  add += obj.length;
	}

	/**
	 * Only a label result is written; anything else is dropped.
	 */
	private void free(ReadyTextCell ele, int startRow, int left) throws JRStopEngineException
	{
	  Object column = new Column(left, 0, ele,
								 "", _locale, -1, imageEngine,
								 isColumned, excelCache).getField(
		  startRow, globalSheet);
	  if (column instanceof BLabel) {
		worksheet.addLabel( (BLabel) column, globalSheet);
	  }
	}

	/**
	 * Writes one prepared paragraph piece. startRow is used as given, with no section offset added
	 * here.
	 */
	private void freeMemory(PargarphValue tmp, int startRow, int left) throws JRStopEngineException, IOException
	{
	  int toR;
	  int toC;
	  int[] fontCol = null;
	  if (tmp.hasObject)
	  {
		if (tmp.source instanceof DSPicture) {
		  // An embedded picture takes one cell, and the column and row are sized from the piece's
		  // w and h in the same way as in empty.
		  ChartLocInfo lo = new ChartLocInfo( (short) left, (short) 0, (short) startRow,
											 (short) 0, (short) (left + 1), (short) 0, (short) (startRow + 1), (short) 0);
		  Object column = new Column(0, "", fontCol,
									 tmp.source, _commu,currentCommunicator, imageEngine, isColumned,
									 excelCache).getField(0, globalSheet);
		  ( (PictureInfo) column).setLoc(lo);
		  if (addChart != null) {
			double width = Unit.convertUnitToInch(tmp.w)
				* 72D * 256D / 5D;
			int chart_width = (int) width > 32767 ? 32767 : (int) width;
			if (addChart[left] < chart_width) {
			  addChart[left] = (short) chart_width;
			}
		  }
		  double height = Unit.convertUnitToInch(tmp.h) * 72D *
			  20D;
		  short chart_height = (short) ( (int) height > 32767 ?
										32767 : (int) height);
		  setRowHeight(startRow, chart_height);
		  if (pendingImages == null) {
			pendingImages = new Stack();
		  }
		  pendingImages.push(column);
		}
		else if (tmp.source instanceof DSField) {
		  getCommu( (DSField) tmp.source, startRow, left);
		}
		else if( tmp.source instanceof DSChartPlatform )
		{
				DSChartPlatform jrChart = (DSChartPlatform)tmp.source;

				String objectSignString = getChartInfoKey( jrChart );


				toC = left + this.getBottomAttachIndex( jrChart );
				toR = startRow + this.getAbsolutePath( jrChart );

				ChartLocInfo chartLocation = new ChartLocInfo( (short) left, (short) 0,
				 (short) startRow, (short) 0, (short) toC, (short) 0, (short) toR, (short) 0 );

			if (null != chartErrorImages.get(objectSignString))
			{
				if (null == pendingImages)
				{
					pendingImages = new Stack();
				}
				Image chartErrorImage;
				chartErrorImage = (Image) chartErrorImages.remove(objectSignString);
				pendingImages.push(new ImageCell(chartLocation,chartErrorImage));
			}
			else
			{
			   currentChart = (ChartInfo)chartInfos.remove( objectSignString );
			   currentChart.setChartLocInfo( chartLocation );

			   worksheet.addChart( currentChart , this.globalSheet ,_encoding);
			}


		}
	  }
	  else {
		// A text-only piece has no colors, so all three slots are -1.
		int[] colors = new int[] {-1, -1, -1};
		Object column = new Column(left, tmp.getValue(),
								   colors,
								   tmp.source,  _commu, currentCommunicator, true, imageEngine,  isColumned, excelCache).getField(
			startRow, globalSheet);
		if (column instanceof BLabel) {
		  worksheet.addLabel( (BLabel) column, globalSheet);
		}
	  }
	}

	/**
	 * A null result from Column writes nothing; any other result that is not a label must be a
	 * Blank.
	 */
	private void get(FieldContainer container, int startRow, int left) throws JRStopEngineException
	{
	  Object column;
	  MergeFieldInfor tmpMergeInfor = container.getMergeInfor();
	  deIndent(left, container.getString(), tmpMergeInfor.getWidth(), getIntPropertyByName(tmpMergeInfor.getField(),"FontSize"));
	  int[] fontCol = excelCache.getFieldColor(tmpMergeInfor.getField());
	  column = new Column( left, container.getString(), fontCol, tmpMergeInfor,  _commu, currentCommunicator, imageEngine, isColumned,excelCache).getField(
		  startRow + add, globalSheet);
	  if (column instanceof BLabel) {
		worksheet.addLabel( (BLabel) column, globalSheet);
	  }
	  else if (column != null) {
		worksheet.addCell((Blank)column);
	  }
	}
/**
 * Returns the RowNumber property narrowed to short; throws NullPointerException when the object
 * has no RowNumber property.
 */
private int getAbsolutePath(
                 JRObjectResult pro )
    {
      return ((Number) pro.getPropertyByName("RowNumber").getObject()).shortValue();
    }
 /**
  * Holds a paragraph piece: either text (hasObject false) or an embedded object (hasObject true),
  * with its position and size.
  */
 class PargarphValue
  {
	int x, y, w, h;
	StringBuffer text;
	boolean hasObject;
	Object source;
	public PargarphValue(int x, int y, int w, int h, String s, Object source)
	{
	  set(x, y, w, h);
	  text = new StringBuffer(s);
	  this.source = source;
	}
	/**
	 * text stays null here, so getValue returns null and addValue would throw
	 * NullPointerException.
	 */
	public PargarphValue(int x, int y, int w, int h, Object source)
	{
	  set(x, y, w, h);
	  hasObject = true;
	  this.source = source;
	}
	private void set(int x, int y, int w, int h)
	{
	  this.x = x;
	  this.y = y;
	  this.w = w;
	  this.h = h;
	}
	public void addWidth(int width)
	{
	}
	public void addValue(String value)
	{
	  text.append(value);
	}
	public String getValue()
	{
	  if (text != null) {
		return text.toString();
	  }
	  return null;
	}
	/**
	 * Grows the width when more content joins this piece.
	 */
	public void add(int width)
	{
	  w += width;
	}

  }
}
