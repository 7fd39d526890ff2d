/*
 * Builds a relation of distinct value combinations for a set of columns and then marks which
 * combinations pass an on-screen filter. setOriginalData or appendOriginalData feeds rows from the
 * source relations into a shared Sort, and buildRelation writes each distinct combination once,
 * followed by a BIT column named by keyColumn. filter then copies every row into a RelationPool,
 * setting that bit from a condition or running formulas instead. getAvailableValues projects the
 * requested columns and the bit out of the pool. setOriginalData must run before
 * appendOriginalData, filter must run before getAvailableValues, and clear drops the shared state.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.localrelation.project.ProjectRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaInfo;
import jet.formula.application.onscreenfilter.JavaFormulaForOnScreenFilter;

public class OnScreenFilter extends ValueListTool {
   /**
    * Columns given to setOriginalData; appendOriginalData reuses them.
    */
   private String[] columns;
   /**
    * Distinct-combination relation produced by buildRelation and read by filter.
    */
   private IRelationData relation;
   /**
    * Created by setOriginalData and not reset by appendOriginalData, so appended rows join the
    * keys already collected and the rebuilt relation covers old and new data.
    */
   private Sort sort = null;

   /**
    * Every column gets flag true. The Sort must exist before buildRelation runs, because
    * buildRelation adds keys to this.sort.
    */
   public synchronized void setOriginalData(OnScreenFilterOriginalData[] originalData, String[] columns) throws DSException {
      boolean[] sorts = new boolean[columns.length];

      for(int i = 0; i < columns.length; ++i) {
         sorts[i] = true;
      }

      this.sort = new Sort(sorts);
      this.relation = this.buildRelation(originalData, columns);
      this.columns = columns;
   }

   private DbValue[] readValues(JRecord record, String[] columns) {
      DbValue[] values = new DbValue[columns.length];
      int i = 0;

      for(String column : columns) {
         // Cells are cloned because the record is reused and refreshed for each row.
         values[i++] = (DbValue)record.getCell(column).clone();
      }

      return values;
   }

   /**
    * Compares position by position over the length of v1, so v2 must be at least as long; used to
    * skip adjacent duplicates after sorting.
    */
   private boolean sameValues(DbValue[] v1, DbValue[] v2) {
      int i = 0;
      boolean all = true;

      for(DbValue v : v1) {
         all = all && v.equals(v2[i++]);
      }

      return all;
   }

   private void copyValues(JRecord record, DbValue[] values) {
      for(DbValue v : values) {
         // Each value's own column descriptor names the target cell, so values land in their
         // column whatever their order.
         record.getCell(v.getColDesc().getColName()).set(v);
      }

   }

   /**
    * Name of the BIT column, built by putting an underscore before each column name: columns a and
    * b give "_a_b".
    */
   private String keyColumn = "";

   private synchronized IRelationData buildRelation(OnScreenFilterOriginalData[] originalData, String[] columns) throws DSException {
      // Reset so that a rebuild does not keep extending the name.
      this.keyColumn = "";

      for(String column : columns) {
         this.keyColumn = this.keyColumn + "_" + column;
      }

      JRecord rd = null;

      for(OnScreenFilterOriginalData data : originalData) {
         DbBufferDataAdapterRelation dba = new DbBufferDataAdapterRelation(data.rd, false, new DbValue[0]);
         JDbBufferCursor cursor = dba.createCursor();
         // rd is overwritten for each source; after the loop it holds the last source's record,
         // whose column descriptors define the result layout.
         rd = cursor.createRecord();
         ITuple tuple = new TupleAdapterRecord(rd);
         DetailTupleFilter filter = null;
         // With no filter expression, every row of the source is kept.
         if (null != data.filterExp) {
            filter = TupleFilterFactory.getFilter(data.filterExp, tuple.getMetaData(), data.pvl);
         }

         while(cursor.next()) {
            // The record must be positioned and refreshed before the tuple adapter and readValues
            // see the current row.
            rd.setPosition(cursor.getPosition());
            rd.refresh();
            if (null == filter || filter.filterTuple(tuple)) {
               DbValue[] values = this.readValues(rd, columns);
               Key key = new Key(values);
               this.sort.add(key);
            }
         }
      }

      DbColDesc[] cols = new DbColDesc[columns.length + 1];
      int i = 0;

      for(String column : columns) {
         cols[i++] = (DbColDesc)rd.getCell(column).getColDesc().clone();
      }

      // BIT column that holds each row's filter result
      cols[i] = new DbColDesc(this.keyColumn, -7, 15, 0, 2);
      // The result has one column per requested column plus the trailing bit column, which is left
      // for filter to set.
      RecordModelInfo rmi = new RecordModelInfo(cols);
      DbBufferDataImpl result = new DbBufferDataImpl(rmi, 0L, 0L);
      rd = result.createCursor().createRecord();
      DbValue[] preValues = null;
      DbValue[] values = null;
      boolean repeated = false;
      // With no rows collected at all, the result stays empty.
      if (this.sort.getRoot() != null) {
         SortBlock sortBlock = this.sort.firstBlock();

         while(sortBlock != null) {
            for(int k = 0; k < sortBlock.size; ++k) {
               values = sortBlock.keys[k].values;
               // Sorted keys put equal combinations next to each other, so only the first of each
               // run is written; for example (A,1), (A,1), (B,2) writes two rows.
               if (preValues != null) {
                  repeated = this.sameValues(preValues, values);
               }

               if (!repeated) {
                  this.copyValues(rd, values);
                  result.addRecord(rd);
                  preValues = values;
               }
            }

            sortBlock = sortBlock.next;
         }
      }

      result.finish();
      return result.getRd();
   }

   /**
    * Reuses the columns and the sort from setOriginalData, so the new relation holds every
    * distinct combination seen so far.
    */
   public synchronized void appendOriginalData(OnScreenFilterOriginalData[] originalData) throws DSException {
      this.relation = this.buildRelation(originalData, this.columns);
   }

   /**
    * Filled by filter and read by getAvailableValues; null before filter runs and after clear.
    */
   private RelationPool pool = null;

   /**
    * Returns true only when an expression is given and no row satisfies it; on the formula path it
    * returns false.
    */
   public synchronized boolean filter(IExpression expression, ParameterValueList pvl, Hashtable exMap) throws DSException {
      this.pool = new RelationPool(this.relation.getName(), this.relation.getMetaData());
      boolean empty = true;
      DbBufferDataAdapterRelation dba = new DbBufferDataAdapterRelation(this.relation, false, new DbValue[0]);
      JDbBufferCursor cursor = dba.createCursor();
      JRecord rd = cursor.createRecord();
      ITuple tuple = new TupleAdapterRecord(rd);
      JavaFormulaForOnScreenFilter sff = null;
      Vector formulas = null;
      DetailTupleFilter filter = null;
      if (null != expression) {
         filter = TupleFilterFactory.getFilter(expression, tuple.getMetaData(), pvl);
      } else {
         empty = false;
         // exMap maps a column name to a SpecFormulaInfo; each formula gets that column's
         // descriptor in the relation as both its descriptor and its target.
         sff = new JavaFormulaForOnScreenFilter();
         formulas = new Vector();
         Enumeration keys = exMap.keys();

         while(keys.hasMoreElements()) {
            String col = (String)keys.nextElement();
            SpecFormulaInfo sfi = (SpecFormulaInfo)exMap.get(col);
            SpecFormula formula = new SpecFormula(sfi);
            DbColDesc t = rd.getRecordModel().getColDesc(rd.indexOfCell(col));
            formula.setColDesc(t);
            formula.setTarget(t);
            formulas.add(formula);
         }
      }

      // Every row is appended to the pool, selected or not; the bit column records the outcome.
      while(cursor.next()) {
         rd.setPosition(cursor.getPosition());
         rd.refresh();
         if (null != filter) {
            boolean selected = filter.filterTuple(tuple);
            if (selected) {
               empty = false;
            }

            DbBit bit = (DbBit)rd.getCell(this.keyColumn);
            bit.set(selected);
         } else {
            // Without an expression, each row is marked selected and the formulas run against it
            // before it is appended.
            DbBit bit = (DbBit)rd.getCell(this.keyColumn);
            bit.set(true);
            sff.setRecord(rd);

            for(SpecFormula sf : (Vector<SpecFormula>)formulas) {
               sf.exec(sff);
            }
         }

         this.pool.appendRecord(tuple);
      }

      this.pool.appendFinished();
      return empty;
   }

   /**
    * Projects the given columns and then keyColumn from the pool built by filter, so filter must
    * have run first; each name maps to itself in the two-row project table.
    */
   public synchronized IRelationData getAvailableValues(String[] columns, boolean bValueContainNull) throws ConditionException, DSException {
      String[][] s = new String[2][columns.length + 1];
      JAttribute[] attributes = new JAttribute[columns.length + 1];
      JRelationMetaData rmd = this.pool.getMetaData();
      String[] temp = new String[columns.length + 1];
      System.arraycopy(columns, 0, temp, 0, columns.length);
      temp[columns.length] = this.keyColumn;
      int i = 0;

      for(String column : temp) {
         s[0][i] = column;
         s[1][i] = column;
         attributes[i] = rmd.getAttribute(rmd.findColumn(column));
         i++;
      }

      ProjectInformationImpl projectInformation = new ProjectInformationImpl(s);
      IExpressionExecutorEnv env = new IExpressionExecutorEnv();
      RelationMetaData metaData = new RelationMetaData("", attributes);
      return new ProjectRelationData("", projectInformation, this.pool, metaData, env);
   }

   /**
    * After clear, setOriginalData is needed again before filter or appendOriginalData.
    */
   public synchronized void clear() {
      this.pool = null;
      this.relation = null;
      this.sort = null;
   }
}
