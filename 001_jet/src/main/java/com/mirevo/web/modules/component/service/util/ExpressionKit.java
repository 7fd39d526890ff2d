package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.DataSet;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.IDrillFilter;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessView;

public class ExpressionKit extends ExpressionConstant {

    public static final String DEPEND_REPORT = "REPORT";
    public static String DEPEND_DATASET = "DSET";
    public static String DEPEND_ANCHORS = "ANCHORS";

    public static String DEPEND_CATALOG = "CAT";
    public static String DEPEND_DATABASE = "DB";

    public static String DEPEND_BV = "BV";
    public static String DEPEND_DC = "DC";

    public static String ALL = String.valueOf('\u0007');


    /**
     * Transform Expression From <code>IExpression</code> to <code>Expression</code>
     *
     * @param source IExpression
     * @param context report/ds info and so on data context
     * @return Expression
     */
    public static Expression transIExpression(IExpression source, Map context) {
        return aggregateExpression(null, source, context);
    }

    /**
     * aggregate Expression from source
     *
     * @param parent  Expression as parent
     * @param source  IExpression
     * @param context report/ds info and so on data context
     * @return Expression
     */
    private static Expression aggregateExpression(Expression parent, IExpression source, Map context) {
        if(source == null || !(source instanceof ITupleExpression)) {
            return parent;
        }

        ITupleExpression sourceExp = (ITupleExpression)source;

        Expression curExpression = null;

        try {
            switch(sourceExp.expressionType()) {
                case 1183745:
                    curExpression = singleLogicExpression((ISingleLogicExpression)source, context);
                    break;
                case 3149825:
                    curExpression = multiLogicExpression((IMultiLogicExpression)source, context);
                    break;
                case 1183746:
                case 1314818:
                case 1576962:
                    curExpression = conditionExpression((IConditionExpression)source, context);
                    break;
            }
        } catch (ConditionException e) {
            Logger.logE(new WRException(327684, e));
        } catch (JSONException e) {
            Logger.logE(new WRException(196609, e));
        }

        if(parent == null) {

            parent = curExpression;
        } else {

            if(curExpression != null) parent.addExpression(curExpression);
        }

        return parent;
    }

    /**
     * transform from IMultiLogicExpression to Expression
     *
     * @param source IMultiLogicExpression
     * @param context report/ds info and so on data context
     * @return Expression, OP/AND/OR
     * @throws ConditionException
     */
    private static Expression multiLogicExpression(IMultiLogicExpression source, Map context) throws ConditionException {
        String opType = OperatorTypes.getOpTypeName(source.getOperator().operatorType());
        Expression cur = new Expression(opType);
        IExpression[] sources = source.getExpressions();
        for(int i = 0 ; i < sources.length; i++) {
            aggregateExpression(cur, sources[i], context);
        }

        return cur;
    }

    /**
     * transform from ISingleLogicExpression to Expression
     *
     * @param source ISingleLogicExpression
     * @param context report/ds info and so on data context
     * @return Expression, OP/NOT
     * @throws ConditionException
     */
    private static Expression singleLogicExpression(ISingleLogicExpression source, Map context) throws ConditionException {

        String opType = OperatorTypes.getOpTypeName(source.getOperator().operatorType());
        Expression cur = new Expression(opType);
        aggregateExpression(cur, source.getExpression(), context);
        return cur;
    }

