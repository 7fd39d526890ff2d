package jet.server.jrserver;

import com.mirevo.api.objectmanager.CatalogKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.rptservice.api.ParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.ParameterManager;
import jet.server.api.RptServerException;
import jet.server.api.exception.GenerateParameterException;
import jet.server.jrc.param.InvalidParamsException;
import jet.server.jrc.param.ParamDescsUtil;
import jet.server.log.ServiceLogger;
import jet.universe.JetUUniverse;

public class JRParameterManager
    implements ParameterManager
{
    private ParameterEnv parameterEnv = null;
    
    private JetUUniverse universe = null;
    
    private JDataService dataService = null;
    
    private CatalogKey catalogKey = null;
    
    public JRParameterManager(ParameterEnv parameterEnv, JetUUniverse universe, 
            JDataService dataService, CatalogKey catalogKey)
    {
        this.parameterEnv = parameterEnv;
        this.universe = universe;
        this.dataService = dataService;
        this.catalogKey = catalogKey;
    }
    
    public boolean haveParameters() throws RptServerException {
        try {
            return this.parameterEnv.haveParameters();
        } catch (JRScheduleException jre) {
            throw new RptServerException(jre.getMessage(), jre);
        }
    }

    public Hashtable getAllParameters() throws RptServerException {
        try {
            Hashtable allParams = new Hashtable();
            
            Hashtable jrParams = this.parameterEnv.getAllParameters();
            
            Enumeration enumeration = jrParams.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String)enumeration.nextElement();
                allParams.put(key, new JRParamInfo((ParamDesc)jrParams.get(key)));
            }
            
            ServiceLogger.logDebug("JRParamterManager::getAllParameters()--params: " 
                    + allParams, 6);
            
            return allParams;
        } catch (JRScheduleException jre) {
            throw new RptServerException(jre.getMessage(), jre);
        }
    }

    public Hashtable getAllParameters(boolean refreshParamEnv) 
        throws RptServerException 
    {
        try {
            Hashtable allParams = new Hashtable();
            
            Hashtable jrParams = this.parameterEnv.getAllParameters(refreshParamEnv);
            
            Enumeration enumeration = jrParams.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String)enumeration.nextElement();
                allParams.put(key, new JRParamInfo((ParamDesc)jrParams.get(key)));
            }
            
            ServiceLogger.logDebug("JRParamterManager::getAllParameters(refreshParamEnv)--params: " 
                    + allParams, 6);
            
            return allParams;
        } catch (JRScheduleException jre) {
            throw new RptServerException(jre.getMessage(), jre);
        }
    }

    public Vector paramValueChanged(String paramName, String paramValue) 
        throws RptServerException 
    {
        try {
            Vector changedParams = new Vector();
            
            ParamDesc[] jrParams = this.parameterEnv.paramValueChanged(paramName, paramValue);
            
            ParamDescsUtil util = new ParamDescsUtil(jrParams);
            
            List params = util.getParams();
            
            ServiceLogger.logDebug("JRParamterManager::paramValueChanged--paramName: " + paramName 
                    + "--paramValue: " + paramValue + "--params: " + util.getParams(), 6);
            
            for (Iterator iter = params.iterator(); iter.hasNext();) {
                ParamDesc desc = (ParamDesc)iter.next();
                changedParams.add(new JRParamInfo(desc));
            }
            
            return changedParams;
        } catch (InvalidParameterException ipe) {
            throw new RptServerException(ipe.getMessage(), ipe);
        }
    }

    public Vector paramValueChanged(String paramName, String[] paramValues) 
        throws RptServerException 
    {
        try {
            Vector changedParams = new Vector();
            
            ParamDesc[] jrParams = this.parameterEnv.paramValueChanged(paramName, paramValues);
            
            ParamDescsUtil util = new ParamDescsUtil(jrParams);
            
            List params = util.getParams();
            
            ServiceLogger.logDebug("JRParamterManager::paramValueChanged--paramName: " + paramName 
                    + "--paramValues: " + valueToString(paramValues) + "--params: " + util.getParams(), 6);
            
            for (Iterator iter = params.iterator(); iter.hasNext();) {
                ParamDesc desc = (ParamDesc)iter.next();
                changedParams.add(new JRParamInfo(desc));
            }
            
            return changedParams;
        } catch (InvalidParameterException ipe) {
            throw new RptServerException(ipe.getMessage(), ipe);
        }
    }
    
    
	public Vector getAllParametersWithChanging(Map parameters) throws RptServerException 
	{
		try {
		    Vector changedParams = new Vector();
		    
		    Map map = normalizeParamKeys(parameters);
		    
		    final String changeParam= (String) parameters.get("change_value");
		    
		    List params = resolveChangedParams(map, parameters, false, changeParam);
		    
		    ServiceLogger.logDebug("JRParamterManager::getAllParametersWithChanging--changeParam: " 
		            + changeParam + "--params: " + params, 6);
		    
		    if (params != null) {
		        for (Iterator iter = params.iterator(); iter.hasNext();) {
	                ParamDesc desc = (ParamDesc)iter.next();
	                changedParams.add(new JRParamInfo(desc));
	            }
		    }
		    
		    return changedParams;
		} catch (Exception e) {
			throw  new RptServerException(e.getMessage(),e);
		} 
	}

	private List resolveChangedParams(Map map, Map parameters, 
	        boolean refreshParamEnv, String changeParam) throws Exception 
	{
		Locale locale = Locale.getDefault();
		
		Hashtable allParameters = parameterEnv.getAllParameters();
		if (allParameters == null || allParameters.size() == 0) {
			return null;
		}
		ParamDesc[] array = (ParamDesc[]) allParameters.values().toArray(
				new ParamDesc[0]);
		ParamDescsUtil util = new ParamDescsUtil(array);
		List paramDescs = util.getParams();

		if (map == null || map.isEmpty()) {
			return paramDescs;
		}
		List cache = new ArrayList();
		InvalidParamsException exception = null;
		List referredBy = null;
		for (int index = 0; index < paramDescs.size(); index++) {
			ParamDesc paramDesc = (ParamDesc) paramDescs.get(index);
			if (referredBy != null && referredBy.contains(paramDesc)) {
				continue;
			}
			String paramName = paramDesc.getName();
			if (paramName.equals(changeParam)) {
				referredBy = ParamDescsUtil.getReferedBy(paramDesc);
			}
			if (cache.contains(paramName)) {
				continue;
			}
			cache.add(paramName);

			try {
				if (paramDesc.IsParameters() || paramDesc.isReferedBy()) {
					Object value = resolveParamValue(paramDesc, map, parameters,
							locale, refreshParamEnv);
					if (refreshParamEnv || !isEmptyValue(value)) {
						boolean checkRange = true;

						if (refreshParamEnv) {
							checkRange = !checkRange(paramDesc, value, locale);
						}

						boolean propertiesChanged = false;
						if (checkRange) {
							propertiesChanged = isValueChanged(paramDesc, value,
									locale);
						}
						if (propertiesChanged) {
							if (value instanceof String[]) {
								String[] strs = (String[]) value;
								util.setParams(parameterEnv.paramValueChanged(
										paramDesc.getName(), strs));
								paramDescs = util.getParams();
							} else {
								util.setParams(parameterEnv.paramValueChanged(
										paramDesc.getName(), (String) value));
								paramDescs = util.getParams();
							}
							if (paramDesc.IsParameters()) {
								index = 0;
							}
						}
					}
				}
			} catch (InvalidParameterException e) {
				if (refreshParamEnv) {
					String prompt = paramDesc.getPrompt();
					if (prompt == null || prompt.length() == 0) {
						prompt = paramName;
					}
					String info = "Parameter \"" + prompt + "\", ";
					exception = new InvalidParamsException(exception, info+ e.getMessage());
				}
			} catch (Exception e) {
				if (refreshParamEnv) {
					throw e;
				}
			}
		}
		if (refreshParamEnv && exception != null) {
			throw exception;
		}
		return paramDescs;
	}
	
	private static Map normalizeParamKeys(final Map map) throws GenerateParameterException {
        Properties properties = new Properties();

        if (map == null) {
            return properties;
        }

        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Entry property = (Entry) iter.next();

            if (property.getKey() instanceof String) {
                String key = (String) property.getKey();
                Object value = property.getValue();
                if (key.startsWith("jrs.param$")) {
                    properties.put(key, value);
                } else if (key.startsWith("jrs.param.exp$")) {
                    properties.put(key, value);
                } else if (key.startsWith("jrs.param.pattern$")) {
                    properties.put(key, value);
                }
            }
        }
        for (Iterator iter = new ArrayList(properties.keySet()).iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            String prefix;
            if (key.startsWith("jrs.param$")) {
                prefix = "jrs.param$";
            } else if (key.startsWith("jrs.param.exp$")) {
                prefix = "jrs.param.exp$";
            } else if (key.startsWith("jrs.param.pattern$")) {
                prefix = "jrs.param.pattern$";
            } else {
                continue;
            }
            Object value = properties.remove(key);
            if (value == null) {
                continue;
            }
            String newKey = prefix + key.substring(prefix.length()).toLowerCase();
            properties.put(newKey, value);
        }
        return properties;
    }

	private static Object resolveParamValue(ParamDesc paramDesc, Map map,
			Map nameMap, Locale locale, boolean refreshParamEnv) throws InvalidParameterException {
		String datasourceName = (String) nameMap.get("jrs.data_source_name");
		String queryName = (String) nameMap.get("jrs.query_name");
		String queryId = datasourceName + "$" + queryName;
		queryId = queryId.toLowerCase();

		String paramName = paramDesc.getName().toLowerCase();

		Object value = map.get("jrs.param$" + queryId + paramName);
		String type = paramDesc.getType();
		boolean isDate = type.equals("Date") || type.equals("DateTime") || type.equals("Time");
		

		String expression = (String) map.get("jrs.param.exp$" + queryId + paramName);
		if (expression != null && (refreshParamEnv || value == null)) {
		    if (paramDesc.isColumn() || paramDesc.isCascading() || paramDesc.isMultipleValue()) {
                throw new InvalidParameterException("Not support expression function.");
		    }
		    
		    if (value != null) {
                throw new InvalidParameterException("The expression \""
                        + expression + "\" conflict with the parameter value " + valueToString(value) + ".");
            }
		    
		    String parttern = (String) map.get("jrs.param.pattern$" + queryId + paramName);
			if (parttern == null || parttern.length() == 0) {
			    parttern = paramDesc.getFormat();
			    if (isDate && (parttern == null || parttern.length() == 0)) {
                    parttern = paramDesc.getDefaultDateFormat(locale);
                }
			    if (parttern != null && nameMap != null) {
			        nameMap.put("jrs.param.pattern$" + queryId + paramDesc.getName(), parttern);
	            }
			}
			try {
				FormulaContainerImpl fContainer = new FormulaContainerImpl();
				fContainer.parseFormulaByExp(expression);
				DbValue exValue = fContainer.executeFormulaByExp(expression);
				if (exValue != null) {
                    if (!exValue.isNull() && isDate && (exValue instanceof DbDateTime)) {
                        SimpleDateFormat sdf = new SimpleDateFormat(parttern, locale);
                        value = sdf.format(new Date(((DbDateTime) exValue).value));
                    } else {
                        value = exValue.toString();
                    }
                }
				if (value == null || (exValue != null && exValue.isNull())) {
					throw new InvalidParameterException( 
							"Invalid expression \"" + expression + "\": return value is null.");
				}
			} catch (Throwable e) {
			    ServiceLogger.logError(e, 3);
				throw new InvalidParameterException( 
						"Invalid expression \"" + expression + "\".");
			}
		}

		if (paramDesc.isMultipleValue()) {
			if (value instanceof String) {
				value = new String[] { ((String) value) };
			}
		} else {
			if (value instanceof String[]) {
				String[] strs = (String[]) value;
				value = (strs.length > 0) ? strs[0] : null;
			}
		}

		return value;
	}
	
	/**
	 * If the value is invalid(empty), throw exception 
	 * @param paramDesc
	 * @param value
	 * @param locale
	 * @return If the value is out of range, set the value to default.
	 * @throws InvalidParameterException
	 */
	private boolean checkRange(ParamDesc paramDesc, Object value, Locale locale) 
	    throws InvalidParameterException 
	{
		boolean emptyValue = false;
		boolean allSelected = paramDesc.isAllSelected();
		try {
			paramDesc.setAllSelected(false);
			if (paramDesc.isMultipleValue()) {
				String[] values = (String[]) value;
				if (isEmptyValue(values)) {
					throw new InvalidParameterException(
							"Multiple value parameter can't be null or empty.");
				}
				if (values.length == 1 && "\u0007".equals(values[0])) { 
					// All the values are selected.
					if (!paramDesc.isAllowAll()) {
					    ServiceLogger.logDebug(
								"JRParameterManager::checkRange--InvalidParameterValue '"
										+ paramDesc.getName()
										+ "' does not allow the <ALL> value.",
								6);
						throw new InvalidParameterException("Not allow ALL value.");
					}
				} else {
					String[] invalidValues = paramDesc.detectInvalidValues(values, locale);
					if (invalidValues != null && invalidValues.length > 0) {
						List vlist = Arrays.asList(invalidValues);
						if (paramDesc.getWhenOutOfRange() == 3) {
							ServiceLogger
									.logDebug(
											"JRParameterManager::checkRange--InvalidParameterValue '" 
													+ paramDesc.getName() 
													+ "', "
													+ vlist
													+ " are invalid values.",
											6);
							throw new InvalidParameterException("Value " + vlist
									+ " is not in the list of available values.");
						}
						if (paramDesc.getWhenOutOfRange() == 2) {
							emptyValue = true;
						}
					}
				}
			} else if (value != null && ((String) value).length() > 0
					&& !paramDesc.IsParameters()
					&& !paramDesc.getType().equals("Boolean")) {
				String[] values = paramDesc.detectInvalidValues(new String[]{(String)value}, locale);
				if (values != null && values.length > 0) {
                    if (paramDesc.getWhenOutOfRange() == 3) {
                        ServiceLogger.logDebug(6600257,
                                new Object[] { paramDesc.getName(), value },
                                6);
                        throw new InvalidParameterException("Value [" + value
                                + "] is not in the list of available values.");
                    }
                    if (paramDesc.getWhenOutOfRange() == 2) {
                        emptyValue = true;
                    }
                }
			}
		} finally {
			paramDesc.setAllSelected(allSelected);
		}
		return emptyValue;
	}
	
	private boolean isValueChanged(ParamDesc paramDesc, Object value, Locale locale) {
		boolean propertiesChanged = false;

		if (paramDesc.isMultipleValue()) {
			List valueList = null;
			if (value != null) {
				valueList = Arrays.asList((String[]) value);
			}

			String[] strs = null;
			if (paramDesc.isAllSelected()) {
				strs = new String[] { "\u0007" };
			} else {
				strs = paramDesc.getMultiDisplayValue((fArray) paramDesc
						.getValue(), locale);
			}
			List strList = null;
			if (strs != null) {
				strList = Arrays.asList((String[]) strs);
			}

			if (valueList != null && 
				(strList == null || !(valueList.containsAll(strList) && strList.containsAll(valueList)))) {
				propertiesChanged = true;
			}
		} else {
			String displayValue = paramDesc.getDisplayValue(paramDesc.getValue(), locale);
			if (value != null && !value.equals(displayValue)) {
				propertiesChanged = true;
			}
		}
		
		return propertiesChanged;
	}
	
    private static boolean isEmptyValue(Object value) {
		if (value == null) {
			return true;
		}

		if (value instanceof String) {
			return ((String) value).length() == 0;
		} else if (value instanceof String[]) {
			return ((String[]) value).length == 0;
		}
		return true;
	}
    
    private static String valueToString(Object value) {
        String tmp = null;
        if (value instanceof String[]) {
            tmp = Arrays.asList((String[]) value).toString();
        } else {
            tmp = value+"";
        }
        return tmp;
    }
    
    public void clear() {
        this.parameterEnv.clear();
        
        this.universe.free();
        this.universe = null;
        
        try {
            this.dataService.unregistCatalog(this.catalogKey);
        } catch (DSException e) {
            ServiceLogger.logError(e, 3);
        }
    }
    
}
