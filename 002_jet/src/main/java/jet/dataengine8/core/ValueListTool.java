/*
 * Builds sorted, de-duplicated value lists from relation data into new buffers. Each public method
 * reads rows through a DbBufferDataAdapterRelation cursor and feeds cloned cell values as Keys
 * into a Sort. It then walks the sorted blocks and writes each distinct value once into a
 * DbBufferDataImpl, which is finished and returned. getFilterCtrlValLst and getOnScreenFltValLst
 * also carry a flag per value and OR the flags of equal values. A DSException makes the public
 * methods return null, except one thrown by mergedColumnValue, which getFilterCtrlValLst passes
 * on.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.util.JRLog;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataservice.api.JFilterCtrlObj;

import toolkit.db.gui.MappingSQLType;

public class ValueListTool {
   /**
    * Returns the distinct values of one column in the order the Sort produces, dropping nulls
    * unless includeNull is set; for example, values 3, 1, 3 give one row each for 1 and 3.
    */
   public static JDbBufferData getValueList(IRelationData rd, String column, boolean includeNull) {
      try {
         DbBufferDataAdapterRelation dba = new DbBufferDataAdapterRelation(rd, false, new DbValue[0]);
         JDbBufferCursor cursor = dba.createCursor();
         JRecord rec = cursor.createRecord();
         boolean[] isDesc = new boolean[]{true};
         Sort sort = new Sort(isDesc);

         while(cursor.next()) {
            rec.setPosition(cursor.getPosition());
            rec.refresh();
            // Cloned because rec is reused for every row.
            DbValue value = (DbValue)rec.getCell(column).clone();
            if (includeNull || !value.isNull()) {
               Key key = new Key(new DbValue[]{value});
               sort.add(key);
            }
         }

         // The output descriptor is copied from the source column, so its name and type carry
         // over.
         DbColDesc cd = (DbColDesc)rec.getCell(column).getColDesc().clone();
         DbColDesc[] cds = new DbColDesc[]{cd};
         RecordModelInfo rmi = new RecordModelInfo(cds);
         DbBufferDataImpl rdbData = new DbBufferDataImpl(rmi, 0L, 0L);
         JRecord rec2 = rdbData.createCursor().createRecord();
         DbValue preVal = null;
         boolean sameVal = false;
         if (sort.getRoot() != null) {
            for(SortBlock block = sort.firstBlock(); block != null; block = block.next) {
               for(int i = 0; i < block.size; ++i) {
                  Key key = block.keys[i];
                  DbValue value = key.values[0];
                  if (preVal != null) {
                     // Sorted keys put equal values next to each other, so comparing with the last
                     // written value skips each repeat.
                     sameVal = value.compareTo(preVal) == 0;
                  }

                  if (!sameVal) {
                     rec2.getCell(column).set(value);
                     rdbData.addRecord(rec2);
                     preVal = value;
                  }

                  // The key's values are not read again, so the reference is dropped as the walk
                  // goes on.
                  key.values = null;
               }
            }
         }

         rdbData.finish();
         return rdbData;
      } catch (DSException e) {
         return null;
      }
   }

   /**
    * Same as the single-relation version, but over several relations, skipping null entries. The
    * column descriptor comes from the record of the last non-null relation, so at least one entry
    * must be non-null.
    */
   public static JDbBufferData getValueList(IRelationData[] rd, String column, boolean includeNull) {
      try {
         boolean[] isDesc = new boolean[]{true};
         Sort sort = new Sort(isDesc);
         JRecord rec = null;

         for(int i = 0; i < rd.length; ++i) {
            if (rd[i] != null) {
               DbBufferDataAdapterRelation dba = new DbBufferDataAdapterRelation(rd[i], false, new DbValue[0]);
               JDbBufferCursor cursor = dba.createCursor();
               rec = cursor.createRecord();

               while(cursor.next()) {
                  rec.setPosition(cursor.getPosition());
                  rec.refresh();
                  DbValue value = (DbValue)rec.getCell(column).clone();
                  if (includeNull || !value.isNull()) {
                     Key key = new Key(new DbValue[]{value});
                     sort.add(key);
                  }
               }
            }
         }

         DbColDesc cd = (DbColDesc)rec.getCell(column).getColDesc().clone();
         DbColDesc[] cds = new DbColDesc[]{cd};
         RecordModelInfo rmi = new RecordModelInfo(cds);
         DbBufferDataImpl rdbData = new DbBufferDataImpl(rmi, 0L, 0L);
         JRecord rec2 = rdbData.createCursor().createRecord();
         DbValue preVal = null;
         boolean sameVal = false;
         if (sort.getRoot() != null) {
            for(SortBlock block = sort.firstBlock(); block != null; block = block.next) {
               for(int i = 0; i < block.size; ++i) {
                  Key key = block.keys[i];
                  DbValue value = key.values[0];
                  if (preVal != null) {
                     sameVal = value.compareTo(preVal) == 0;
                  }

                  if (!sameVal) {
                     rec2.getCell(column).set(value);
                     rdbData.addRecord(rec2);
                     preVal = value;
                  }

                  key.values = null;
               }
            }
         }

         rdbData.finish();
         return rdbData;
      } catch (DSException e) {
         return null;
      }
   }

   /**
    * Derives one value type for several filter-control columns: the SQL type mapped from the first
    * column found, and the largest precision and largest scale over every column of every
    * relation. For example, columns with precision 10, scale 2 and precision 12, scale 4 give 12
    * and 4. getFilterCtrlValLst clones the returned value as a template.
    */
   private static DbValue mergedColumnValue(JFilterCtrlObj[] ctrlObjs, String destColumn) throws DSException {
      int columnType = -1;
      int precision = -1;
      int scale = -1;

      for(JFilterCtrlObj ctrlObj : ctrlObjs) {
         for(IRelationData rd : ctrlObj.getRelationData()) {
            if (rd != null) {
               JRelationMetaData rMD = rd.getMetaData();
               String[] names = ctrlObj.getColumnNames();

               for(String name : names) {
                  int colIdx = rMD.findColumn(name);
                  // Only the first column's type is used; later columns' types are not compared.
                  if (columnType == -1) {
                     columnType = MappingSQLType.mapRelationTypeToSQLType(rMD.getColumnType(colIdx));
                     if (JRLog.isTrace(5)) {
                        JRLog.trace(5, " Slider merge relation type: " + rMD.getColumnType(colIdx) + " to SQL Type :" + columnType);
                     }
                  }

                  int prec = rMD.getPrecision(colIdx);
                  if (prec > precision) {
                     precision = prec;
                  }

                  int sc = rMD.getScale(colIdx);
                  if (sc > scale) {
                     scale = sc;
                  }
               }
            }
         }
      }

      if (JRLog.isTrace(5)) {
         JRLog.trace(5, "Slider merge final type :" + columnType + " precesion: " + precision + " scale: " + scale);
      }

      return DbValue.makeDbValue(new DbColDesc(destColumn, columnType, precision, scale, 0, false));
   }

   /**
    * Collects the values of every named column of every relation of every control into one list of
    * the merged type. Each value is paired with the flag from its relation's last column. The
    * output has two columns: the merged column and a copy of the flag column.
    */
   public static JDbBufferData getFilterCtrlValLst(JFilterCtrlObj[] ctrlObjs, String destColumn, boolean includeNull) throws DSException {
      DbValue mergedValue = mergedColumnValue(ctrlObjs, destColumn);

      try {
         boolean[] isDesc = new boolean[]{true};
         Sort sort = new Sort(isDesc);
         int flagColIdx = -1;
         DbColDesc flagColDesc = null;

         for(JFilterCtrlObj ctrlObj : ctrlObjs) {
            IRelationData[] lstRd = ctrlObj.getRelationData();
            String[] names = ctrlObj.getColumnNames();

            for(IRelationData rd : lstRd) {
               if (rd != null) {
                  DbBufferDataAdapterRelation dba = new DbBufferDataAdapterRelation(rd, false, new DbValue[0]);
                  JDbBufferCursor cursor = dba.createCursor();
                  JRecord rec = cursor.createRecord();
                  // The flag column is located in the first non-null relation, and its index and
                  // descriptor are reused for all others, so every relation must end with the same
                  // BIT column.
                  if (flagColIdx == -1) {
                     flagColIdx = dba.getRecordModel().getColDescs().length - 1;
                     flagColDesc = (DbColDesc)rec.getCell(flagColIdx).getColDesc().clone();
                  }

                  while(cursor.next()) {
                     rec.setPosition(cursor.getPosition());
                     rec.refresh();

                     for(String nm : names) {
                        DbValue value = (DbValue)rec.getCell(nm).clone();
                        if (includeNull || !value.isNull()) {
                           // Each value is placed into a copy of the merged template, so all keys
                           // carry the same column descriptor before they meet in the Sort.
                           DbValue unionValue = (DbValue)mergedValue.clone();
                           unionValue.setValue(value);
                           if (JRLog.isTrace(7)) {
                              JRLog.trace(7, "Slider merged value : " + unionValue + " original value: " + value + " original value String: " + value.toString());
                           }

                           // The flag is read from the same row, so each value carries its own
                           // row's flag.
                           DbBit dbBit = (DbBit)rec.getCell(flagColIdx);
                           Key key = new Key(new DbValue[]{unionValue}, dbBit.get());
                           sort.add(key);
                        }
                     }
                  }
               }
            }
         }

         DbColDesc cd = (DbColDesc)mergedValue.getColDesc().clone();
         String colName = cd.getColName();
         DbColDesc[] cds = new DbColDesc[]{cd, flagColDesc};
         RecordModelInfo rmi = new RecordModelInfo(cds);
         DbBufferDataImpl rdbData = new DbBufferDataImpl(rmi, 0L, 0L);
         JRecord rec2 = rdbData.createCursor().createRecord();
         int flagIndex = rmi.getColDescs().length - 1;
         Key key = null;
         DbValue preVal = null;
         boolean preBoolVal = false;
         // With no keys, an empty finished buffer is returned, since the final write below needs a
         // value.
         if (sort.getRoot() == null) {
            rdbData.finish();
            return rdbData;
         }

         // equal values are merged into one row whose flag is set if any of them was flagged
         for(SortBlock block = sort.firstBlock(); block != null; block = block.next) {
            for(int i = 0; i < block.size; ++i) {
               key = block.keys[i];
               DbValue value = key.values[0];
               // A run of equal values is held in preVal and preBoolVal and written only when a
               // different value starts; for example, A false, A true, B false gives rows A true
               // and B false.
               if (preVal == null) {
                  preVal = value;
                  preBoolVal = key.flag;
               } else if (preVal.equals(value)) {
                  preBoolVal = preBoolVal || key.flag;
               } else {
                  rec2.getCell(colName).set(preVal);
                  ((DbBit)rec2.getCell(flagIndex)).set(preBoolVal);
                  rdbData.addRecord(rec2);
                  preVal = value;
                  preBoolVal = key.flag;
               }

               key.values = null;
            }
         }

         // The last run is never followed by a different value, so it is written after the loop.
         rec2.getCell(colName).set(preVal);
         ((DbBit)rec2.getCell(flagIndex)).set(preBoolVal);
         rdbData.addRecord(rec2);
         rdbData.finish();
         return rdbData;
      } catch (DSException e) {
         return null;
      }
   }

   /**
    * Like getValueList over several relations, but keeps a flag per value read from each
    * relation's last column, the position where OnScreenFilter.getAvailableValues puts keyColumn.
    * Returns two columns: the value and the flag.
    */
   public static JDbBufferData getOnScreenFltValLst(IRelationData[] rd, String column, boolean includeNull) {
      try {
         boolean[] isDesc = new boolean[]{true};
         Sort sort = new Sort(isDesc);
         JRecord rec = null;
         int flagIndex = -1;

         for(int i = 0; i < rd.length; ++i) {
            if (rd[i] != null) {
               DbBufferDataAdapterRelation dba = new DbBufferDataAdapterRelation(rd[i], false, new DbValue[0]);
               // The flag position is taken from the first non-null relation and reused for the
               // rest.
               if (flagIndex == -1) {
                  flagIndex = dba.getRecordModel().getColDescs().length - 1;
               }

               JDbBufferCursor cursor = dba.createCursor();
               rec = cursor.createRecord();

               while(cursor.next()) {
                  rec.setPosition(cursor.getPosition());
                  rec.refresh();
                  DbValue value = (DbValue)rec.getCell(column).clone();
                  if (includeNull || !value.isNull()) {
                     DbBit dbBit = (DbBit)rec.getCell(flagIndex);
                     Key key = new Key(new DbValue[]{value}, dbBit.get());
                     sort.add(key);
                  }
               }
            }
         }

         // Both descriptors come from the last non-null relation's record, so at least one entry
         // must be non-null.
         DbColDesc cd = (DbColDesc)rec.getCell(column).getColDesc().clone();
         DbColDesc flagColDesc = (DbColDesc)rec.getCell(flagIndex).getColDesc().clone();
         DbColDesc[] cds = new DbColDesc[]{cd, flagColDesc};
         RecordModelInfo rmi = new RecordModelInfo(cds);
         DbBufferDataImpl rdbData = new DbBufferDataImpl(rmi, 0L, 0L);
         JRecord rec2 = rdbData.createCursor().createRecord();
         int flagIndex2 = rmi.getColDescs().length - 1;
         Key key = null;
         DbValue preVal = null;
         boolean preBoolVal = false;
         if (sort.getRoot() != null) {
            for(SortBlock block = sort.firstBlock(); block != null; block = block.next) {
               for(int i = 0; i < block.size; ++i) {
                  key = block.keys[i];
                  DbValue value = key.values[0];
                  if (preVal == null) {
                     preVal = value;
                     preBoolVal = key.flag;
                  } else if (preVal.equals(value)) {
                     preBoolVal = preBoolVal || key.flag;
                  } else {
                     rec2.getCell(column).set(preVal);
                     ((DbBit)rec2.getCell(flagIndex2)).set(preBoolVal);
                     rdbData.addRecord(rec2);
                     preVal = value;
                     preBoolVal = key.flag;
                  }

                  key.values = null;
               }
            }

            // Writes the final run; this happens only when at least one key was added.
            rec2.getCell(column).set(preVal);
            ((DbBit)rec2.getCell(flagIndex2)).set(preBoolVal);
            rdbData.addRecord(rec2);
         }

         rdbData.finish();
         return rdbData;
      } catch (DSException e) {
         return null;
      }
   }
}