    /**
     * transform from IConditionExpression to Expression holding the field atom and the value atom
     *
     * @param source IConditionExpression
     * @param context report/ds info and so on data context
     * @return Expression
     * @throws ConditionException
     */
    private static Expression conditionExpression(IConditionExpression source, Map context) throws ConditionException, JSONException {

      int opType = source.getOperator().operatorType();

      String opTypeName = OperatorTypes.getOpTypeName(opType);

      Expression cur = new Expression(opTypeName);

      Atom atom = new Atom();

      Atom atom1 = null;

      int resourceType = ResourceTypes.UNKNOWN.intType();

      String fieldName = null;

      DataSet dataSet = null;

      JetRptDataContainer dc = null;

      switch(opType) {
          default:
              IExpression cvc = ((IBinaryConditionExpression)source).getExpression1();
              IExpression crv = ((IBinaryConditionExpression)source).getExpression2();
              fieldName = ((IVariableExpression)cvc).getName();

              atom1 = appendAtomValue(atom1, (IVariableExpression)crv, fieldName, context);

              break;
          case 288358401:
          case 288358402:
              IVariableExpression ve = (IVariableExpression)((ISingleConditionExpression)source).getExpression();
              fieldName = ve.getName();
              break;
          case 1093664769:
          case 1093664770:
              IExpression crv1 = ((ITripleConditionExpression)source).getExpression1();
              IExpression crv2 = ((ITripleConditionExpression)source).getExpression2();
              IExpression crv3 = ((ITripleConditionExpression)source).getExpression3();
              fieldName = ((IVariableExpression)crv1).getName();
              atom1 = appendAtomValue(atom1, (IVariableExpression)crv2, fieldName, context);
              atom1 = appendAtomValue(atom1, (IVariableExpression)crv3, fieldName, context);
              break;
      }

      if(fieldName != null) {

          String dispName = null;

          try {

              dataSet = (DataSet)context.get(DEPEND_DATASET);

              List anchors = (List)context.get(DEPEND_ANCHORS);

              if(anchors != null) {
                  String tmpName = fieldName;
                  int size = anchors.size();
                  for(int i = 1 ; i < size; i++) {
                      if(((String)anchors.get(i)).equalsIgnoreCase(fieldName)) {
                          atom.setCondRef(tmpName);
                          fieldName = (String)anchors.get(i - 1);
                      }
                  }
              }

              BLNode bl = null;
              if(dataSet != null) {
                  dc = (JetRptDataContainer)context.get(DEPEND_DC);
                  if(dc != null) {
                      bl = DataKit.buildBusinessScope(dc).getBLNodeByBLQualifyName(fieldName);
                  } else {
                      bl = DataKit.getBLNode(fieldName, dataSet);
                  }
              } else {
                  JBusinessView jbv = (JBusinessView)context.get(DEPEND_BV);
                  bl = jbv.get(fieldName);
              }

              if(bl == null) {
                  dispName = fieldName;
                  resourceType = ResourceTypes.UNKNOWN.intType();
                  Logger.logE(new WRException(327683, "getBLNode is null :: real name is " + fieldName));
              } else {
                  resourceType = DataKit.getResourceType(bl);
                  dispName = bl.getDisplayName();
              }
          } catch (WRException e) {
             Logger.logE(e);
             dispName = fieldName;
          }
          atom.setDispName(dispName);
          atom.setInstName(fieldName);
          atom.setResourceType(resourceType);
          cur.addExpression(new Expression(atom));
      }

      if(atom1 != null) cur.addExpression(new Expression(atom1));

      return cur;
    }

    private static Atom appendAtomValue(Atom atom, IVariableExpression crvr, String fieldName, Map context) throws ConditionException, JSONException {
        String value = null;

        Object[] oa = null;

        if(atom == null) atom = new Atom();
        else {
           oa = atom.getRealValue();
        }

        JSONArray ja = null;

        if(oa == null) {
            ja = new JSONArray();
        } else {
            ja = new JSONArray(oa);
        }

        switch(crvr.expressionType()) {
            case 32769:
                value = crvr.getName();
                atom.setFieldType(COLUMN);
            break;
            case 32772:
                value = crvr.getName();
                atom.setFieldType(FORMULA);
            break;
            case 32784:
                IVariableList crvrArr = (IVariableList)crvr;

                int length = crvrArr.size() ;

                for(int i = 0 ; i < length ; i++) {
                    IVariableExpression value_ = crvrArr.getVariableExp(i);
				    appendAtomValue(atom, value_, fieldName, context);
                }
            break;
            case 32770:
               IConstant constant = (IConstant)crvr;
               value = constant.getValue();

                if (constant.isSpecialField()) {
                    atom.setFieldType(SPECIAL_FIELD);
                } else {
                    atom.setFieldType(INPUT_CONSTANT);
                }
            break;
            case 32776:
                value = crvr.getName();
                atom.setResourceType(PARAMETER_RESOURCE_TYPE);
               break;
            default:
                if(Logger.infoEnabled) Logger.logI("ExpressionKit.getValuesOfExpression expression value Type is default");
                break;
        }

        if(value != null) {

            if(oa != null) {
                String[] realValues = new String[oa.length + 1];
                System.arraycopy(oa, 0, realValues, 0, oa.length);
                realValues[oa.length] = value;
                atom.setRealValue(realValues);
                atom.setDispValue(realValues);
            } else {
                atom.setRealValue(new String[]{value});
                atom.setDispValue(new String[]{value});
            }
        }

        return atom;
    }

