package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.relayout.table.exp.ExcelTable;

class ColumnedXls extends ExportToXls1 {
	private int addObject = -1;
	private int addPicture = Integer.MAX_VALUE;

	private Object addValue = null;

	private ExportColumnedTool addReportLink = null;
	private Hashtable black;
	private ExcelTable addShapes;

	private boolean arraycopy = false;

	private long append = 0L;

	private short[] addChart;

	/**
	 * 计算一个普通对象导出到EXCEL中的行号，列号以及占的行数列数
	 */
	private Object[][] addObject(DSContainer layout, int levelOffset, int rowOffset, boolean firstSection, boolean dbFields) throws JRStopEngineException {
		int MaxClm = -1;
		int MaxRow = -1;
		int clm = -1, row = -1;

		Vector v = new Vector();
		List objects = layout.getChildren();
		Vector squeezedObj = new Vector(5);
		Hashtable sArea = new Hashtable(5);
		int total = objects.size();
		for (int i = 0; i < total; i++) {
			JRObjectResult pdfObject = (JRObjectResult) objects.get(i);
			pdfObject = getRealObject(pdfObject);
			int objectType = pdfObject.getObjectType();
			boolean canExport = true;
			if (isExport(pdfObject)) {
				if ((objectType & 0x20) == 0x20) {
					switch (objectType) { // 只处理如下的对象
						case 33:
						case 34:
						case 37:
						case 45:
						case 46:
						case 262178:
						case 262179:
						case 262181:
						case 262183:
						case 262184:
						case 262185:
							clm = getImagePropertyByName(pdfObject);
							row = getHeight(pdfObject);
							// A negative height is clamped to 0, so only a negative
							// getImagePropertyByName value leads to the skip below.
							if (row < 0) row = 0;
							if (clm < 0 || row < 0) {
								canExport = false;
								if (JRLog.isError(2)) {
									JRLog.error(2, 2402309, "" + objectType);
									JRLog.error(2, 2402310, "" + (clm + 1) + " * " + (row + 1));
								}
								continue;
							}
							int pos = 0;
							// keep the squeezed objects sorted by column, then by row
							int k;
							// Insertion keeps squeezedObj ordered by the first value, then by the
							// second. Equal keys go after existing ones, so the expansion pass
							// meets objects in grid order.
							for (k = 0; k < squeezedObj.size(); k++) {
								JRObjectResult temp = (JRObjectResult) squeezedObj.elementAt(k);
								int count = getImagePropertyByName(temp);
								int posit = getHeight(temp);
								if (clm < count) {
									squeezedObj.insertElementAt(pdfObject, k);
									break;
								} else if (count == clm) {
									if (row < posit) {
										squeezedObj.insertElementAt(pdfObject, k);
										break;
									}
								}
							}
							if (k == squeezedObj.size()) {
								squeezedObj.addElement(pdfObject);
							}
							int[] objAdress = new int[2];
							objAdress[0] = clm;
							objAdress[1] = row;
							sArea.put(pdfObject, objAdress);
							break;
						case 36:
						case 40:
						case 33554465:
							clm = getImagePropertyByName(pdfObject);
							row = getHeight(pdfObject);
							break;
						default:
							if (JRLog.isAd()) {
								JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
							}
					}
				} else if ((objectType & 0x200) == 0x200) {
					clm = getImagePropertyByName(pdfObject);
					row = getHeight(pdfObject);
					if (clm < 0 || row < 0) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2402309, "" + objectType);
							JRLog.error(2, 2402310, "" + (clm + 1) + " * " + (row + 1));
						}
						continue;
					}
					int pos = 0;
					int k;
					for (k = 0; k < squeezedObj.size(); k++) {
						JRObjectResult temp = (JRObjectResult) squeezedObj.elementAt(k);
						int count = getImagePropertyByName(temp);
						int posit = getHeight(temp);
						if (clm < count) {
							squeezedObj.insertElementAt(pdfObject, k);
							break;
						} else if (count == clm) {
							if (row < posit) {
								squeezedObj.insertElementAt(pdfObject, k);
								break;
							}
						}
					}
					if (k == squeezedObj.size()) {
						squeezedObj.addElement(pdfObject);
					}
					int[] objAdress = new int[2];
					objAdress[0] = clm;
					objAdress[1] = row;
					sArea.put(pdfObject, objAdress);
				} else if ((objectType & 0x40) == 0x40) {
					if (objectType == 71) {
						row = getHeight(pdfObject);
						clm = getImagePropertyByName(pdfObject);
						short ccNum = ((Number) ((DSChartPlatform) pdfObject).getPropertyByName("ColumnNumber").getObject()).shortValue();
						short crnum = ((Number) ((DSChartPlatform) pdfObject).getPropertyByName("RowNumber").getObject()).shortValue();
						if (ccNum <= 0 || crnum <= 0) {
							canExport = false;
							if (JRLog.isError(2)) {
								JRLog.error(2, "The chart which rowNumber(" + crnum + ")columnNumber(" + ccNum + ") can not be exported");
							}
						}
						// The span only raises the running maxima so the grid is large enough.
						// Placement later reads getImagePropertyByName and getHeight again.
						// Example: 2 and 3 with ColumnNumber 4 and RowNumber 2 give row 8 and clm
						// 3.
						row += ccNum + 1;
						clm = clm + crnum - 1;
					}
				} else if ((objectType & 0x80) == 0x80) {
					row = getHeight(pdfObject);
					clm = getImagePropertyByName(pdfObject);
					short ccNum = ((Number) ((DSPicture) pdfObject).getPropertyByName("ColumnNumber").getObject()).shortValue();
					short crnum = ((Number) ((DSPicture) pdfObject).getPropertyByName("RowNumber").getObject()).shortValue();
					if (ccNum <= 0 || crnum <= 0) {
						canExport = false;
						if (JRLog.isError(2)) {
							JRLog.error(2, "The picture which rowNumber(" + crnum + ")columnNumber(" + ccNum + ") can not be exported");
						}
					}
					row += ccNum + 1;
					clm = clm + crnum - 1;
				} else if ((objectType & 0x100) == 0x100) {
					int dir = ((DSField) pdfObject).getStartLine();
					// A start line of -1 marks a field that is not exported.
					if (dir != -1) {
						clm = getImagePropertyByName(pdfObject);
						row = getHeight(pdfObject) ;
					} else canExport = false;
				} else if (objectType == 4096) {
					clm = getImagePropertyByName(pdfObject);
					row = getHeight(pdfObject);
				} else if (pdfObject.getPropertyByName("RowIndex") != null) {
					clm = getImagePropertyByName(pdfObject);
					row = getHeight(pdfObject);
				} else canExport = false;
				if (canExport) {
					if (clm > MaxClm) MaxClm = clm;
					if (row > MaxRow) MaxRow = row;
					v.addElement(pdfObject);
				}
			}
		}
		// Returns null when no child could be placed, for example when the container has no
		// children.
		if (MaxClm < 0 || MaxRow < 0) return null;
		int ccc = MaxClm + 1;
		int rrr = MaxRow + 1;
		Object[][] objects2 = new Object[ccc][rrr];
		for (int i = 0; i < v.size(); i++) {
			JRObjectResult object = (JRObjectResult) v.elementAt(i);
			clm = getImagePropertyByName(object);
			row = getHeight(object);
			if (clm < 0 || row < 0) {
				// some properties are not be calced, ero!
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402309, "" + object.getObjectType());
					JRLog.error(2, 2402310, "" + (clm + 1) + " * " + (row + 1));
				}
				continue;
			}
			if (objects2[clm][row] == null) {
				objects2[clm][row] = object;
			} else {
				Object currentObj = objects2[clm][row];
				// With dbFields set, fields that share a slot are merged into one FieldContainer
				// in arrival order. Any other clash keeps the later object.
				if (dbFields && object instanceof DSField) {
					if (currentObj instanceof DSField) {
						FieldContainer fc = new FieldContainer((DSField) currentObj, (DSField) object);
						objects2[clm][row] = fc;
						if (JRLog.isAd()) {
							JRLog.print("The object(" + object.toString() + ") has been merged to the object(" + currentObj.toString() + ")");
						}
					} else if (currentObj instanceof FieldContainer) {
						FieldContainer gg = ((FieldContainer) objects2[clm][row]);
						if (JRLog.isAd()) {
							JRLog.print("The object(" + object.toString() + ") has been merged to the object(" + gg.getString() + ")");
						}
						gg.addObject((DSField) object);
						objects2[clm][row] = gg;
					} else {
						JRObjectResult replaced = (JRObjectResult) objects2[clm][row];
						if (JRLog.isAd()) {
							JRLog.print("The object(" + replaced.toString() + ")has been overwritten by the object(" + object.toString() + ")");
						}
						// The replaced object is dropped from squeezedObj so it is not expanded
						// over the object that took its slot.
						squeezedObj.remove(replaced);
						objects2[clm][row] = object;
					}
				} else {
					if (objects2[clm][row] instanceof JRObjectResult) {
						currentObj = objects2[clm][row];
						JRLog.error(2, 2405111, new Object[]{((JRObjectResult) currentObj).toString(), object.toString()});
						squeezedObj.remove(currentObj);
					} else if (objects2[clm][row] instanceof FieldContainer) {
						JRLog.error(2, 2405111, new Object[]{((FieldContainer) objects2[clm][row]).getString(), object.toString()});
					}
					objects2[clm][row] = object;
				}
			}
		}
		int SQUEEZE = squeezedObj.size();
		if ((SQUEEZE != 0)) {
			Object[][] objects3 = new Object[objects2.length][objects2[0].length];
			// vv holds the first-index values that carry squeezed objects; only those positions
			// are visited below.
			IntegerContainer vv = new IntegerContainer(10);
			for (int i = 0; i < SQUEEZE; i++) {
				// the objects have been squeezed
				JRObjectResult object = (JRObjectResult) squeezedObj.get(i);
				int[] objAdress4 = (int[]) sArea.get(object);
				int x = objAdress4[0];
				int y = objAdress4[1];
				// When two squeezed objects share a slot, only the first one is expanded, though
				// the address of each is still recorded in vv.
				if (objects3[x][y] != null) {
					boolean sign = true;
				} else objects3[objAdress4[0]][objAdress4[1]] = object;
				vv.add(objAdress4[0]);
			}

			int curX = 0, curY = 0;
			int incrNum = 0, incrposition = 0;
			int squeezePoint = 0;
			Object[][] objectsCopy = null;
			JRObjectResult objecttt = null;

			for (int i = 0; i < objects3.length; i++) {
				// Before index i is visited, the addresses of squeezed objects at later
				// first-index positions move by the rows the previous pass inserted. objects3
				// keeps the original positions, so sArea holds the only current address.
				if (incrNum != 0) {
					// move the squeezed objects of the following rows by the rows inserted before
					for (int k = i; k < objects3.length; k++) {
						if (vv.contains(k)) {
							for (int h = 0; h < objects3[k].length; h++) {
								objecttt = (JRObjectResult) objects3[k][h];
								if (objecttt != null) {
									int[] objAdress = (int[]) sArea.get(objecttt);
									objAdress[0] += incrNum;
									sArea.put(objecttt, objAdress);
								}
							}
						}
					}
				}
				incrNum = 0;
				incrposition = 0;
				int clmPlus = 0;
				if (!vv.contains(i)) continue;
				int rowPlus = 0; //剩余行数累加器
				// 将新的一列数据插入
				for (int j = 0; j < objects3[i].length; j++) {
					// Later objects on this index move along the second index by the width the
					// previous expansion added.
					if (clmPlus != 0) {
						// move the following objects of this row by the columns inserted before
						for (int m = j; m < objects3[i].length; m++) {
							objecttt = (JRObjectResult) objects3[i][m];
							if (objecttt != null && sArea.containsKey(objecttt)) {
								int[] objAdress = (int[]) sArea.get(objecttt);
								objAdress[1] += clmPlus;
								sArea.put(objecttt, objAdress);
							}
						}
					}
					clmPlus = 0;
					if (objects3[i][j] == null) continue;
					objecttt = (JRObjectResult) objects3[i][j];
					int[] objAdress = (int[]) sArea.get(objecttt);
					curY = objAdress[0];
					curX = objAdress[1];
					int objectttType = objecttt.getObjectType();

					Object[][] objectssss = null;
					if ((objectttType & 0x20) == 0x20) {
						switch (objectttType) {
							case 33:
							case 37:
								objectssss = getCell((DSSubReport) objecttt, curY, curX + rowOffset, levelOffset);
								break;
							case 34:
								objectssss = getColorPropertyByName((DSCrossTab) objecttt);
								break;
							case 45:
								// Horizontal ones go through addReportLink without rowOffset; the
								// others get curX plus rowOffset.
								if ((Boolean) objecttt.getPropertyByName("Horizontal").getObject()) {
									objectssss = addReportLink((DSSubReport) objecttt, curY, curX, levelOffset, firstSection);
								} else {
									objectssss = addChart((DSSubReport) objecttt, curY, curX + rowOffset, levelOffset, false, firstSection);
								}
								break;
							case 46:
								objectssss = black((DSTabular) objecttt);
								break;
							case 512:
							case 262181:
								objectssss = _commu((DSContainer) objecttt);
								break;
							case 262178:
								objectssss = _locale((DSParagraph) objecttt);
								break;
							case 262179:
								// the time spent on tables is summed up in append
								long t1 = System.currentTimeMillis();

								objectssss = cell((DSTableObject) objecttt, curY, curX, levelOffset);

								long t2 = System.currentTimeMillis();
								append += (t2 - t1);
								arraycopy = true;
								break;
							case 262183:
								objectssss = new Object[1][1];
								objectssss[0][0] = objecttt;
								break;
							default:
								objectssss = _encoding((DSContainer) objecttt);
								break;
						}
					} else if ((objectttType & 0x200) == 0x200) {
						objectssss = _commu((DSSection) objecttt);
					}

					if (objectssss == null) {
						// nothing to insert
					} else {
						// A 1x1 result replaces the slot in place, and the grid keeps its size.
						if (objectssss.length == 1 && objectssss[0].length == 1) {
							objects2[curY][curX] = objectssss[0][0];
						} else {
							int row2 = objectssss.length - 1;
							clmPlus = objectssss[0].length - 1;

							int rowDetal = 0; // 新表格所占的行的数据和老表格所占的行的数据的差
							int clmDetal = 0; // 新表格所占的列的数据和老表格所占的列的数据的差

							// rowPlus counts the first-index slots this pass has already added
							// below curY, so only the excess grows the grid. For example, a 3-row
							// result with rowPlus 0 adds 2, and a later 2-row result on the same
							// pass adds none.
							if (rowPlus < row2) {
								rowDetal = row2 - rowPlus;
							}
							if (row2 > incrNum) {
								incrNum = row2;
							}

							incrposition += clmPlus;

							// squeezePoint is the largest second-index growth any pass has needed
							// so far, and the grid widens only past it. Growth of 1 on one pass
							// and 3 on a later one widens the grid by 1, then by 2.
							if (incrposition > squeezePoint) {
								clmDetal = incrposition - squeezePoint;
								squeezePoint = incrposition;
							}

							ccc += rowDetal;
							rrr += clmDetal;
							// Example: a 3x4 grid with a squeezed object at [1][1] that expands to
							// a 3x2 result gives row2 2 and clmPlus 1, so the grid grows to 5x5.
							// Index 2 moves to 4, [1][2..3] move to [1][3..4], and the result
							// fills [1..3][1..2].
							Object[][] others = new Object[ccc][rrr];
							for (int k = 0; k < curY; k++) {
								System.arraycopy(objects2[k], 0, others[k], 0, objects2[k].length);
							}
							for (int k = curY + rowPlus + 1; k < objects2.length; k++) {
								System.arraycopy(objects2[k], 0, others[k + rowDetal], 0, objects2[k].length);
							}
							int rem = 0, rem2 = 0;

							for (int k = 0; k < objectssss.length; k++) {
								if (k == 0) {
									if (curX != 0) System.arraycopy(objects2[curY], 0, others[curY], 0, curX);
									int tempp = objects2[curY + k].length - curX - 1;
									if (tempp > 0) {
										for (int k21 = 1; k21 <= tempp; k21++) {
											if (objects2[curY][k21 + curX] == null) continue;
											// Cells to the right of the object on its own first
											// index shift by the result width minus one. Empty
											// cells are skipped because the new array is already
											// null there.
											others[curY][k21 + curX + objectssss[0].length - 1] = objects2[curY][k21 + curX];
										}
									}
								} else if (k <= rowPlus) {
									if (objects2[k + curY].length < curX + 1) rem2 = curX + 1;
									if (curX != 0) System.arraycopy(objects2[k + curY], 0, others[k + curY], 0, objects2[k + curY].length);

								}
								System.arraycopy(objectssss[k], 0, others[k + curY], curX, objectssss[k].length);
								rem = k;
							}
							rem++;

							// Slots of the band that earlier expansions grew, but that lie below
							// this result's height, are copied unchanged.
							for (int k = rem + curY; k < curY + rowPlus + 1; k++) {
								System.arraycopy(objects2[k], 0, others[k], 0, objects2[k].length);
							}
							objects2 = others;
							rowPlus += rowDetal;
						}
					}
				}
			}
		}
		return objects2;
	}

	/**
	 * Same as addObject with rowOffset 0.
	 */
	private Object[][] addPicture(DSContainer layout, int levelOffset, boolean firstSection, boolean dbFields) throws JRStopEngineException {
		return addObject(layout, levelOffset, 0, firstSection, dbFields);
	}

	private Object[][] addReportLink(DSSubReport layout, int clm, int row, int levelOffset, boolean firstSection) throws JRStopEngineException {
		return addChart(layout, clm, row, levelOffset, true, firstSection);
	}

	/**
	 * No existing grid is passed, so addValue sizes the result from objects alone.
	 */
	private Object[][] addShapes(int curX, int curY, Object[][] objects, boolean isLocale, boolean isTemplate, boolean firstSection, JRObjectResult graph) throws JRStopEngineException {

		Object[][] objectss = null;
		objectss = (Object[][]) null;
		return addValue(curX, curY, objectss, objects, isLocale, isTemplate, firstSection, graph);
	}

	/**
	 * Appends the rows of objects1 below the rows of objects; with firstSection set,
	 * the work is left to getChartInfoKey.
	 */
	private Object[][] addValue(int curX, int curY, Object[][] objects, Object[][] objects1, boolean isLocale, boolean isTemplate, boolean firstSection, JRObjectResult graph) throws JRStopEngineException {
		// This runs before the firstSection branch, so hasSubSummary is called for templates even
		// when getChartInfoKey does the rest.
		if (isTemplate && graph != null) {
			excelFormular.hasSubSummary(graph);
		}

		if (firstSection) {
			return getChartInfoKey(curX, curY, objects, objects1, isLocale, isTemplate);
		}

		//isLocale标记:是否要删除空行
		Object[][] objectN = (Object[][]) null;

		// Rows that are kept are copied into new arrays; when no row is empty, objects1 itself is
		// used. If every row is empty, nothing is appended.
		if (isLocale) {
			int rowLength = objects1.length;
			boolean[] rowSign = new boolean[rowLength];
			int rowxxxx = 0;
			for (int k = 0; k < rowLength; k++) {
				for (int j = 0; j < objects1[k].length; j++) {
					if (objects1[k][j] != null) {
						rowSign[k] = true;
						rowxxxx++;
						break;
					}
				}
			}
			if (rowxxxx != rowLength) {
				objectN = new Object[rowxxxx][ ];
				int i = 0;
				for (int k = 0; k < rowLength; k++) {
					if (rowSign[k]) {
						int length = objects1[k].length;
						objectN[i] = new Object[length];
						System.arraycopy(objects1[k], 0, objectN[i], 0, length);
						i++;
					}
				}
			} else objectN = objects1;
		} else objectN = objects1;

		int xLength = objectN.length;
		int yLength = 0;
		for (int i = 0; i < xLength; i++) {
			int length = objectN[i].length;
			if (length > yLength) yLength = length;
		}

		Object[][] o;
		if (objects == null) {
			o = new Object[xLength][yLength];
		} else {
			int X = objects.length + xLength;
			// The existing width comes only from objects[0], so a non-null objects needs at least
			// one row.
			int Y = objects[0].length;
			if (Y < yLength) Y = yLength;
			o = new Object[X][Y];
		}
		int m = (objects == null) ? 0 : objects.length;
		for (int i = 0; i < m; i++) {
			System.arraycopy(objects[i], 0, o[i], 0, objects[i].length);
		}

		for (int i = 0; i < xLength; i++) {
			if (isTemplate) {
				for (int j = 0; j < yLength; j++) {
					boolean debug = true;
					if (objectN[i][j] instanceof JRObjectResult) {
						JRObjectResult inner = (JRObjectResult) objectN[i][j];
						if (inner instanceof DSDBField) {
							DSDBField field = (DSDBField) inner;
						} else if (inner instanceof DSChartPlatform) {
							DSChartPlatform platform = (DSChartPlatform) inner;
						}
						// In templates, a cell for which getColWidths returns true is left null at
						// its target; it gets coordinates curX + i and curY + j. Cells that are
						// not JRObjectResult, such as FieldContainer, are always copied.
						if (getColWidths((JRObjectResult) objectN[i][j], curX + i, curY + j)) debug = false;
					}

					if (debug) o[m + i][j] = objectN[i][j];
					else o[m + i][j] = null;
				}
			} else System.arraycopy(objectN[i], 0, o[m + i], 0, objectN[i].length);
		}
		objectN = null;
		return o;
	}

}
