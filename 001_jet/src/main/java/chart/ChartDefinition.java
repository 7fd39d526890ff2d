package chart;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.JStringToolKit;
import jet.util.StringToolKit;

/**
 * This class is describe how an abstract chart and only an abstract chart
 * should look like(only composed with are defined chart types).
 */
public class ChartDefinition {
    public static String Magic = "ChartDefinition";
    /**
     * Written into every string by writeToString. readFromString treats anything below 257 as the
     * older show-value format.
     */
    public static int version = 257;

    /**
     * Marks an axis with no coordinate type yet.
     */
    private static final int COORD_0 = 0; //invalid
    private static final int COORD_1 = 1;
    private static final int COORD_2 = 2;
    private static final int COORD_3 = 3;
    private static final int COORD_4 = 4;
    private static final int COORD_5 = 5;
    private static final int COORD_6 = 6;
    private static final int COORD_7 = 7;
    private static final int COORD_256 = 256;
    private static final int COORD_257 = 257;
    private static final int COORD_258 = 258;
    private static final int COORD_255 = 255;

    private int primaryCoordType = COORD_0;

    private int secondaryCoordType = COORD_0;

    private String category;
    private String series;

    private Map primaryDatasets;
    private Map secondaryDatasets;

    /**
     * Holds every type name in display order, primary-axis entries first and secondary-axis
     * entries after them. Every reader below treats index i as primary when i is less than
     * primaryDatasets.size(), so a position passed to addType must keep that split. One name can
     * appear twice, once per axis.
     */
    private List datasetSequence; // type sequence name

    private static final String COMMA = ",";
    private static final String SEMICOLON = ";";
    /**
     * This is the replacement text for a comma inside a value. In replaceAll the backslash makes
     * the caret literal, so encode writes "^2c" (',' is 0x2c). unescape uses the same string as a
     * regex, which matches that literal and turns it back into a comma.
     */
    private static final String ESCAPED_COMMA = "\\^" + Integer.toHexString (',');
    /**
     * This is written in place of a null value so the token is never empty. unescape returns null
     * for exactly this token, so a non-null value spelled the same also reads back as null.
     */
    private static final String NULL_MARKER = "^" + Integer.toHexString(0);

    public ChartDefinition() {
        this(null, null);
    }

    public ChartDefinition(String category, String series) {
        this.category = category;
        this.series = series;

        primaryDatasets = new HashMap();
        secondaryDatasets = new HashMap();

        datasetSequence = new ArrayList();
    }

    /**
     * Add the chart type.
     * This method is equal to addType(typeName, axis, -1).
     * @param typeName the type name which follows the rule of
     * predefined chart definition of property values.
     * @param secondaryAxis put the dataset on primary axis
     * or secondary axis.
     * @throws IllegalArgumentException The exception will
     * be thrown if there is already one with the same name.
     */
    public void addType(String typeName, boolean secondaryAxis) {
        addType(typeName, secondaryAxis, -1);
    }

    /**
     * Add the chart type with the specified position.
     * @param type the type name which follows the rule of
     * predefined chart definition of property values.
     * @param secondaryAxis put the dataset on primary axis
     * or secondary axis.
     * @param pos the relative position, -1 for the last position
     * @throws IllegalArgumentException The exception will
     * be thrown if there is already one with the same name
     * or the type can not be combined.
     */
    public void addType(String type, boolean secondaryAxis, int pos) {
        // Names must be unique per axis. The same name may still be on the other axis.
        if(secondaryAxis) {
            if(secondaryDatasets.containsKey(type)) {
                throw new IllegalArgumentException("The Chart type has been existed in secondary axis!");
            }
        } else {
            if(primaryDatasets.containsKey(type)) {
                throw new IllegalArgumentException("The Chart type has been existed in primary axis!");
            }
        }

        // check if current added dataset can be combined with previous
        checkPreviousCombable();

        int dstType = ChartPropertyValues.mapTypeFromStrToInt(type);
        if(secondaryAxis) {
            canRelyAxisY2(dstType);
        }

        resetCoordinate(type, secondaryAxis);

        // pos is an index into the whole sequence, not a position within the axis.
        if(pos == -1) datasetSequence.add(type);
        else datasetSequence.add(pos, type);

        if(secondaryAxis) {
            secondaryDatasets.put(type, null);
        } else {
            primaryDatasets.put(type, null);
        }
    }

    public void addType(String type, List values, boolean secondaryAxis) {
        addType(type, values, secondaryAxis, -1);
    }

    public void addType(String type, List values, boolean secondaryAxis, int pos) {
        addTypeWithValues(type, copyShowValues(values), secondaryAxis, pos);
    }

    /**
     * Unlike addType, an existing name on the axis is not rejected here. The sequence gains
     * another entry and the stored list becomes values.
     */
    private void addTypeWithValues(String type, List values, boolean secondaryAxis, int pos) {
        if(secondaryAxis) {
            if(secondaryDatasets.containsKey(type)) {
                List oldSet = (List) secondaryDatasets.get(type);
                if(oldSet != null) oldSet.addAll(values);
            }
        } else {
            if(primaryDatasets.containsKey(type)) {
                List oldSet = (List) primaryDatasets.get(type);
                if(oldSet != null) oldSet.addAll(values);
            }
        }
        // check if current added dataset can be combined with previous
        checkPreviousCombable();

        int dstType = ChartPropertyValues.mapTypeFromStrToInt(type);

        // donutType follows the type most recently added with values or changed into, not the
        // chart as a whole.
        if(dstType == ChartTypeInfo.BUILTINTYPES[4][2]) {
            donutType = true;
        } else {
            donutType = false;
        }

        validateValues(dstType, values);

        if(secondaryAxis) {
            canRelyAxisY2(dstType);
        }

        applyCoordinateType(dstType, secondaryAxis);

        if(pos == -1) datasetSequence.add(type);
        else datasetSequence.add(pos, type);

        if(secondaryAxis) {
            secondaryDatasets.put(type, values);
        } else {
            primaryDatasets.put(type, values);
        }
    }