    /**
     * create Sort Expression
     * @return Expression
     */
    public static Expression getSortExpression() {
        return new Expression("AND");
    }

    public static JetRptSortContainer Expression2Sort(Object obj, Map context) throws WRException {
        if(obj.getClass().getSimpleName().equals("String")) return Expression2Sort((String)obj, context);
        else {
            return Expression2Sort((Expression)obj);
        }
    }

    public static JetRptSortContainer Expression2Sort(String sortExpressionInfo, Map context) throws WRException {

        JetRptSortContainer sc = null;
        try {

            Expression sortExpression = Expression.parse(sortExpressionInfo);
            sc = Expression2Sort(sortExpression, context);
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }

        return sc;
    }

    public static JetRptSortContainer Expression2Sort(Expression sort) {
        JetRptSortContainer sc = new JetRptSortContainer();
        List clauses = sort.getExpressions();
        for(int i = 0 ; i < clauses.size(); i++) {
            Expression eachSort = (Expression)clauses.get(i);
            String order = eachSort.getOP();
            List tmplist = eachSort.getExpressions();
            Atom atom = ((Expression)tmplist.get(0)).getAtom();
            sc.add(new JetRptSort(atom.getInstName(), order.equals("asc")));
        }
        return sc;
    }

    public static List expression2Sort(Expression sort, Map context) {
        List sortList = new ArrayList(2);
        List clauses = sort.getExpressions();
        DataSet dataSet = (DataSet)context.get(DEPEND_DATASET);
        List arr1 = new ArrayList();
        List arr2 = new ArrayList();
        for(int i = 0 ; i < clauses.size(); i++) {
            Expression eachSort = (Expression)clauses.get(i);
            String order = eachSort.getOP();
            List tmplist = eachSort.getExpressions();
            Atom atom = ((Expression)tmplist.get(0)).getAtom();
            arr1.add(getMappingName(atom.getInstName(), dataSet));
            arr2.add(order.equals("asc") ? "ASCENDING" : "DESCENDING");
        }

        sortList.add(arr1.toArray(new String[0]));
        sortList.add(arr2.toArray(new String[0]));
        return sortList;
    }

    public static Expression transSortExpression(JetRptSortContainer sc, Map context) {
        Expression sortExpression = getSortExpression();
        Vector sortClauses = sc.getChildren();
        int detags = sortClauses == null ? 0 : sortClauses.size();
        for(int i = 0; i < detags; i++){
            JetRptSort sort = (JetRptSort)sortClauses.get(i);
            String column = sort.getColumn();
            int order = sort.getOrder();
            Expression specifiedSort = null;
            if(order == 0){
                specifiedSort = new Expression("asc");
            }
            else if(order == 1){
                specifiedSort = new Expression("dsc");
            }

            Atom atom = new Atom();
            atom.setInstName(column);

            try {
                BLNode bl = null;
                JetRptDataContainer dc = (JetRptDataContainer)context.get(DEPEND_DC);
                DataSet dataSet = (DataSet)context.get(DEPEND_DATASET);
                if(dc != null) {
                    bl = DataKit.buildBusinessScope(dc).getBLNodeByBLQualifyName(column);
                }else {
                    bl = DataKit.getBLNode(column, dataSet);
                }
                atom.setDispName(bl == null ? column : bl.getDisplayName());
            } catch (WRException e) {
                Logger.logE(e);
            }

            specifiedSort.addExpression(new Expression(atom));

            sortExpression.addExpression(specifiedSort);
        }
        return sortExpression;
    }

