package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.naming.EnumerationConstant;
import jet.report.JetRptSystemField;
import jet.report.JetRptTitleTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private JetRptTableColumn convertColumnToGroupColumn(JetRptNewTable tab, 
			JetRptTableColumn tabCol, 
			JetRptTableGroup group, 
			JetRptTableGroupHeader fhwColumn,
			Vector vTableCells) {
		JetRptTableGroupColumn groupColumn = new JetRptTableGroupColumn(group);
		JetContainable parent = tabCol.getParent();
		    // carry over properties from tabCol
		    copyColumnProperties(groupColumn, tabCol);
		    // replace the column with the new group column
		    int index = vTableCells.indexOf(tabCol);
		    ObjectLogicFactory.getBasicComponentLogic().add(parent, groupColumn , index);
		    // carry over the hidden state of the old column
		    groupColumn.getInvisible().loadFullChangeBy(tabCol.hide.saveFullChangeBy());
		 	// The change history is loaded first and the current value is set after it.
		 	groupColumn.getInvisible().set(tabCol.hide.get());
			ObjectLogicFactory.getBasicComponentLogic().remove(tabCol);
			
			// turn off inline and hide the header
			fhwColumn.setInline(false);
			// Both the object and its property are updated, so the header row turns off inline and
			// becomes hidden.
			setPropertyValue(fhwColumn.nameToProperty("inline"), "false", true);
			setPropertyValue(fhwColumn.nameToProperty("Invisible"), "true", true);

			// turn off Repeat on the system fields of the header cell
		    JetRptTableCell tabCell = null;
		    Vector cells = fhwColumn.getTableCells();
		    // Only the first cell of the header row is used as the source for Repeat and the cell
		    // properties.
		    if (cells.size() > 0) {
		       tabCell = (JetRptTableCell)cells.elementAt(0);
		    }
		    if (tabCell != null) {
		       Vector proVec = new Vector();
		       ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(tabCell, JetRptSystemField.class, proVec);
		       for (int i = 0; i < proVec.size(); i++) {
		          JetRptSystemField sysFd = (JetRptSystemField) proVec.elementAt(i);
       			  JetProperty prop = sysFd.nameToProperty("Repeat");
				        if (prop != null) {
					       prop.setUnitValue("false");
				        }
		       }
		    }

			// insert a new row into the table
			int rowIndex = tab.getAllRows().indexOf(fhwColumn);
			// The new row goes at the header row's index. The layout is updated before the group
			// cell is added so that the cell lands in the new grid row.
			tab.getTabular().insertGridRow(rowIndex, true);
			updateLayout(tab, null);
			int colIndex = addGroupColumnCell(tab, group, rowIndex, groupColumn);
			JetRptTableCell groupCell = tab.getTableCell(colIndex);
			Vector cellsInRow = tab.getTableCells(fhwColumn);
			// The group cell is left out, so only the other cells of the header row get the style.
			cellsInRow.remove(groupCell);
			applyStyle(tab, cellsInRow);
		    
		    // copy the header cell's properties, except JoiningMerge, to the new cell
		    if (tabCell != null) {
		    	   Hashtable ht = getCellProperties(tabCell);
		    	   // JoiningMerge is excluded from the copy because it is set to true on the group
		    	   // cell right below.
		    	   ht.remove("JoiningMerge");
		    	   setCellProperties(groupCell, ht);
		    }
			setPropertyValue(groupCell.nameToProperty("JoiningMerge"), "true", false);
			// A group cell with no background of its own takes the header row's background.
			if (groupCell.backColor.get() == null) {
				groupCell.backColor.set(fhwColumn.backColor.get());
				ObjectLogicFactory.getViewLogic().setProperty(groupCell, groupCell.backColor);
			}
		return groupColumn;

	}
	

	private class TableContents {
	    Vector groupInfos = new Vector();
	    Vector detailInfos = new Vector();
	    Vector cells = new Vector();
	    Vector footerCells = new Vector();
	    Vector cells2 = new Vector();
	    Vector fieldInfos = new Vector();
	    int rowCount = 0;
	    int columnCount = 0;
	    int count = 0;
	    boolean allDetailsInvisible = false;
	    boolean firstGroupCreatesColumn = false;
	}
	private TableContents buildTableContents(TableInfo tableInfo) {
		TableContents tc = collectTableContents(tableInfo);
		tc.cells.addAll(collectHeaderDisplayInfos(tableInfo.getHeaderInfos()));
		tc.cells.addAll(collectFooterDisplayInfos(tableInfo.getFooterInfos(), false));
		// This must run before fixGroupHeaders, which reads allDetailsInvisible set here.
		tc.count = computeTableType(tableInfo, tc);
		fixGroupHeaders(tc);
		// This replaces the vector that computeTableType appended to.
		tc.fieldInfos = createHeaderDisplayInfos(tableInfo, tc.groupInfos);
		return tc;
	}
	

	private TableContents collectTableContents(TableInfo tableInfo) {
		Vector infos = tableInfo.getChildren();
		TableContents tc = new TableContents();
		for (int i = 0; i < infos.size(); i++) {
			Object obj = infos.elementAt(i);
			if (obj instanceof DetailInfo) {
				   tc.detailInfos.add(obj);
				   if (((DetailInfo)obj).getDisplayInfos().size() > tc.rowCount) {
				       tc.rowCount = ((DetailInfo)obj).getDisplayInfos().size();
				   }
			} else if (obj instanceof GroupInfo) {
				collectGroupInfo((GroupInfo)obj, tc);
			}
		}
		// footerCells gathers HeaderInfo objects and cells2 gathers FooterInfo objects, in the
		// same order as collectGroupInfo.
		tc.footerCells.addAll(tableInfo.getHeaderInfos());
		tc.cells2.addAll(tableInfo.getFooterInfos());
		return tc;
	}

	private Vector createHeaderDisplayInfos(TableInfo info, Vector groupInfos) {
		Vector rv = new Vector();

		HeaderInfo hi = info.getHeaderInfo();
		// With no table header, no titles are created and an empty vector is returned.
		if (hi != null) {
 		  for (int i = 0; i < groupInfos.size(); i++) {
		    DisplayFieldInfo dfi = ((GroupInfo)groupInfos.elementAt(i)).getGroupFieldInfo();
			String name = dfi.getDisplayName();
			
			//If display name is null, assign the field name as display name since we need to create this header info for group headers.

			if (name == null || name.trim().length() == 0) {
				name = dfi.getFieldName();
			}

			DisplayFieldInfo nfi = new DisplayFieldInfo(null, null, name, null, (dfi.getWidth()), (dfi.getHeight()),0,0);
   			nfi.setFieldType(9);
			nfi.setProperties(getFieldProperties(dfi));
			// The index matches the group's position, the same value computeTableType gives the
			// group field.
			nfi.setRefClmIndex(i);
			nfi.setTitle(true);		
			hi.addDisplayInfo(nfi);
			rv.add(nfi);
 		  }
		}

		return rv;
		
	}

	
	private void fixGroupHeaders(TableContents tc) {
		Vector groupInfos = tc.groupInfos;
		HeaderInfo lastHeader = null;
		// Groups are walked from last to first so that lastHeader is already set from the last
		// group before earlier groups use it. If the last group does not qualify, lastHeader stays
		// null and moveGroupNameField later skips those groups.
		for (int i = groupInfos.size() - 1; i >= 0; i--) {
		       GroupInfo gi = (GroupInfo) groupInfos.elementAt(i);

		       if (gi.isCreateGroupColumn() && gi.isCombineGroupHeader()) {
		       	   if (tc.allDetailsInvisible) {
		       	   		if (i == groupInfos.size() - 1) {
		       	   			if (gi.getHeaderInfos().size() == 0) {
		       	   				HeaderInfo hInfo = new HeaderInfo(gi.getGroupFilterInfos());
		       	   				gi.addChild(hInfo);
		       	   			}
		       	   			lastHeader = gi.getHeaderInfo(0);
		       	   			setFootersInvisible(gi.getFooterInfos(), true);
		       	   		} else {
		       	   			setHeadersInvisible(gi.getHeaderInfos(), true);
		       	   		}

		       	   		if (gi.doseCreateWithGroupName()) {
	       	   			    gi.setGroupNameContainer(lastHeader);
		       	   		}
		       	   } else {
		       	   		setHeadersInvisible(gi.getHeaderInfos(), true);
		       	   		if (tc.detailInfos.size() > 0) {
		       	   		   DetailInfo di = (DetailInfo) tc.detailInfos.elementAt(0);
		       	   		   if (gi.doseCreateWithGroupName()) {
		       	   			   gi.setGroupNameContainer(di);
		       	   		   }
		       	   		}
		       	   }
		       } else {
	       	   	   Vector headerInfos = gi.getHeaderInfos();  

				   HeaderInfo hInfo = null;

		       	   // Each such group is given a header, built from its filter infos if it lacks
		       	   // one, so it has a place for the group name.
		       	   if (headerInfos.size() == 0) {
				       hInfo = new HeaderInfo(gi.getGroupFilterInfos());

		       	       gi.addChild(hInfo);
		       	   } else {
				       hInfo = (HeaderInfo) headerInfos.elementAt(0);
		       	   }

		       	   if (gi.doseCreateWithGroupName()) {
	       	           gi.setGroupNameContainer(hInfo);
		       	   }
		       }
		 }

	}

	private void applyGroupNameFieldTypes(TableContents tc) {
		Vector groupInfos = tc.groupInfos;
		Object container = null;

		for (int i = groupInfos.size() - 1; i >= 0; i--) {
			
		       GroupInfo gi = (GroupInfo) groupInfos.elementAt(i);

		       if (gi.doseCreateWithGroupName()) {
			       // The field type is changed before the move, so the field keeps it in its new
			       // container.
			       gi.getGroupFieldInfo().setFieldType(37);
		       	   moveGroupNameField(gi, gi.getGroupNameContainer());	
		       }			   
		 }

	}
	private void moveGroupNameField(GroupInfo gi, Object container) {
		if (gi.doseCreateWithGroupName() && container != null) {
		       DisplayFieldInfo dfi = gi.getGroupFieldInfo();
		       dfi.setProperty("LogicColumn", "2");
 			   Object parent = dfi.getParent();
			   if (parent != null) {
				 if (parent instanceof HeaderInfo) {
					((HeaderInfo)parent).removeDisplayInfo(dfi);
				 } else if (parent instanceof FooterInfo) {
					((FooterInfo)parent).removeDisplayInfo(dfi);
				 }
			   }
			   // Inserting at position 0 makes the group name the first field of the container.
			   if (container instanceof HeaderInfo) {
				((HeaderInfo)container).addDisplayInfo(0,dfi);
			   } else if (container instanceof DetailInfo) {
				((DetailInfo) container).addDisplayInfo(0,dfi);
			   }
		}
	}

	

	private Vector collectHeaderDisplayInfos(Vector headerInfos) {
		Vector rv = new Vector();
		for (int i = 0; i < headerInfos.size(); i++) {
			HeaderInfo hi = (HeaderInfo) headerInfos.elementAt(i);
			rv.addAll(hi.getDisplayInfos());
		}
		return rv;
	}
	

	private Vector collectFooterDisplayInfos(Vector footerInfos, boolean warnChildDisplaySummary) {
		Vector rv = new Vector();
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo fi = (FooterInfo) footerInfos.elementAt(i);
			rv.addAll(fi.getDisplayInfos());
			int cnt = 0;
			for (int j = 0; j < fi.getDisplayInfos().size(); j++) {
				if (fi.getDisplayInfo(j).isSummary()) break;
			}
		}
		return rv;
	}

	private int computeTableType(TableInfo info, TableContents tc) {
	    int count = 0;

	    int invisibleDetailCount = 0;

	    Vector _tvDetails = tc.detailInfos;
		
	    for (int i = 0; (_tvDetails != null && i < _tvDetails.size()); i++) {
		    DetailInfo _detail = (DetailInfo) _tvDetails.elementAt(i);


		    String invisible = (String)_detail.getProperty("Invisible");

		    if (invisible != null && invisible.equals("true")) {
		        invisibleDetailCount++;
		    }

	    }

	    // This is also true when the table has no detail bands at all, because zero invisible
	    // details then equals zero details.
	    if (invisibleDetailCount == _tvDetails.size()) {
	    	tc.allDetailsInvisible = true;
	    }


	    int groupCount = 0;
	    int combineHeaderFieldCnt = 0;
	    boolean hasNoInvisibleSummaries = true;
		int displaySummary = 0;

	    Vector _tvGroups = tc.groupInfos;
	    for (int i = 0; (_tvGroups != null && i < _tvGroups.size()); i++) {
		     GroupInfo gi = (GroupInfo) _tvGroups.elementAt(i);

		     if (gi.isCreateGroupColumn()) {
		     	if (i == 0) {
		     		tc.firstGroupCreatesColumn = true;
		     	}
		        groupCount++;
		     }

		     if (gi.isCombineGroupHeader()) {
		        combineHeaderFieldCnt++;
		     }

		     gi.getGroupFieldInfo().setRefClmIndex(i);

		     // Only the first group whose summary sits in the unexpected band is recorded; once
		     // found, later groups skip this check. For the last group the unexpected band is a
		     // footer, and for the others it is a header.
		     if (displaySummary == 0) {
		          Vector fieldInfos = collectHeaderDisplayInfos(gi.getHeaderInfos());     
		          fieldInfos.addAll(collectFooterDisplayInfos(gi.getFooterInfos(), true));

		          Vector displaySummaries = filterSummaryFields(fieldInfos);

		          int j = 0;
		          for (j = 0; j < displaySummaries.size(); j++) {
		            DisplayFieldInfo dfi = (DisplayFieldInfo) displaySummaries.elementAt(j);

		            if (dfi.isSummary()) {
		              if (i == _tvGroups.size() - 1) {
		                  if (dfi.getParent() instanceof FooterInfo) {
		                     break;
		                  }
		              } else {
		                  if (dfi.getParent() instanceof HeaderInfo) {
		                     break;
		                  }
		              }
		            }
		          }

		          if (j != displaySummaries.size()) {
		             hasNoInvisibleSummaries = false;
				     displaySummary = 1;
			      }
		     }
	    }

	    Vector cells = tc.cells;	    
	    int summaryCount = 0;
	    int invisibleCount = 0;
	    Vector invisibleCells = new Vector();
	    int headerDisplayCount = 0;
	    int columnIndex = tc.groupInfos.size();

	    // Hidden summary columns are numbered after the group columns and the widest detail band.
	    // For example, 2 groups and a detail with 3 fields make the first hidden column index 5.
	    int nextCol = columnIndex + tc.rowCount;
	    Hashtable ht = new Hashtable();

	    HeaderInfo header = info.getHeaderInfo();

	    Vector headerFields = new Vector();

	    for (int i = 0; (cells != null && i < cells.size()); i++) {
		       DisplayFieldInfo df = (DisplayFieldInfo) cells.elementAt(i);

			   if (df.isSummary()) {
				   summaryCount++;
				   if (df.getParent() instanceof HeaderInfo) {
		      	      headerDisplayCount++;
				   }
	      
				   if (df.getShowSummaryColumn() == 0) {
				      invisibleCount++;
				      invisibleCells.add(df);
						// Hidden summaries with the same function and the same summed field,
						// ignoring case, share one column and one title. Only the first one
						// creates the header title; later ones just reuse its index.
						String key = df.getAggFunc().toUpperCase() + df.getSumOnFieldName().toUpperCase();
						Integer col = (Integer) ht.get(key);

						if (col != null) {
						   df.setRefClmIndex(col.intValue());
						   DisplayFieldInfo title = df.getTitle();
						   if (title != null) {
					       		removeFromParent(title.getParent(), title);
								df.setTitle(null);
							}
						} else {
						   int acol = nextCol++;

						   df.setRefClmIndex(acol);
						   ht.put(key, new Integer(acol));
						   DisplayFieldInfo title = df.getTitle();
						   if (title != null) {
					       		removeFromParent(title.getParent(), title);
								df.setTitle(null);
						   }
						   DisplayFieldInfo nfi = new DisplayFieldInfo(null, null, df.getDisplayName(), null, (df.getWidth()), (df.getHeight()),df.getX(), df.getY());
						   nfi.setFieldType(9);
					       nfi.setProperties(getFieldProperties(df));
						   nfi.setRefClmIndex(acol);
						   nfi.setTitle(true);
						   nfi.setShowSummaryColumn(0);
						   nfi.setProperty("LogicColumn", "2");
						   header.addDisplayInfo(nfi);
						   headerFields.add(nfi);

						}
				   }
			   }      
		}

		tc.fieldInfos.addAll(headerFields);

		// When some summaries stay visible and no detail band has fields, one extra column is
		// reserved. Every hidden summary and its new title then shifts one index to the right.
		if (summaryCount != invisibleCount && tc.rowCount == 0) {
		   tc.columnCount = 1;
		   invisibleCells.addAll(headerFields);
		   for (int i = 0; i < invisibleCells.size(); i++) {
		   	   DisplayFieldInfo df = (DisplayFieldInfo) invisibleCells.elementAt(i);
	   	       df.setRefClmIndex(df.getRefClmIndex() + 1);
		   }
		}
		    
	    // Table type codes: 0 means no group columns and no combined or hidden summaries. 1 means
	    // all groups are columns and no summaries are hidden or in headers. 2 means all groups are
	    // columns with combined headers and nothing hidden. 3 and 4 apply when all details are
	    // hidden, depending on the summary test above. 4 covers every other mix.
	    if (invisibleDetailCount == tc.detailInfos.size()) {
		    if (groupCount == tc.groupInfos.size() && combineHeaderFieldCnt == tc.groupInfos.size() && summaryCount == invisibleCount) {
			    count = (hasNoInvisibleSummaries) ? 3 : 4;
		    } else {
			    count = 4;
		    }
	    } else if (invisibleDetailCount == 0) {
		    if (groupCount != tc.groupInfos.size()) {
			    if (groupCount == 0) {
				    count = (combineHeaderFieldCnt == 0 && invisibleCount == 0 && headerDisplayCount == 0) ? 0 : 4;
			    } else {
				    count = 4;
			    }
		    } else {
			    if (combineHeaderFieldCnt == 0) {
				    count = (summaryCount == invisibleCount && headerDisplayCount == 0) ? 1 : 4;
			    } else {
				    if (combineHeaderFieldCnt == tc.groupInfos.size()) {
					    count = (invisibleCount == 0) ? 2 : 4;
				    } else {
					    count = 4;
				    }
			    }
		    }
	    } else {
		    count = 4;
	    } 

	    // if the table type is 3, hide all footers in the last group
	    Vector gInfos = tc.groupInfos;
	    if (count == 3 && gInfos.size() > 0) {
	    	GroupInfo gInfo = (GroupInfo)gInfos.elementAt(gInfos.size() - 1);
	    	setFootersInvisible(gInfo.getFooterInfos(), true);
	    }

	    return count;
}

   private Vector filterSummaryFields(Vector vector) {
      Vector returnVector = new Vector();
      int i = 0;
      for(i = 0; i < vector.size(); i++) {
         DisplayFieldInfo dfi = (DisplayFieldInfo) vector.get(i);

         if (dfi.isSummary() == true) {
            returnVector.add(dfi);
         }
      }
      return returnVector;
   }
	private void setHeadersInvisible(Vector headers, boolean invisible) {
		for (int i = 0; i < headers.size(); i++) {
			 HeaderInfo hi = (HeaderInfo)headers.elementAt(i);
			 if (invisible) {
			 	hi.setProperty("Invisible", "true");
			 } else {
			 	hi.setProperty("Invisible", "false");
			 }
		}
	}
	private void setFootersInvisible(Vector footers, boolean invisible) {
		for (int i = 0; i < footers.size(); i++) {
			 FooterInfo fi = (FooterInfo)footers.elementAt(i);
			 if (invisible) {
			 	fi.setProperty("Invisible", "true");
			 } else {
			 	fi.setProperty("Invisible", "false");
			 }
		}
	}
	/**
	 * This is recursive and depth first: a group is added before its nested groups, so each nested
	 * group comes after its parent in groupInfos. rowCount ends as the largest field count of any
	 * detail band at any depth.
	 */
	private void collectGroupInfo(GroupInfo info, TableContents tc) {
		if (!info.isCreateGroupColumn()) {
			int actionStatus = info.getActionStatus();
			// For groups that get no column, action status 1 switches the group field to the
			// second data evaluation setting.
			if (actionStatus == 1) {
				DisplayFieldInfo _fdi = info.getGroupFieldInfo();
				_fdi.setProperty("DataEvaluationSetting", EnumerationConstant.DATA_EVALUATION_SETTING_NAMES[1]);
			}
		}
		tc.groupInfos.add(info);
		tc.footerCells.addAll(info.getHeaderInfos());
		tc.cells2.addAll(info.getFooterInfos());
		tc.cells.addAll(collectHeaderDisplayInfos(info.getHeaderInfos()));
		tc.cells.addAll(collectFooterDisplayInfos(info.getFooterInfos(), true));
		
		Vector infos = info.getChildren();
		for (int i = 0; i < infos.size(); i++) {
			Object obj = infos.elementAt(i);
			if (obj instanceof DetailInfo) {
				   tc.detailInfos.add(obj);
				   if (((DetailInfo)obj).getDisplayInfos().size() > tc.rowCount) {
				       tc.rowCount = ((DetailInfo)obj).getDisplayInfos().size();
				   }
			} else if (obj instanceof GroupInfo) {
				collectGroupInfo((GroupInfo)obj, tc);
			}
		}
	}
	
	private HeaderInfo moveSummaryFields(TableInfo info, HeaderInfo header) {
		
		Vector dfis = header.getDisplayInfos();
		HeaderInfo newHeader = null;		
		
		//Move every summary field, with its title, into a new header, walking from the last one up.
		for (int i = dfis.size() - 1; i >= 0; i--) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) dfis.elementAt(i);
			if (dfi.isSummary()) {
				if (newHeader == null) {
					newHeader = new HeaderInfo(new Vector());
					info.addHeaderInfo(newHeader);
				}
				header.removeDisplayInfo(dfi);			
				newHeader.addDisplayInfo(dfi);
				DisplayFieldInfo title = dfi.getTitle();
				if (title != null) {
					removeFromParent(title.getParent(), title);
					newHeader.addDisplayInfo(title);
				}
			}
		}
		
		return newHeader;
	}