    public void changeType(String dsType, String newType, boolean secondaryAxis) {
        List values = null;
        if(secondaryAxis) {
            values = (List) secondaryDatasets.get(dsType);
        } else {
            values = (List) primaryDatasets.get(dsType);
        }

        // With a single dataset in the chart, removeType below clears the coordinate when the map
        // empties, so a reset here is only needed for combined charts.
        if(datasetSequence.size() >= 2) {
            resetCoordinate(newType, secondaryAxis);
        }

        if(values != null && values.size() > 0) {
            int dstType = ChartPropertyValues.mapTypeFromStrToInt(newType);

            if(dstType == ChartTypeInfo.BUILTINTYPES[4][2]) {
                donutType = true;
            } else {
                donutType = false;
            }

            validateValues(dstType, values);
        }

        int pos = -1;
        if(secondaryAxis) {
            // This is the same lookup as removeType, so the replacement goes back into the slot
            // the old type held.
            pos = datasetSequence.lastIndexOf(dsType);
        } else {
            pos = datasetSequence.indexOf(dsType);
        }
        // values still refers to the old list. It is trimmed below and handed to the new type.
        removeType(dsType, secondaryAxis);

        int type = ChartPropertyValues.mapTypeFromStrToInt(newType);
        int effect = ChartTypeInfo.getEffect(type);
        int tempType = 0;

        // Changing into a flat primType 11 type from any other kind keeps only the first value and
        // sets dataSplitSize to "0;0;1". Values are removed from the end so indexes stay valid;
        // for example, three values keep only values[0].
        if (ChartTypeInfo.getPrimType(type) == 11) {
            tempType = ChartTypeInfo.getPrimType(ChartPropertyValues.mapTypeFromStrToInt(dsType));
            if (effect != 4096 && tempType != 11 && values != null) {
                int len = values.size();
                dataSplitSize = "0;0;1";
                for (int i = len - 1; i > 0; i--) {
                    values.remove(i);
                }
            }
        } else {
            tempType = ChartTypeInfo.getPrimType(ChartPropertyValues.mapTypeFromStrToInt(dsType));
            // Changing out of primType 11 into a flat type drops the first v[0] values, then the
            // first v[1] of those left, and keeps the third count. For example, "2;1;1" on four
            // values removes two, then one, leaving one value and "0;0;1".
            if(effect != 4096 && tempType == 11 && dataSplitSize != null && values != null) {
                String strArrays[] = dataSplitSize.split(SEMICOLON);
                int strLen = strArrays.length;
                int[] v = new int[strLen];
                for (int i = 0; i < strLen; i++) {
                    v[i] = Integer.parseInt(strArrays[i]);
                }
                for (int i = v[0] - 1; i >= 0; i--) {
                    values.remove(i);
                }
                for (int i = v[1] - 1; i >= 0; i--) {
                    values.remove(i);
                }
                dataSplitSize = "0;0;" + v[2];
            }
        }
        // An empty or missing list goes through addType, which stores null and skips value
        // validation.
        if(values == null || values.size() == 0) {
            addType(newType, secondaryAxis, pos);
        } else {
            addTypeWithValues(newType, values, secondaryAxis, pos);
        }
    }

    /**
     * With exactly one dataset on the axis, its coordinate type is cleared first so the incoming
     * type can set its own. With none or several, the current coordinate type must accept the new
     * one. When called from changeType, the old dataset is still in the map, so the count includes
     * it.
     */
    private void resetCoordinate(String type, boolean secondaryAxis) {
        int dstType = ChartPropertyValues.mapTypeFromStrToInt(type);

        if(secondaryAxis) {
            if(secondaryDatasets.size() == 1) {
                secondaryCoordType = COORD_0;
            }
        } else {
            if(primaryDatasets.size() == 1) {
                primaryCoordType = COORD_0;
            }
        }

        applyCoordinateType(dstType, secondaryAxis);
    }

    public void removeType(String type, boolean secondaryAxis) {
        int pos = -1;

        if(secondaryAxis) {
            // When a name is on both axes, its secondary entry sits after the primary one, so it
            // is found from the end. The primary entry is the first occurrence.
            pos = datasetSequence.lastIndexOf(type);
            secondaryDatasets.remove(type);
            if(secondaryDatasets.size() == 0) {
                secondaryCoordType = COORD_0;
            }
        } else {
            pos = datasetSequence.indexOf(type);
            primaryDatasets.remove(type);
            if(primaryDatasets.size() == 0) {
                primaryCoordType = COORD_0;
            }
        }

        if(pos != -1) datasetSequence.remove(pos);
    }

    /**
     * Once a chart has any type, its first type must be flat (effect 0) and one of the listed
     * primTypes; otherwise no further type can be added.
     */
    private void checkPreviousCombable() {
        if(datasetSequence.size() > 0) {
            String type = (String) datasetSequence.get(0);
            int mappedType = ChartPropertyValues.mapTypeFromStrToInt(type);

            int effect = ChartTypeInfo.getEffect(mappedType);
            int primType = ChartTypeInfo.getPrimType(mappedType);

            boolean combable = effect == 0
                && (primType == 0
                    ||primType == 1
                    ||primType == 2
                    ||primType == 3
                    ||primType == 10
                    ||primType == 8
                    ||primType == 9);

            if(!combable) throw new IllegalArgumentException("The previous type can not be comb chart!");
        }
    }

    /**
     * Accepts the same set of types as checkPreviousCombable. It throws rather than returning
     * false.
     */
    public void canRelyAxisY2(int type) {
        int effect = ChartTypeInfo.getEffect(type);
        int primType = ChartTypeInfo.getPrimType(type);

        boolean secondaryAxisAllowed = effect == 0
                && (primType == 0
                    ||primType == 1
                    ||primType == 2
                    ||primType == 3
                    ||primType == 8
                    ||primType == 9
                    ||primType == 10);

        if(!secondaryAxisAllowed) throw new IllegalArgumentException("can not set current dataset to Y2 axis.");
    }