    public static String getMappingName(String realName, DataSet set) {
        String mappingName = set.getRefMappingName(realName);
        if(mappingName == null){
            mappingName = realName;
            if (Logger.infoEnabled) {
                Logger.logI("ExpressionKit.getMappingName:: error blName = " + realName);
            }

        }
        return mappingName;
    }

    public static String getBLQualifyName(String dispName) {

        return null;
    }

    public static IExpressionInfo createIExpressionInfo(String name, String dispName, String description, IExpression iExp) {
        IExpressionInfo ei = new IExpressionInfo();
        ei.setIExp(iExp);
        ei.setName(name);
        ei.setDisplayName(dispName);
        ei.setDescription(description);
        return ei;
    }



    /**
     * transform DrillFilterInfo to Expression
     * @param filterInfo DrillFilterInfo
     * @param dc report data
     * @return Expression
     */
    public static Expression transDrillFilter(DrillFilterInfo filterInfo, JetRptDataContainer dc) {
        Expression filter = new Expression("AND");
        IDrillFilter[] filters = filterInfo.getDrillFilters();
        int size = filters.length;
        if(size > 0) {

            List resourceData = ComponentKit.getComponentStructure(dc);
            for(IDrillFilter ff : filters) {
                Expression f = new Expression("EQUALS");
                Atom atom = new Atom();
                atom.setInstName(ff.getResourceName());
                atom.setDispName(filterInfo.getBusinessEntityInfo(ff.getResourceName()).getBusinessDisplayName());
                f.addExpression(new Expression(atom));
                resolveResourceType(atom, resourceData);
                Atom atom2 = new Atom();
                atom2.setRealValue(new String[]{ff.getValue()});
                f.addExpression(new Expression(atom2));
                filter.addExpression(f);
            }
        }
        return filter;
    }

    private static void resolveResourceType(Atom atom, List resourceData) {
        atom.setResourceType(ResourceTypes.OTHERS.intType());
        int reportType = (Integer)resourceData.get(0);
        switch(reportType) {
            case 4:
                List arr_1 = (List)resourceData.get(1);
                List arr_2 = (List)resourceData.get(2);
                if(arr_1.contains(atom.getInstName())) {
                    atom.setResourceType(ResourceTypes.CATEGORY.intType());
                } else if(arr_2.contains(atom.getInstName())) {
                    atom.setResourceType(ResourceTypes.SERIES.intType());
                }
                break;
            case 3:
                List arr_3 = (List)resourceData.get(1);
                List arr_4 = (List)resourceData.get(2);
                if(arr_3.contains(atom.getInstName())) {
                    atom.setResourceType(ResourceTypes.CTCOL.intType());
                } else if(arr_4.contains(atom.getInstName())) {
                    atom.setResourceType(ResourceTypes.CTROW.intType());
                }
                break;
            default:
                List arr = (List)resourceData.get(1);
                if(arr.contains(atom.getInstName()))
                    atom.setResourceType(ResourceTypes.GROUP.intType());
                break;
        }
    }

    /**
     * transform from Expresion to IDrillFilter[]
     *
     * @param filterExpression Expression
     * @param filterInfo DrillFilterInfo
     * @return IDrillFilter[]
     */
    public static IDrillFilter[] transExpression2IDrillFilter(Expression filterExpression, DrillFilterInfo filterInfo) {
        if(filterExpression == null || filterInfo == null) return new IDrillFilter[0];
        int index = 0;
        List filterClauses = filterExpression.getExpressions();
        int size = filterClauses.size();
        IDrillFilter[] filters = new IDrillFilter[size];
        IDrillFilter[] compareFilters = filterInfo.getDrillFilters();

        List arr = new ArrayList();

        Iterator it = filterClauses.iterator();
        while(it.hasNext()) {
            Expression eachClause = (Expression)it.next();
            Atom atom = ((Expression)eachClause.getExpressions().get(0)).getAtom();
            arr.add(atom.getInstName());
        }

        for(IDrillFilter eachFilter : compareFilters) {
            if(arr.contains(eachFilter.getResourceName())) {
                filters[index++] = eachFilter;
            }
        }
        return filters;
    }