/*
        This method returns the size of the table as an array of int's, including its borders.
	Unless the table is horizontal, the first element contains the width and the second the height.
*/
	@Override
	public int[] getTableWidthHeight(JetRptNewTable table, boolean isMultiple) {
		int[] fullSize = new int[2];

		int height = 0;
		int width = 0;

		if (!isMultiple) {
			Vector allRows = table.getAllRows();
			Vector tableColumns = table.getTableColumns();
			for (Iterator i=allRows.iterator(); i.hasNext(); ) {
				JetRptTableRowObject tRow = (JetRptTableRowObject)i.next();
				if (tRow.invisible.booleanValue()) {
					continue;
				}
				height = height+tRow.height.getUnit();
			}
			for (Iterator i=tableColumns.iterator(); i.hasNext(); ) {
				JetRptTableColumn tColumn = (JetRptTableColumn)i.next();
				if (tColumn.isInvisible()) {
					continue;
				}
				width = width+tColumn.getWidth().getUnit();
			}

			if (table.horizontal.booleanValue()) {
				fullSize[0] = height;
				fullSize[1] = width;
			} else { 
				fullSize[0] = width;
				fullSize[1] = height;
			}

			// Borders 2 and 3 always go to the first element and borders 0 and 1 to the second,
			// after any horizontal swap.
			fullSize[0] += getTableBorderWidth(table,2)+getTableBorderWidth(table,3);
			fullSize[1] += getTableBorderWidth(table,0)+getTableBorderWidth(table,1);
		
		} else {
			// For multiple output, the stored table size is used as is, with no row or column sums
			// and no borders added.
			if (table.horizontal.booleanValue()) {
				fullSize[0] = table.height.getUnit();
				fullSize[1] = table.width.getUnit();
			} else { 
				fullSize[0] = table.width.getUnit();
				fullSize[1] = table.height.getUnit();
			}
		}
		
		return fullSize;
		
	}




	@Override
	public DisplayFieldInfo getComponentTitleInfo(JetRptNewTable table) {
		JetRptTitleTextField titleObj = table.getTitleObject();
		
		// Returns null when the table has no title object.
		if (titleObj != null) {
			return ObjectLogicFactory.getSimpleComponentLogic().createFieldInfo(titleObj, null);
		} else {
			return null;
		} 
	}
	@Override
	public  TransferTableInfo getTranferedTableInfo(JetRptNewTable table) {
		TransferTableInfo tInfo = new TransferTableInfo(getTableInfo(table));
		tInfo.setTitleObjInfo(getComponentTitleInfo(table));

		return tInfo;
	}
}