    /**
     * Replaces only the stored value list for the key, storing null as is. datasetSequence and the
     * coordinate types stay unchanged.
     */
    public void changeDatasetOrder(String typeID, List values, boolean secondary) {
        if(null == values) {
            putDataset(typeID, null, secondary);
        } else {
            List valuesList = copyShowValues(values);
            putDataset(typeID, valuesList, secondary);
        }
    }

    /**
     * put the cloned datasets' datas into this ChartDefinition
     *@param type : the type name of the dataset
     *@param values : the dataset that want update
     *@param secondaryAxis : if the dataset is from Y2
     */
    private void putDataset(String type, List values, boolean secondaryAxis) {
        if(secondaryAxis) {
            secondaryDatasets.put(type, values);
        } else {
            primaryDatasets.put(type, values);
        }
    }

    public void addValuesToExistType(String type, List values, boolean secondaryAxis) {
        addValuesToExistType2(type, copyShowValues(values), secondaryAxis);
    }

    /**
     * not to clone the values
     */
    public void addValuesToExistType2(String type, List values, boolean secondaryAxis) {
        int dstType = ChartPropertyValues.mapTypeFromStrToInt(type);

        validateValues(dstType, values);

        if(secondaryAxis) {
            secondaryDatasets.put(type, values);
        } else {
            primaryDatasets.put(type, values);
        }
    }