    public static Expression transScreenExpression(Map mapCxpression, JNodeImpl.ResourceMap resourceMap) {
        Expression screenExpression = new Expression("AND");

        return screenExpression;
    }


    public static final IExpressionFactory getIExpressionFactory() throws WRException {
        IExpressionFactory factory = null;
        try {
            factory = ExpressionFactoryCreator.getIExpressionFactory();
        } catch (ConditionException e) {
            throw new WRException(327684, e);
        }
        return factory;
    }


    public static final IOperatorFactory getIOperatorFactory() throws WRException {
        IOperatorFactory factory = null;
        try {
            factory = ExpressionFactoryCreator.getIOperatorFactory();
        } catch (ConditionException e) {
            throw new WRException(327684, e);
        }
        return factory;
    }


    public static IExpression transExpression( Expression expression ) throws WRException {

        IExpressionFactory expFactory = getIExpressionFactory();
        IOperatorFactory operFactory = getIOperatorFactory();

        return buildExpression( expFactory, operFactory, expression );
    }


    private static IExpression buildExpression( IExpressionFactory expFactory, IOperatorFactory operFactory, Expression expression ) throws WRException {

        if( expFactory == null || operFactory == null ) {
            return null;
        }

        List rootClasss = expression.getExpressions();

        if ( ((Expression)rootClasss.get(0)).isAtom() ) {
            return buildLeafExpression( expFactory, operFactory, expression );
        }

        List cExps = new ArrayList();
        int size = rootClasss.size();
        for( int i=0; i<size; i++ ) {
            IExpression cExp = buildExpression( expFactory, operFactory, (Expression)rootClasss.get(i) );
            if ( cExp != null ) {
                cExps.add( cExp );
            }
        }

        IExpression[] exps = (IExpression[])cExps.toArray( new IExpression[cExps.size()] );
        int len = exps.length;
        if ( len == 0 ) {
            return null;
        }

        int opIdx = 0;
        String operator = expression.getOP();

        opIdx = ((Integer)OPERATOR_TYPES.get( operator )).intValue();

        IExpression exp = null;
        try {
            switch ( opIdx )  {

                case 290455553:
                    exp = expFactory.createSingleLogicExp( (ISingleLogicOperator) operFactory.createNotOp(), (IBooleanExpression)exps[0] );
                    break;

                case -2125463550:
                case -2125463548:

                    if( len > 1 ) {

                        exp = expFactory.createMultiLogicExp( (IMultiLogicOperator) operFactory.createMultiLogicOp( opIdx ), exps );
                    }
                    else {

                        exp = exps[0];
                    }


                    break;
                default:
                    throw new WRException( 327684, "Unkown operation [ " + opIdx + "]." );
            }
        }
        catch (ConditionException e) {
            throw new WRException( 327684, e );
        }

        return exp;
    }

