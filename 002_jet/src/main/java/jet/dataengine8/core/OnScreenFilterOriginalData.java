package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;

/**
 * The rows an on-screen filter takes its values from: a relation, and the filter that decides
 * which of its rows count (null: all), with the parameter values the filter reads.
 */
public class OnScreenFilterOriginalData {
   IRelationData rd;
   IExpression filterExp;
   ParameterValueList pvl;

   public OnScreenFilterOriginalData(IRelationData rd, IExpression filterExp, ParameterValueList pvl) {
      this.rd = rd;
      this.filterExp = filterExp;
      this.pvl = pvl;
   }
}