    /**
     * values must not be null. 3D types take exactly one value. primType 8 needs at least one
     * value and 9 at least two. primType 10 refuses a series and needs a fixed count by sub-type
     * (0 gives 4, 256 gives 3, 512 gives 2); any other sub-type is rejected with a null message.
     * All other kinds accept any count, including none.
     */
    private void validateValues(int dstType, List values) {
        int effect = ChartTypeInfo.getEffect(dstType);
        int primType = ChartTypeInfo.getPrimType(dstType);

        boolean valuesSizeAllowed = false;
        String errorMessage = null;

        int size = values.size();

        if(effect == 4096) {
            if(size == 1) {
                valuesSizeAllowed = true;
            } else {
                errorMessage = "You must choose only 1 value for current effect 3d type.";
            }
        } else {
            switch(primType) {
            case 8:
                if(size >= 1) {
                    valuesSizeAllowed = true;
                } else {
                    errorMessage = "You must choose 1 value at least for current type.";
                }
                break;

            case 9:
                if(size >= 2) {
                    valuesSizeAllowed = true;
                } else {
                    errorMessage = "You must choose 2 values at least for current type";
                }
                break;

            case 10:
                if(series != null) {
                    valuesSizeAllowed = false;
                    errorMessage = "You can not add series group for current type";
                    break;
                }
                int subType = ChartTypeInfo.getSubType(dstType);
                switch(subType) {
                    case 0:
                        if(size == 4) {
                            valuesSizeAllowed = true;
                        } else {
                            errorMessage = "You must choose only 4 values for current type";
                        }
                        break;

                    case 256:
                        if(size == 3) {
                            valuesSizeAllowed = true;
                        } else {
                            errorMessage = "You must choose only 3 values for current type";
                        }
                        break;

                    case 512:
                        if(size == 2) {
                            valuesSizeAllowed = true;
                        } else {
                            errorMessage = "You must choose only 2 values for current type";
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                if(size >= 0) {
                    valuesSizeAllowed = true;
                } else {
                    errorMessage = "You must choose 1 value at least for current type";
                }
                break;
            }
        }
        if(!valuesSizeAllowed) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Each axis holds one coordinate type, and COORD_0 means the axis has none yet. Throws if the
     * new type's coordinate cannot share the chart with what is already set.
     */
    private void applyCoordinateType(int dstType, boolean secondaryAxis) throws IllegalArgumentException {
        boolean coordinateCompatible = true;
        int coordType = getCoordinateType(dstType);

        switch(coordType) {
        // COORD_1 and COORD_2 refuse a chart where either axis already uses COORD_3. Each axis
        // accepts only its own kind or an empty axis.
        case COORD_1:
            if(primaryCoordType == COORD_3 || secondaryCoordType == COORD_3) {
                coordinateCompatible = false;
                break;
            }
            if(secondaryAxis) {
                if(secondaryCoordType == COORD_0 || secondaryCoordType == COORD_1) {
                    secondaryCoordType = COORD_1;
                } else {
                    coordinateCompatible = false;
                }
            } else {
                if(primaryCoordType == COORD_0 || primaryCoordType == COORD_1) {
                    primaryCoordType = COORD_1;
                } else {
                    coordinateCompatible = false;
                }
            }
            break;

        case COORD_2:
            if(primaryCoordType == COORD_3 || secondaryCoordType == COORD_3) {
                coordinateCompatible = false;
                break;
            }
            if(secondaryAxis) {
                if(secondaryCoordType == COORD_0 || secondaryCoordType == COORD_2) {
                    secondaryCoordType = COORD_2;
                } else {
                    coordinateCompatible = false;
                }
            } else {
                if(primaryCoordType == COORD_0 || primaryCoordType == COORD_2) {
                    primaryCoordType = COORD_2;
                } else {
                    coordinateCompatible = false;
                }

                if(primaryCoordType == COORD_2) {
                    coordinateCompatible = true;
                }
            }
            break;

        // COORD_3 needs both axes to be empty or already COORD_3.
        case COORD_3:
            if( (primaryCoordType != COORD_0 && primaryCoordType != COORD_3)
                || (secondaryCoordType != COORD_0 && secondaryCoordType != COORD_3)) {
                coordinateCompatible = false;
                break;
            }
            if(secondaryAxis) {
                secondaryCoordType = COORD_3;
            } else {
                primaryCoordType = COORD_3;
            }
            break;

        // This and the following single-layer kinds need an empty primary axis. They always take
        // the primary axis, whatever secondaryAxis says, and they clear the secondary axis.
        case COORD_4:
            if(primaryCoordType == COORD_0) {
                primaryCoordType = COORD_4;
                secondaryCoordType = COORD_0;
            } else {
                coordinateCompatible = false;
            }
            break;

        case COORD_5:
            if(primaryCoordType == COORD_0) {
                primaryCoordType = COORD_5;
                secondaryCoordType = COORD_0;
            } else {
                coordinateCompatible = false;
            }
            break;

        case COORD_6:
            if(primaryCoordType == COORD_0) {
                primaryCoordType = COORD_6;
                secondaryCoordType = COORD_0;
            } else {
                coordinateCompatible = false;
            }
            break;

        case COORD_7:
            if(primaryCoordType == COORD_0) {
                primaryCoordType = COORD_7;
                secondaryCoordType = COORD_0;
            } else {
                coordinateCompatible = false;
            }
            break;

        case COORD_257:
            if(primaryCoordType == COORD_0) {
                primaryCoordType = COORD_257;
                secondaryCoordType = COORD_0;
            } else {
                coordinateCompatible = false;
            }
            break;

        case COORD_258:
            if(primaryCoordType == COORD_0) {
                primaryCoordType = COORD_258;
                secondaryCoordType = COORD_0;
            } else {
                coordinateCompatible = false;
            }
            break;

        default:
            throw new IllegalArgumentException("unknown type, please check!");
        }

        if(!coordinateCompatible) {
            throw new IllegalArgumentException("incompatible coordinate for this type.");
        }
    }

    private int getCoordinateType(int type) {
        int coord = COORD_0;
        int effect = ChartTypeInfo.getEffect(type);
        int primType = ChartTypeInfo.getPrimType(type);

        switch(primType) {
        case 0:
        case 2:
        case 3:
        case 7:
        case 10:
            coord = COORD_1;
            break;
        case 1:
            coord = COORD_2;
            break;
        case 4:
            coord = COORD_5;
            break;
        case 5:
            coord = COORD_4;
            break;
        case 6:
            coord = COORD_6;
            break;
        case 8:
        case 9:
            coord = COORD_3;
            break;
        case 11:
            coord = COORD_7;
            break;
        default:
            break;
        }

        // A 3D effect sets bit 256 on top of the base coordinate. For example, primType 0 gives 1
        // | 256 = 257 and primType 1 gives 258. A 3D variant of any other base, and any unlisted
        // primType (which stays COORD_0), falls to the default case of applyCoordinateType and is
        // rejected.
        if(effect == 4096) {
            coord |= COORD_256;
        }

        return coord;
    }

    /**
     * Fill the given render information with the coordinate
     * information for current definition.
     * @param renderInfo the render information for this chart.
     */
    public void getCoordinateInfo(ChartRenderInfo renderInfo) {
        if(primaryCoordType != COORD_0) {
            renderInfo.createPrimaryLayer();
            applyLayerType(renderInfo.primLayer, primaryCoordType);
            // The 3D flag is set only when a primary layer exists.
            renderInfo.is3DEffect = is3DEffect();
        }

        if(secondaryCoordType != COORD_0) {
            renderInfo.createSecondLayer();
            applyLayerType(renderInfo.secLayer, secondaryCoordType);
        }
    }

    private void applyLayerType(ChartRenderInfo.ChartLayerRenderInfo layerInfo, int type) {
        switch(type) {
        case COORD_1:
        // 3D variants use the same layer coordinate as their flat form. The 3D flag travels
        // separately through is3DEffect.
        case COORD_257:
            layerInfo.setCoordinateType(1);
            layerInfo.setCategoryBased(true);
            break;

        case COORD_2:
        case COORD_258:
            layerInfo.setCoordinateType(2);
            layerInfo.setCategoryBased(true);
            break;

        case COORD_3:
            layerInfo.setCoordinateType(3);
            layerInfo.setCategoryBased(true);
            break;

        case COORD_4:
            layerInfo.setCoordinateType(4);
            break;

        case COORD_5:
            layerInfo.setCoordinateType(0);
            break;

        case COORD_6:
            layerInfo.setCoordinateType(5);
            break;

        case COORD_7:
            layerInfo.setCoordinateType(6);
            layerInfo.setCategoryBased(true);
            break;

        default:break;
        }
    }

    /**
     * Only the primary axis is checked for the 3D bit. COORD_257 and COORD_258 both carry it.
     */
    public boolean is3DEffect() {
        return (primaryCoordType&COORD_256) > 0;
    }

    /**
     * Get the whole dataset information, the sequence is like primary
     * datasets then secondary datasets.
     */
    public ChartDataSetInfo[] getChartDataSetInfos() {
        // Entries at index primaryDatasets.size() or later are marked with axis info 1. This
        // relies on the primary-first order of datasetSequence.
        ChartDataSetInfo[] datainfos = new ChartDataSetInfo[datasetSequence.size()];

        for(int i = 0; i < datasetSequence.size(); i++) {
            String typeName = (String) datasetSequence.get(i);
            int dstType = ChartPropertyValues.mapTypeFromStrToInt(typeName);
            datainfos[i] = new ChartDataSetInfo(dstType);

            if(i >= primaryDatasets.size()) {
                datainfos[i].setAxisInfo(1);
            }
        }

        return datainfos;
    }

    public List getChartDatasetSequence() {
        return datasetSequence;
    }

    /**
     * Normal values contribute their display name; both average kinds contribute their field name.
     */
    public String[] getFakeDataValueNames() {
        List values = new ArrayList();

        int size = datasetSequence.size();
        int pos = primaryDatasets.size();

        for(int i = 0; i < size; i++) {
            String type = (String) datasetSequence.get(i);
            List showValues = null;
            if(i < pos) {
                showValues = (List) primaryDatasets.get(type);
            } else {
                showValues = (List) secondaryDatasets.get(type);
            }

            if(showValues!=null) {
                for(ShowValueInfo info : (List<ShowValueInfo>)showValues) {
                    if(info.valueType == SHOWVALUE_NORMAL){
                        values.add(info.displayName);
                    }else if(info.valueType == SHOWVALUE_AVGFIELD){
                        values.add(info.fieldName);
                    }else{
                        values.add(info.fieldName);
                    }
                }
            }
        }

        return (String[]) values.toArray(new String[0]);
    }

    /**
     * Average-constant values are skipped. Every other value contributes its display name, in
     * sequence order.
     */
    public String[] getIndexedFakeDataValueNames() {
        List values = new ArrayList();

        int size = datasetSequence.size();
        int pos = primaryDatasets.size();

        for(int i = 0; i < size; i++) {
            String type = (String) datasetSequence.get(i);
            List showValues = null;
            if(i < pos) {
                showValues = (List) primaryDatasets.get(type);
            } else {
                showValues = (List) secondaryDatasets.get(type);
            }

            if(showValues!=null) {
                for(ShowValueInfo info : (List<ShowValueInfo>)showValues) {
                    if(info.valueType != SHOWVALUE_AVGCONSTANT){
                        values.add(info.displayName);
                    }
                }
            }
        }

        return (String[]) values.toArray(new String[0]);
    }

    public String[] getIndexedValueNames() {
        List values = new ArrayList();

        int size = datasetSequence.size();
        int pos = primaryDatasets.size();

        for(int i = 0; i < size; i++) {
            String type = (String) datasetSequence.get(i);
            List showValues = null;
            if(i < pos) {
                showValues = (List) primaryDatasets.get(type);
            } else {
                showValues = (List) secondaryDatasets.get(type);
            }

            if(showValues!=null) {
                for(ShowValueInfo info : (List<ShowValueInfo>)showValues) {
                    if(info.valueType != SHOWVALUE_AVGCONSTANT){
                        values.add(info.fieldName);
                    }
                }
            }
        }

        return (String[]) values.toArray(new String[0]);
    }

    /**
     * Builds running totals of value counts per dataset in sequence order, with a null list
     * counting as zero. For example, two datasets with 2 and 3 values give {0, 2, 5}, so dataset i
     * covers indexes separIndex[i] through separIndex[i+1] - 1.
     */
    public int[] getSeparatingIndex() {
        int[] separIndex = new int[datasetSequence.size() + 1];
        separIndex[0] = 0;
        int primAxisPos = primaryDatasets.size();

        for(int i = 0; i < datasetSequence.size(); i++) {
            String type = (String) datasetSequence.get(i);
            if(i < primAxisPos) {
                separIndex[i + 1] = separIndex[i]
                                               + (primaryDatasets.get(type) == null ? 0
                                                                                    : ((List) primaryDatasets.get(type))
                                                                                      .size());
            } else {
                separIndex[i + 1] = separIndex[i]
                                               + (secondaryDatasets.get(type) == null ? 0
                                                                                      : ((List) secondaryDatasets.get(type))
                                                                                       .size());
            }
        }
        return separIndex;
    }

    /**
     * Save current ChartDefinition into one string
     */
    public String writeToString() {
        // Token order here must match readFromString exactly: magic, version, the category flag
        // and value, the series flag and value, the sequence size and names, the primary count,
        // then for each dataset a value count and its serialized values, the two coordinate types,
        // detail and, for bullet charts, dataSplitSize.
        List strings = new ArrayList();

        // magic and version information
        strings.add(Magic);
        strings.add(String.valueOf(version));

        // meta information
        strings.add(category == null ? "0" : "1");
        strings.add(category);
        strings.add(series == null ? "0" : "1");
        strings.add(series);

        strings.add("" + datasetSequence.size());
        strings.addAll(datasetSequence);

        // dataset information

        boolean bulletChart = false;
        int pos = primaryDatasets.size();
        strings.add("" + pos);
        for(int i = 0; i < datasetSequence.size(); i++) {
            String type = (String) datasetSequence.get(i);
            if(type.equals("Bullet 2-D")) {
                bulletChart = true;
            }
            List showStringArray = null;
            if(i < pos) {
                showStringArray = (List) primaryDatasets.get(type);
            } else {
                showStringArray = (List) secondaryDatasets.get(type);
            }

            if(showStringArray == null) {
                strings.add("0");
            } else {
                strings.add("" + showStringArray.size());
                for (ShowValueInfo info : (List<ShowValueInfo>) showStringArray) {
                    strings.add(info.serialize());
                }
            }
        }

        strings.add("" + primaryCoordType);
        strings.add("" + secondaryCoordType);
        strings.add("" + this.detail);

        // dataSplitSize is appended only when a "Bullet 2-D" type is present. readFromString reads
        // the extra token under the same condition, so both checks must stay in step.
        if(bulletChart) {
            strings.add("" + dataSplitSize);
        }

        // escape to one
        String result = "";
        // Values are joined with bare commas. Commas inside values were escaped by encode, so
        // readFromString can split on commas with a StringTokenizer.
        for(int i = 0; i < strings.size() - 1; i++) {
            result += encode((String)strings.get(i)) + COMMA;
        }

        result += encode((String)strings.get(strings.size() - 1));

        return result;
    }

    /**
     * Read the ChartDefinition from string
     */
    public void readFromString(String drawInString) {
        try {
            boolean bulletChart = false;
            StringTokenizer token = new StringTokenizer(drawInString, COMMA);
            // skip magic string, read version string
            String tmp = token.nextToken();
            tmp = token.nextToken();
            // Versions below 257 stored each show value as a plain name. From 257 on, each one is
            // a serialized ShowValueInfo.
            int ver = Integer.parseInt(tmp);

            // skip the flag, read primary layer name
            tmp = token.nextToken();
            tmp = token.nextToken();
            category = unescape(tmp);

            // skip the flag, read second layer name
            tmp = token.nextToken();
            tmp = token.nextToken();
            series = unescape(tmp);

            tmp = token.nextToken();
            int dsSize = Integer.parseInt(tmp);
            datasetSequence = new ArrayList();
            for(int i = 0; i < dsSize; i++) {
                tmp = token.nextToken();
                String typeName = unescape(tmp);
                datasetSequence.add(typeName);
            }

            primaryDatasets = new HashMap();
            secondaryDatasets = new HashMap();
            tmp = token.nextToken();
            // This is the number of primary datasets. Sequence entries before this index go to
            // primaryDatasets and the rest go to secondaryDatasets.
            int pos = Integer.parseInt(tmp);
            for(int i = 0; i < dsSize; i++) {
                String type = (String) datasetSequence.get(i);
                if(type.equals("Bullet 2-D")) {
                    bulletChart = true;
                }
                // donutType is only ever set to true here, based on the name, and is never
                // cleared.
                if(type.toLowerCase().indexOf("donut") != -1) {
                    donutType = true;
                }

                tmp = token.nextToken();
                int len = Integer.parseInt(tmp);

                List showStringArray = null;

                // A zero count stores null rather than an empty list. This matches writeToString,
                // which writes "0" for a null list.
                if(len == 0) {
                    showStringArray = null;
                } else {
                    showStringArray = new ArrayList();
                }

                for(int j = 0; j < len; j++) {
                    ShowValueInfo info = new ShowValueInfo();
                    if( ver < 257 ) {
                    // old format, generate ShowValues by name and set all ValueType=0;
                        info.valueType = SHOWVALUE_NORMAL;
                        info.displayName = unescape(token.nextToken());
                        info.fieldName = info.displayName;
                    } else {
                    // new format, read serialized ShowValues
                        tmp = token.nextToken();
                        info.deserialize(unescape(tmp));
                    }
                    showStringArray.add(info);
                }

                if (i < pos) {
                    primaryDatasets.put(type, showStringArray);
                } else {
                    secondaryDatasets.put(type, showStringArray);
                }
            }

            tmp = token.nextToken();
            primaryCoordType = Integer.parseInt(tmp);
            tmp = token.nextToken();
            secondaryCoordType = Integer.parseInt(tmp);

            tmp = token.nextToken();
            this.detail = Boolean.valueOf(tmp);

            if(bulletChart) {
                tmp = token.nextToken();
                dataSplitSize = unescape(tmp);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private final static String encode(String value) {
        return (value == null ? NULL_MARKER : value.replaceAll(COMMA, ESCAPED_COMMA));
    }

    private final static String unescape(String value) {
        return (value.equals(NULL_MARKER) ? null : value.replaceAll(ESCAPED_COMMA, COMMA));
    }

    public void setDetail(boolean f){
        detail = f;
    }

    public boolean isDetail(){
        return detail;
    }

    public String[] getIndexedFieldNames() {
        return this.getIndexedValueNames();
    }

    private static String recordSeparator = ";";
    private static String valueSeparator = ",";
    private static String keyValueSeparator = "=";
    private static String keySeparator = "@";
    private static String sectionSeparator = "^";

    private Hashtable primaryDetailFields = new Hashtable();
    private Hashtable secondaryDetailFields = new Hashtable();

    public static final int SHOWVALUE_NORMAL = 0;
    public static final int SHOWVALUE_AVGCONSTANT = 1;
    public static final int SHOWVALUE_AVGFIELD = 2;

    public void setShowValueGotoDetailFields(String strDatasetID, String strShowValue, boolean isY2, List gotoDetailFields){
        // Keys are "DATASETID@SHOWVALUE" in upper case, so lookups ignore case.
        String key = (strDatasetID+keySeparator+strShowValue).toUpperCase();
        if ( isY2 ) {
            secondaryDetailFields.put( key, gotoDetailFields );
        } else {
            primaryDetailFields.put( key, gotoDetailFields );
        }
    }

    /**
     * Returns null when the dataset is absent or has no normal show value with this display name
     * (ignoring case). Otherwise it returns the stored list, creating an empty one first, so
     * changes the caller makes to it are kept.
     */
    public List getShowValueGotoDetailFields(String strDatasetID, String strShowValue, boolean isY2){
        List showValues = null;
        Hashtable detailFields = null;
        if ( isY2 ) {
            showValues = (List) this.secondaryDatasets.get(strDatasetID);
            detailFields = secondaryDetailFields;
        } else {
            showValues = (List) this.primaryDatasets.get(strDatasetID);
            detailFields = primaryDetailFields;
        }
        if ( showValues == null ) {
            return null;
        }

        boolean bContains = false;
        for(ShowValueInfo info : (List<ShowValueInfo>)showValues){
            if(info != null && info.valueType == SHOWVALUE_NORMAL && strShowValue.equalsIgnoreCase(info.displayName)){
                bContains = true;
                break;
            }
        }
        if (! bContains ) {
            return null;
        }

        String key = (strDatasetID+keySeparator+strShowValue).toUpperCase();
        if ( ! detailFields.containsKey(key) ) {
            detailFields.put(key, new Vector(0));
        }

        return (List) detailFields.get( key );
    }

    /**
     * The format is primary records, then optionally "^" followed by secondary records. Each
     * record is "KEY=field,field,...;". Sections after the second are ignored, and field names are
     * trimmed with blank ones dropped.
     */
    public void loadFromShowValuesGotoDetailFieldsString(String strGotoDetailFields){
        try{
            if(strGotoDetailFields == null){
                return;
            }

            if (strGotoDetailFields.length() == 0) {
                return;
            }

            String sections[] = StringToolKit.splitString(strGotoDetailFields, sectionSeparator);
            String primaryDetailString = sections[0];
            String secondaryDetailString = null;
            if ( sections.length == 2 ) {
                secondaryDetailString = sections[1];
            }

            //primary
            String primaryDetailRecords[] = StringToolKit.splitString(primaryDetailString, recordSeparator);
            for ( String record : primaryDetailRecords ) {
                // A blank record ends the section, and records after it are not read.
                if ( record.trim().length() == 0 ) {
                    break;
                }
                String key = record.substring(0, record.indexOf(keyValueSeparator)).toUpperCase();
                String gotoDetailFieldNames[] = StringToolKit.splitString(record.substring(record.indexOf(keyValueSeparator)+1), valueSeparator);
                List gotoDetailFields = new Vector();
                for ( String fieldName : gotoDetailFieldNames ) {
                    if ( fieldName.trim().length() > 0 ) {
                        gotoDetailFields.add(fieldName.trim());
                    }
                }
                primaryDetailFields.put(key, gotoDetailFields);
            }

            if ( secondaryDetailString == null ) {
                return;
            }

            //secondary
            String secondaryDetailRecords[] = StringToolKit.splitString(secondaryDetailString, recordSeparator);
            for ( String record : secondaryDetailRecords ) {
                if ( record.trim().length() == 0 ) {
                    break;
                }
                String key = record.substring(0, record.indexOf(keyValueSeparator)).toUpperCase();
                String gotoDetailFieldNames[] = StringToolKit.splitString(record.substring(record.indexOf(keyValueSeparator)+1), valueSeparator);
                List gotoDetailFields = new Vector();
                for ( String fieldName : gotoDetailFieldNames ) {
                    if ( fieldName.trim().length() > 0 ) {
                        gotoDetailFields.add(fieldName.trim());
                    }
                }
                secondaryDetailFields.put(key, gotoDetailFields);
            }
        }catch(Throwable t){
            primaryDetailFields.clear();
            secondaryDetailFields.clear();
            String strException = "[ChartDefinition][FR53487] loadFromShowValuesGotoDetailFieldsString(" + strGotoDetailFields + ") error, "+t;
            JRLog.trace(6, strException);
        }
    }

    /**
     * Builds the string read by loadFromShowValuesGotoDetailFieldsString. Only normal show values
     * are written. Each field gets a trailing comma and each record a trailing ";", even when it
     * has no fields.
     */
    public String toShowValuesGotoDetailFieldsString(){
        String returnString = "";
        int size = datasetSequence.size();
        int pos = primaryDatasets.size();

        for(int i = 0; i < size; i++) {
            String datasetID = (String) datasetSequence.get(i);
            List showValues = null;
            if(i < pos) {
                showValues = (List) primaryDatasets.get(datasetID);
                if(showValues != null){
                    for(int j = 0 ; j < showValues.size(); j++){
                        ShowValueInfo showValueInfo = (ShowValueInfo) showValues.get(j);
                        if(showValueInfo != null && showValueInfo.valueType == SHOWVALUE_NORMAL){
                            String key = (datasetID + keySeparator + showValueInfo.displayName).toUpperCase();
                            returnString += key + keyValueSeparator;
                            List gotoDetailFields = (List) primaryDetailFields.get(key);
                            if ( gotoDetailFields != null ) {
                                for ( String gotoDetailField : (List<String>) gotoDetailFields ) {
                                    returnString += gotoDetailField + valueSeparator;
                                }
                            }
                            returnString += recordSeparator;
                        }
                    }
                }
            } else {
                //add secondary detail fields
                if(i == pos) returnString += sectionSeparator;
                showValues = (List) secondaryDatasets.get(datasetID);
                if(showValues != null){
                    for(int j = 0 ; j < showValues.size(); j++){
                        ShowValueInfo showValueInfo = (ShowValueInfo) showValues.get(j);
                        if(showValueInfo != null && showValueInfo.valueType == SHOWVALUE_NORMAL){
                            String key = (datasetID + keySeparator + showValueInfo.displayName).toUpperCase();
                            returnString += key + keyValueSeparator;
                            List gotoDetailFields = (List) secondaryDetailFields.get(key);
                            if ( gotoDetailFields != null ) {
                                for ( String gotoDetailField : (List<String>) gotoDetailFields ) {
                                    returnString += gotoDetailField + valueSeparator;
                                }
                            }
                            returnString += recordSeparator;
                        }
                    }
                }
            }
        }

        JRLog.trace(6, "[ChartDefinition][FR53487] toShowValuesGotoDetailFieldsString() return:" + returnString);
        return returnString;
    }

    public boolean isDonutType() {
        return donutType;
    }

    /**
     * Input elements must be String[] holding {valueType, fieldName, displayName}. Each becomes a
     * new ShowValueInfo, so the stored list is not shared with the caller.
     */
    private List copyShowValues(List srcValues){
        List retv = new Vector(srcValues.size());
        for (Iterator iter=srcValues.iterator(); iter.hasNext(); )
            retv.add(new ShowValueInfo((String[])iter.next()));
        return retv;
    }

    private List toStringArrayList(List srcValues) {
        List retv = new Vector(srcValues.size());
        for (ShowValueInfo value : (List<ShowValueInfo>) srcValues)
            retv.add(value.toStringArray());
        return retv;
    }

    public int[] getIndexedValueTypes() {
        List values = this.getAllShowValues();
        List valueTypes = new ArrayList(values.size());

        // val[0] comes from String.valueOf(int), so decoding yields the original valueType.
        for (String[] val : (List<String[]>) values)
            valueTypes.add(Integer.decode(val[0]));

        Integer[] integers = (Integer[]) valueTypes.toArray(new Integer[0]);
        int[] retv = new int[integers.length];
        for (int i = 0; i < integers.length; i++)
            retv[i] = integers[i].intValue();

        return retv;
    }

    public List getAllShowValues() {
        List values = new ArrayList(); // elements are string arrays

        int size = datasetSequence.size();
        int pos = primaryDatasets.size();

        for(int i = 0; i < size; i++) {
            String type = (String) datasetSequence.get(i);
            List showValues = null;
            if(i < pos) {
                showValues = (List) primaryDatasets.get(type);
            } else {
                showValues = (List) secondaryDatasets.get(type);
            }

            if(showValues != null) {
                for(ShowValueInfo info : (List<ShowValueInfo>)showValues) {
                    values.add(info.toStringArray());
                }
            }
        }

        return values;
    }

    private boolean detail;
    public void clearDataSets() {
        primaryDatasets = new HashMap();
        secondaryDatasets = new HashMap();
        // Coordinate types are reset here, so a later add starts from empty axes.
        primaryCoordType = COORD_0;
        secondaryCoordType = COORD_0;
        datasetSequence = new ArrayList();
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getSeries() {
        return this.series;
    }

    /**
     * When y2 is set, the argument becomes the category. Otherwise, a null argument sets the
     * category to the first non-average-constant display name (or null), and a non-null one
     * changes nothing.
     */
    public void setCategory(String series, boolean y2) {
        if (y2)
            this.setCategory(series);
        else if (series == null)
            this.category = findFirstValueName();
    }

    private String findFirstValueName() {
        int size = datasetSequence.size();
        int pos = primaryDatasets.size();

        for (int i = 0; i < size; i++) {
            String type = (String) datasetSequence.get(i);
            List showValues = null;
            if (i < pos)
                showValues = (List) primaryDatasets.get(type);
            else
                showValues = (List) secondaryDatasets.get(type);

            if (showValues != null)
                for (ShowValueInfo info : (List<ShowValueInfo>) showValues)
                    if (info.valueType != SHOWVALUE_AVGCONSTANT)
                        return info.displayName;
        }

        return null;
    }

    private boolean bvData;

    public boolean isBVData() {
        return bvData;
    }

    public void setBVData(boolean data) {
        this.bvData = data;
    }

    /**
     * Only display names of normal values, the category and the series are renamed, all matched
     * ignoring case. fieldName is left as it was.
     */
    public void processReplaceChartDefinition(String oldname, String newname){
        int size = datasetSequence.size();
        int pos = primaryDatasets.size();

        for (int i = 0; i < size; i++) {
            String type = (String) datasetSequence.get(i);
            List showValues = null;
            if (i < pos)
                showValues = (List) primaryDatasets.get(type);
            else
                showValues = (List) secondaryDatasets.get(type);

            if (showValues != null) {
            	for( ShowValueInfo sv : (List<ShowValueInfo>)showValues ){
            		if( null != sv && sv.valueType == SHOWVALUE_NORMAL && sv.displayName.equalsIgnoreCase(oldname) ){
            			sv.displayName = newname;
            		}
            	}
            }
        }

        if( null != category && category.equalsIgnoreCase(oldname) )
        	category = newname;
        if( null != series && series.equalsIgnoreCase(oldname) )
        	series = newname;
    }

    private String dataSplitSize;

    public String getDataSplitSize() {
        return dataSplitSize;
    }

    public void setDataSplitSize(String dataSplitSize) {
        this.dataSplitSize = dataSplitSize;
    }

    class ShowValueInfo{
        int valueType;
        String fieldName;
        String displayName;

        String[] toStringArray() {
            return new String[] {String.valueOf(valueType), fieldName, displayName};
        }

        /**
         * The format is "valueType;fieldName;displayName", read back by deserialize. StringBuffer
         * writes a null name as the text "null", which then reads back as that text.
         */
        String serialize() {
            StringBuffer sb = new StringBuffer();
            sb.append(valueType).append(SEMICOLON);
            sb.append(fieldName).append(SEMICOLON);
            sb.append(displayName);
            return sb.toString();
        }

        void deserialize(String line) {
            String items[] = JStringToolKit.splitString(line, SEMICOLON);
            valueType = Integer.parseInt(items[0]);
            fieldName = items[1];
            displayName = items[2];
        }

        ShowValueInfo(){}

        /**
         * Expects {valueType, fieldName, displayName} with valueType as a decimal integer, the
         * same layout toStringArray produces.
         */
        ShowValueInfo(String line[]) {
            this.valueType = Integer.parseInt(line[0]);
            this.fieldName = line[1];
            this.displayName = line[2];
        }
    }

    public Map getY1Datasets() {
        return copyDatasetMap(primaryDatasets);
    }

    /**
     * Unknown names are ignored, and the sequence is not changed.
     */
    public void resetY1Dataset(String name, List values) {
        if (primaryDatasets.containsKey(name))
            primaryDatasets.put(name, copyShowValues(values));
    }

    public Map getY2Datasets() {
        return copyDatasetMap(secondaryDatasets);
    }

    public void resetY2Dataset(String name, List values) {
        if (secondaryDatasets.containsKey(name))
            secondaryDatasets.put(name, copyShowValues(values));
    }

    /**
     * Returns copies as lists of String[]. A null value list becomes an empty Vector.
     */
    private Map copyDatasetMap(Map source) {
        Map retv = new HashMap(source.size());
        for (java.util.Map.Entry entry : (Set<Map.Entry>) source.entrySet()) {
            List values = (List) entry.getValue();
            if (values == null)
                retv.put(entry.getKey(), new Vector());
            else
                retv.put(entry.getKey(), toStringArrayList(values));
        }
        return retv;
    }

    /**
     * A chart counts as combined when it has any secondary dataset or more than one primary one.
     */
    public boolean isComboChart() {
        if (this.secondaryDatasets != null && this.secondaryDatasets.size() > 0)
            return true;
        if (primaryDatasets.size() > 1)
            return true;
        return false;
    }

    /**
     * True only for the flat COORD_2; the 3D form COORD_258 does not count.
     */
    public boolean isBenchCoordinateType() {
        return primaryCoordType == COORD_2;
    }

    private boolean donutType;

    /**
     * Copies through writeToString and readFromString, then carries over what the string does not
     * hold: bvData and the goto-detail tables. dataSplitSize survives only when a "Bullet 2-D"
     * type is present. Hashtable.clone is shallow, so the field lists inside are shared with this
     * instance.
     */
    public ChartDefinition getCopyInstance() {
        ChartDefinition retv = new ChartDefinition();
        retv.readFromString(writeToString());
        retv.bvData = this.bvData;
        retv.primaryDetailFields = (Hashtable)this.primaryDetailFields.clone();
        retv.secondaryDetailFields = (Hashtable)this.secondaryDetailFields.clone();
        return retv;
    }

}