    private static IExpression buildLeafExpression( IExpressionFactory expFactory, IOperatorFactory operFactory, Expression expression ) throws WRException {

        if( expFactory == null || operFactory == null ) {
            return null;
        }

        IVariableExpression ve1 = null;
        IVariableExpression ve2 = null;

        List rootClasss = expression.getExpressions();

        Atom leaf = ((Expression)rootClasss.get(0)).getAtom();
        String instName = leaf.getInstName();

        int atomType = leaf.getResourceType();

        if ( (atomType == ResourceTypes.GROUP.intType()) || (atomType == ResourceTypes.DETAIL.intType())
                || (atomType == ResourceTypes.AGGREGATION.intType()) ) {
            try {
                String condRef = leaf.getCondRef();
                if( condRef != null && condRef.trim().length() != 0){
                    ve1 = expFactory.createReference( condRef, true );
                }else{
                    ve1 = expFactory.createReference( instName, true );
                }
            } catch (ConditionException e) {
                throw new WRException( 327684, e );
            }
        }
        else if ( atomType == ResourceTypes.FORMULA.intType() ) {
            try { ve1 = expFactory.createFormula( instName ); }
            catch (ConditionException e) { throw new WRException( 327684, e ); }
        }

        if ( rootClasss.size() > 1 ) {
            Atom cAtom = ((Expression)rootClasss.get(1)).getAtom();
            Object[] objs = cAtom.getRealValue();

            int len = objs == null ? 0 : objs.length;
            for ( int idx = 0; idx < len; idx++ ) {
                if ( isAllValue(StringUtil.unescape(String.valueOf(objs[idx]))) ) {
                    return null;
                }
            }

            if ( len == 0 ) {
                return null;
            }
            else if ( len > 1 ) {

                try {
                    IVariableList valueList = (IVariableList)expFactory.createVariableList( "" ) ;

                    for ( int idx = 0; idx < len; idx++ ) {
                        String valueString = StringUtil.unescape(String.valueOf(objs[idx]));
                        switch (cAtom.getResourceType()) {
                            case 1:

                                valueList.addConstant( (IConstant)expFactory.createConstant(valueString) );
                                break;
                            case 2:

                                valueList.addConstant( (IConstant)expFactory.createConstant(valueString, true) );
                                break;
                            case 3:
                            case 5:
                                break;
                            case 4:

                                valueList.addParameter( (IParameter)expFactory.createParameter(valueString, false) );
                                break;
                            default:

                                valueList.addConstant((IConstant)expFactory.createConstant(valueString));
                                break;
                        }

                    }
                    ve2 = valueList;
                }
                catch (ConditionException e) {
                    throw new WRException( 327684, e );
                }
            }
            else {

                String valueString = StringUtil.unescape(String.valueOf(cAtom.getRealValue()[0]));

                try {
                    switch (cAtom.getResourceType()) {
                        case 1:
                            ve2 = expFactory.createConstant( valueString );
                            break;
                        case 2:
                            ve2 = expFactory.createConstant( valueString, true );
                            break;
                        case 3:
                            ve2 = expFactory.createReference(valueString, true);
                            break;
                        case 4:
                            ve2 = expFactory.createParameter(valueString, false);
                            break;
                        case 5:
                            ve2 = expFactory.createFormula(valueString);
                            break;
                        default:
                            ve2 = expFactory.createConstant(valueString);
                            break;
                    }
                }
                catch (ConditionException e) {
                    throw new WRException( 327684, e );
                }

            }
        }

        String operator = expression.getOP();
        IExpression exp = null;
        int opIdx = ((Integer)OPERATOR_TYPES.get(operator)).intValue();
        try {
            switch ( opIdx ) {
                case 288358401:
                case 288358402:
                    exp = expFactory.createSingleConditionExp((ISingleConditionOperator)operFactory.createSingleConsitionOp(opIdx),(IVariableExpression)ve1);
                    break;
                case 556793857:
                case 556793858:
                case 556793860:
                case 556793864:
                case 556793872:
                case 556793888:
                case 556793920:
                case 556793984:
                case 556794112:
                case 556794368:
                    exp = expFactory.createBinaryConditionExp((IBinaryConditionOperator)operFactory.createBinaryConditionOp(opIdx),(IVariableExpression) ve1, (IVariableExpression)ve2);
                    break;
                case 1093664769:
                case 1093664770:
                    ITripleConditionOperator tripOper =(ITripleConditionOperator) operFactory.createTripleConditionOp( opIdx ) ;
                    IVariableList temp = (IVariableList)ve2;
                    exp = expFactory.createTripleConditionExp( ( ITripleConditionOperator ) tripOper, (IVariableExpression) ve1,
                            (IVariableExpression)temp.getVariableExp(0),(IVariableExpression)temp.getVariableExp(1) );
                    break;
                default:
                    throw new WRException( 327684, "Unkown operation [ " + opIdx + "]." );
            }
        } catch (ConditionException e) {
            throw new WRException( 327684, e );
        }

        return exp;
    }

    /**
     * @param compare value to check against the "all values" marker
     * @return boolean
     */
    public static boolean isAllValue(String compare) {
        return ALL.equals(compare);
    }
}
