package jet.datastream;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.properties.ChartLabelProperties;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartRenderTools;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * This class is the data stream class for performing the function of chart.
 */

public class DSChartPlatform extends DSContainer {

    /**
     * Each cell is written with one of these tag values in front of it, so renumbering them breaks
     * reading of stored streams.
     */
    private static final int TYPE_NULL = 0;

    private static final int TYPE_DATE = 1;

    private static final int TYPE_TIME = 2;

    private static final int TYPE_TIMESTAMP = 3;

    private static final int TYPE_LONG = 4;

    private static final int TYPE_INTEGER = 5;

    private static final int TYPE_DOUBLE = 6;

    private static final int TYPE_FLOAT = 7;

    private static final int TYPE_STRING = 8;

    private static final int TYPE_BOOLEAN = 9;

    /**
     * The background color of the chart, it is associated with the DSPage's background.
     */

    private Color backgroundColor;

    /**
     * The whole chart's DSChartDataLoader reference.
     */
    private DSChartDataLoader dataLoader;

    /**
     * The chart's DSChartPropertiesLoader reference.
     */
    private DSChartPropertiesLoader propertiesLoader;

    /**
     * The chart platform reference.
     */

    private ChartPlatform chartPlatform;

    /**
     * This field is to mark whether the data loader is initialized or not.
     */
    private boolean initialized = false;

    /**
     * This field is to mark whether the data ready or not. If the data is ready, it is true. Otherwise false.
     */
    private boolean dataReady = false;

    /**
     * The category key string.
     */
    private static String CATEGORIES_NAME = "CATEGORIES";

    /**
     * The series key string.
     */
    private static String SERIES_NAME = "SERIES";

    /**
     * The value key string.
     */
    private static String VALUES_NAME = "VALUES";

    /**
     * The data structure contains the chart's category, the data structure is a List object.
     */
    private List categories = null;

    /**
     * The data structure contains the chart's series, the data structure is a List object.
     */
    private List serieses = null;

    /**
     * The data structure contains the chart's data cube, the data structure is a List object.
     */
    private List dataCube = null;

    /**
     * This is the mapping from String to DbValue objects.
     */
    private Hashtable stringValueMap = null;

    /**
     * The index of the x group.
     */
    private int xGroupIndex = -1;

    /**
     * The index of the z group.
     */
    private int zGroupIndex = -1;

    /**
     * The flag to mark whether the has alias or not. If this is true, it indicates the chart has the alias, otherwise,
     * it is no alias.
     */
    private boolean hasAlias = false;

    /**
     * The count of category alias names associated with a chart.
     */
    private int aliasCategoryCount = 0;

    /**
     * The count of series alias names associated with a chart.
     */
    private int aliasSeriesCount = 0;

    /**
     * The category alias names of the chart.
     */
    private Vector aliasCategory = null;

    /**
     * The series alias names of the chart.
     */
    private Vector aliasSeries = null;

    /**
     * This array holds the value column names of the chart's data cube. The column names are the aliases of the data
     * cube values. (only used when BV)
     */
    private String[] displayValueNames;

    /**
     * The category grid function name.
     */
    private String catSpecF;

    /**
     * The series grid function name.
     */
    private String seriSpecF;

    /**
     * The version of the stream the properties were read from.
     */
    private int version = 0;

    /**
     * The on-demand-and-inherit flag of the chart.
     */
    private boolean onDemandAndInherit = false;

    /**
     * The category and series group column display names. categoryAndSeriesDisplayName[0] is the category display name;
     * categoryAndSeriesDisplayName[1] is the series display name.
     */
    private String[] categoryAndSeriesDisplayName = null;

    /**
     * The ID of the chart, used to look up its scroll information.
     */
    private String chartID = "";

    /**
     * The constructor without arguments.
     */

    public DSChartPlatform() {
        // These are the default loaders; readProperties swaps in the 723 versions for older
        // streams.
        dataLoader = new DSChartDataLoader(this);
        propertiesLoader = new DSChartPropertiesLoader(this);
    }

    /**
     * The constructor with arguments.
     * 
     * @param temp not used
     */
    public DSChartPlatform(boolean temp) {
        // The flag is ignored; both constructors create the default loaders.
        dataLoader = new DSChartDataLoader(this);
        propertiesLoader = new DSChartPropertiesLoader(this);
    }

    /**
     * Reads property's detail data from DataInput. This method overrided readProperties in DSContainer.
     * 
     * @param dinput the given input.
     * @param template the given DSDataStreamable.
     * @throws java.io.IOException throw IOException if an I/O error occurs
     * @throws jet.JRStopEngineException throw JRStopEngineException if an engine exception occurs
     * @see DSContainer#readProperties(DataInput input, DSDataStreamable template)
     */
    @Override
    protected void readProperties(DataInput dinput,
                                  DSDataStreamable template) throws IOException, JRStopEngineException {
        super.readProperties(dinput, template);
        // Only VersionControlable input carries this class's fields; any other input reads nothing
        // beyond the superclass properties.
        if (dinput instanceof VersionControlable) {
            version = ((VersionControlable)dinput).getVersion();
            // Streams at or below 262145, other than 0, use the older layout. DSChartDataLoader723
            // reads the data itself, and both loaders are replaced before anything else is read.
            if ((version <= 262145) && (version != 0)) {
                DSChartDataLoader723 cdl723 = new DSChartDataLoader723(this);
                dataLoader = cdl723;
                // load data
                cdl723.load(dinput, template);
                // initialize chart properties loader
                propertiesLoader = new DSChartPropertiesLoader723(this, cdl723);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300054, propertiesLoader);
                }
                // Version 0 counts as current throughout this method, so every optional section is
                // expected.
                if ((version >= 131101) || (version == 0)) {
                    // alias names
                    hasAlias = dinput.readBoolean();
                    if (hasAlias) {
                        // Counts are stored as shorts, so each alias list must stay within 32767
                        // entries to read back as written.
                        aliasCategoryCount = dinput.readShort();
                        aliasCategory = new Vector(aliasCategoryCount);
                        for (int i = 0; i < aliasCategoryCount; i++) {
                            aliasCategory.add(dinput.readUTF());
                        }
                        aliasSeriesCount = dinput.readShort();
                        aliasSeries = new Vector(aliasSeriesCount);
                        for (int i = 0; i < aliasSeriesCount; i++) {
                            aliasSeries.add(dinput.readUTF());
                        }
                    }
                }
            } else {
                // In the current layout the aliases come first, then the data-ready flag with its
                // data, then the value names.
                hasAlias = dinput.readBoolean();
                if (hasAlias) {
                    aliasCategoryCount = dinput.readShort();
                    aliasCategory = new Vector(aliasCategoryCount);
                    for (int i = 0; i < aliasCategoryCount; i++) {
                        aliasCategory.add(dinput.readUTF());
                    }
                    aliasSeriesCount = dinput.readShort();
                    aliasSeries = new Vector(aliasSeriesCount);
                    for (int i = 0; i < aliasSeriesCount; i++) {
                        aliasSeries.add(dinput.readUTF());
                    }
                }
                // read data
                boolean bReady = dinput.readBoolean();
                setDataReady(bReady);
                if (dataReady) {
                    readData(dinput);
                }
                boolean hasCube = dinput.readBoolean();
                if (hasCube) {
                    int size = dinput.readInt();
                    displayValueNames = new String[size];
                    for (int i = 0; i < size; i++) {
                        displayValueNames[i] = dinput.readUTF();
                    }
                }
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300055);
                }
            }
            // Each optional section is present only from the version in its test onward. The order
            // must match writeProperties, which always writes the newest layout.
            if ((version >= 262176) || (version == 0)) {
                if (dinput.readBoolean()) {
                    catSpecF = dinput.readUTF();
                }
                if (dinput.readBoolean()) {
                    seriSpecF = dinput.readUTF();
                }
            }
            if ((version >= 262177) || (version == 0)) {
                onDemandAndInherit = dinput.readBoolean();
            }
            // display group column names
            if ((version >= 262400) || (version == 0)) {
                if (dinput.readBoolean()) {
                    // The series display name is optional; the category display name is always
                    // present when the array is.
                    categoryAndSeriesDisplayName = new String[2];
                    categoryAndSeriesDisplayName[0] = dinput.readUTF();
                    if (dinput.readBoolean()) {
                        categoryAndSeriesDisplayName[1] = dinput.readUTF();
                    }
                }
            }
            // chart id
            chartID = dinput.readUTF();
        }
    }

    /**
     * Writes the given property to DataOutput.
     * 
     * @param output the given DataOutput.
     * @throws java.io.IOException throw IOException if an I/O error occurs
     * @see DSContainer#writeProperties(DataOutput output)
     */
    @Override
    public void writeProperties(DataOutput output) throws IOException {
        super.writeProperties(output);
        // The field order here defines the layout readProperties expects for current streams, and
        // propLength must count the same bytes.
        output.writeBoolean(hasAlias);
        if (hasAlias) {
            // The counts, not the vector sizes, decide how many names are written, so
            // setAliasCategoryName and setAliasSeriesName keep them in step.
            output.writeShort(aliasCategoryCount);
            for (int i = 0; i < aliasCategoryCount; i++) {
                output.writeUTF((String)aliasCategory.elementAt(i));
            }
            output.writeShort(aliasSeriesCount);
            for (int i = 0; i < aliasSeriesCount; i++) {
                output.writeUTF((String)aliasSeries.elementAt(i));
            }
        }

        output.writeBoolean(dataReady);
        if (dataReady) {
            writeData(output);
        }
        // A null displayValueNames is written as a false flag with no entries.
        boolean hasCube = (displayValueNames != null);
        output.writeBoolean(hasCube);
        if (hasCube) {
            int size = displayValueNames.length;
            output.writeInt(size);
            for (int i = 0; i < size; i++) {
                output.writeUTF(displayValueNames[i]);
            }
        }
        if (catSpecF != null) {
            output.writeBoolean(true);
            output.writeUTF(catSpecF);
        } else {
            output.writeBoolean(false);
        }
        if (seriSpecF != null) {
            output.writeBoolean(true);
            output.writeUTF(seriSpecF);
        } else {
            output.writeBoolean(false);
        }
        output.writeBoolean(onDemandAndInherit);
        // display group column names
        if (categoryAndSeriesDisplayName != null) {
            output.writeBoolean(true);
            // The category display name is written without a null check, so when the array is set
            // its first entry must be non-null.
            output.writeUTF(categoryAndSeriesDisplayName[0]);
            if (categoryAndSeriesDisplayName[1] != null) {
                output.writeBoolean(true);
                output.writeUTF(categoryAndSeriesDisplayName[1]);
            } else {
                output.writeBoolean(false);
            }
        } else {
            output.writeBoolean(false);
        }
        // chart id
        output.writeUTF(chartID);
    }

    /**
     * Calculates length of data in bytes.
     * 
     * @return the length of data in bytes.
     */
    @Override
    protected int propLength() {
        int length = super.propLength();
        // One byte for the alias flag; the 4 below covers the two short counts. With a category
        // alias "ab" and no series aliases, this section is 1 + 4 + (2 + 2) = 9 bytes.
        length++;
        if (hasAlias) {
            length += 4;
            if (aliasCategoryCount != 0) {
                for (int i = 0; i < aliasCategoryCount; i++) {
                    length = length + 2 + UTFLength((String)aliasCategory.elementAt(i));
                }
            }
            if (aliasSeriesCount != 0) {
                for (int i = 0; i < aliasSeriesCount; i++) {
                    length = length + 2 + UTFLength((String)aliasSeries.elementAt(i));
                }
            }
        }
        // One byte for the data-ready flag. getDataLength returns 0 when the data is not ready,
        // matching writeProperties.
        length++;
        length += getDataLength();
        boolean hasDisplayValNames = displayValueNames != null;
        length++;
        if (hasDisplayValNames) {
            int length_dvn = displayValueNames.length;
            length += 4;
            for (int i = 0; i < length_dvn; i++) {
                length = length + 2 + UTFLength(displayValueNames[i]);
            }
        }
        if (catSpecF != null) {
            // One flag byte plus the 2-byte length prefix that writeUTF adds.
            length++;
            length = length + 2 + UTFLength(catSpecF);
        } else {
            length++;
        }
        if (seriSpecF != null) {
            length++;
            length = length + 2 + UTFLength(seriSpecF);
        } else {
            length++;
        }
        length++;
        // display group column names
        if (categoryAndSeriesDisplayName != null) {
            length++;
            length = length + 2 + UTFLength(categoryAndSeriesDisplayName[0]);
            if (categoryAndSeriesDisplayName[1] != null) {
                length++;
                length = length + 2 + UTFLength(categoryAndSeriesDisplayName[1]);
            } else {
                length++;
            }
        } else {
            length++;
        }
        // chart id
        length += 2 + UTFLength(chartID);
        return length;
    }

    /**
     * Clones the chart.
     * 
     * @return The object after cloning the chart.
     * @see Object#clone()
     */
    @Override
    public Object clone() {
        // The no-argument constructor gives the clone fresh default loaders; only what dup copies
        // carries over.
        DSChartPlatform clone = new DSChartPlatform();
        dup(clone);
        return clone;
    }

    /**
     * Copies this chart's data and properties to the given chart platform. The data lists are shared, the alias
     * name vectors are cloned.
     * 
     * @param chartPlatform the target chart that will be copied to.
     * @return the given chart platform.
     */
    public DSChartPlatform dup(DSChartPlatform chartPlatform) {
        // The category, series and cube lists are shared, so changing one through either chart
        // affects the other. The alias vectors are shallow clones.
        super.dup(chartPlatform);
        chartPlatform.setDataReady(dataReady);
        chartPlatform.setCategories(categories);
        chartPlatform.setSerieses(serieses);
        chartPlatform.setDataCube(dataCube);
        chartPlatform.aliasCategory = aliasCategory == null ? null : (Vector)aliasCategory.clone();
        chartPlatform.aliasSeries = aliasSeries == null ? null : (Vector)aliasSeries.clone();
        chartPlatform.hasAlias = hasAlias;
        chartPlatform.aliasCategoryCount = aliasCategoryCount;
        chartPlatform.aliasSeriesCount = aliasSeriesCount;
        chartPlatform.setCatSpecF(catSpecF);
        chartPlatform.setSeriSpecF(seriSpecF);
        chartPlatform.setCategoryAndSeriesDisplayName(this.categoryAndSeriesDisplayName);
        chartPlatform.setChartID(chartID);
        return chartPlatform;
    }

    /**
     * Creates the chart data set model from DSChartDataLoader.
     * 
     * @return the chart data set model.
     */
    public ChartDataSetModel createChartDataSetModel() {
        return dataLoader.loadDataSetModel();
    }

    /**
     * Creates ChartPlatform from DSChartDataLoader.
     * 
     * @return an instance of ChartPlatform for performing the function of chart.
     */
    public ChartPlatform createChartPlatform() {
        // Returns null when the loader yields no data set model.
        ChartDataSetModel dataSetModel = dataLoader.loadDataSetModel();
        if (dataSetModel == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300056);
            }
            return null;
        }
        // The background comes from the nearest DSPage's header, or from the first ancestor whose
        // "Background" property has a non-null value. Ancestors that are not pages are cast to
        // JRObjectResult. With no match it stays null, and paint fills nothing.
        Object background = null;
        Containable parent = getParent();
        while (parent != null) {
            if (parent instanceof DSPage) {
                background = ((DSPage)parent).getDataStream().getCommunicator()
                        .getHeaderInfo(0).background;
                break;
            } else {
                if (((JRObjectResult)parent).getPropertyByName("Background") == null) {
                    parent = ((JRObjectResult)parent).getParent();
                    continue;
                } else {
                    background = ((JRObjectResult)parent).getPropertyByName("Background")
                            .getObject();
                    if (background != null) {
                        break;
                    } else {
                        parent = ((JRObjectResult)parent).getParent();
                    }
                }
            }
        }

        backgroundColor = (Color)background;
        ChartDefinition cd = dataLoader.definition;
        // When every data set has primary type 10, the legend is turned off in the shared chart
        // properties before the platform is built.
        if (allPrimTypesAre10(cd)) {
            propertiesLoader.chartProperties.setShowLegend(false);
        }
        ChartPlatform platform = new ChartPlatform(cd, dataSetModel,
                                          propertiesLoader.chartProperties);
        platform.setBounds(this.propertiesLoader.platformBounds);

        // paper
        ChartCoordinatePaper chartPaper = null;
        if (cd.is3DEffect()) {
            chartPaper = new Chart3DPaper(platform,
                                          propertiesLoader.paperInfo);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300057, chartPaper);
            }
        } else {
            chartPaper = new Chart2DPaper(platform,
                                          propertiesLoader.paperInfo);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300058, chartPaper);
            }
        }
        chartPaper.setBounds(propertiesLoader.paperBounds);
        platform.add(chartPaper);

        // legend
        ChartLegend legend = new ChartLegend(platform,
                                             propertiesLoader.legendProperties);
        legend.setBounds(propertiesLoader.legendBounds);
        platform.add(legend, 0);

        for (int i = 0; i < propertiesLoader.labelProperties.size(); i++) {
            ChartLabel label = new ChartLabel((ChartLabelProperties)propertiesLoader.labelProperties
                    .get(i));
            label.setTitleType(((ChartLabelProperties)propertiesLoader.labelProperties
                    .get(i)).getTitleType());
            // Label bounds are paired with label properties by index; resetBounds rebuilds
            // labelBounds in child order.
            label.setBounds((Rectangle)propertiesLoader.labelBounds.get(i));
            platform.add(label, 1);
        }
        platform.init();
        platform.locate();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300059, platform);
        }
        return platform;
    }

    /**
     * Paints the chart.
     * 
     * @param graphics the given graphics
     * @see jet.datastream.DSContainer#paint(Graphics g)
     */
    @Override
    public void paint(Graphics graphics) {
        // The platform is rebuilt when none exists or the properties loader's resolution no longer
        // matches. In that case init first reloads the loaders for the current resolution.
        if (chartPlatform != null
                && propertiesLoader.getResolution() == getResolution()) {
            if (chartPlatform != null && !chartPlatform.isSameRes(getResolution())) {
                chartPlatform = createChartPlatform();
                chartPlatform.setRes(getResolution());
            }
        } else {
            init();
            chartPlatform = createChartPlatform();
            chartPlatform.setRes(getResolution());
        }
        if (getCommunicator().getLayoutRunTimeInfo() != null) {
            float[] scrollInfo = getCommunicator().getLayoutRunTimeInfo()
                    .getChartScrollInfo(chartID);
            // A negative first value means no scroll position is applied; otherwise the scrollbar
            // and the coordinate paper are relaid for it.
            if (scrollInfo != null && scrollInfo[0] >= 0.0f) {
                chartPlatform.setScrollbarInfo(scrollInfo);
                chartPlatform.getSimplePaper().getScrollbar().setLocate(false);
                chartPlatform.getSimplePaper().locate();
                chartPlatform.getChartCoordinatePaper().init();
                chartPlatform.getChartCoordinatePaper().locate();
            }
        }
        // paint into an image when the graphics is not a Graphics2D
        BufferedImage image = null;
        Graphics2D g2d = null;
        // A Graphics that is not a Graphics2D gets an off-screen ABGR image the size of the
        // platform bounds, which is drawn onto it at the origin at the end.
        try {
            g2d = (Graphics2D)graphics;
        } catch (ClassCastException exc) {
            Rectangle bounds = chartPlatform.getBounds();
            image = new BufferedImage(bounds.width, bounds.height,
                                      BufferedImage.TYPE_4BYTE_ABGR);
            g2d = (Graphics2D)image.getGraphics();
        }
        // The background fills the platform bounds from the origin before the chart paints, and
        // the previous color is restored afterwards.
        if (backgroundColor != null) {
            Color oldcolor = g2d.getColor();
            g2d.setColor(backgroundColor);
            g2d.fill(new Rectangle(0, 0, chartPlatform.getBounds().width,
                                   chartPlatform.getBounds().height));
            g2d.setColor(oldcolor);
        }
        chartPlatform.paint(g2d);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300060);
        }
        if (image != null) {
            // The Container serves only as the ImageObserver argument.
            Container container = new Container();
            graphics.drawImage(image, 0, 0, container);
        }
    }

    /**
     * Returns HTML drill-down info.
     * 
     * @return the result map list.
     */
    public List getHtmlDrilldownMap() {
        String hyperLink = (String)getPropertyByName("HyperLink").getObject();
        String yHyperLink = (String)getPropertyByName("XHyperLink").getObject();
        String zHyperLink = (String)getPropertyByName("ZHyperLink").getObject();
        ChartHtmlMapExport ct = new ChartHtmlMapExport(chartPlatform);
        ct.exportHTML(hyperLink, yHyperLink, zHyperLink);
        return ct.getResultMap();
    }

    /**
     * Returns DHTML drill-down info.
     * 
     * @return A list of map.
     */
    public List getDHtmlDrilldownMap() {
        String hyperLink = (String)getPropertyByName("HyperLink").getObject();
        String yHyperLink = (String)getPropertyByName("XHyperLink").getObject();
        String zHyperLink = (String)getPropertyByName("ZHyperLink").getObject();
        ChartHtmlMapExport ct = new ChartHtmlMapExport(chartPlatform);
        ct.exportHTML(hyperLink, yHyperLink, zHyperLink);
        return ct.getResultMap();
    }

    /**
     * Initiates the properties loader and data loader.
     */
    public void init() {
        // Rerunning on a resolution change keeps the loaded properties in step with the current
        // resolution.
        if (!initialized || propertiesLoader.getResolution() != getResolution()) {
            dataLoader.init();
            propertiesLoader.initProperties();
            initialized = true;
        }
    }

    /**
     * Returns the whole serializable properties of the chart platform.
     * 
     * @return the whole serializable properties of the chart platform.
     */
    public Map getAppletProperties() {
        // The applet map needs the data set loaded, so init runs first if it has not run yet.
        if (!isDataReady()) {
            if (!initialized) {
                init();
            }
            dataLoader.loadDataSetModel();
        }
        List labels = new ArrayList();
        Map platform = toMap(getProperties(), this);
        // chart version
        if (propertiesLoader instanceof DSChartPropertiesLoader723) {
            // Charts read from the older layout are tagged "723" and carry their category, series
            // and value names.
            platform.put("Version", "723");
            // category name, series name and value name
            platform.put("CategoryName", getPropertyByName("Category")
                    .getNormalObject());
            platform.put("SeriesName", getPropertyByName("Series")
                    .getNormalObject());
            platform.put("ValueName", getPropertyByName("Value")
                    .getNormalObject());
        } else {
            // IsBVData must hold a non-null Boolean here.
            Boolean isBV = (Boolean)getPropertyByName("IsBVData").getObject();
            // value names of the data cube
            if (isBV.booleanValue()) {
                Vector valueNames = new Vector();
                // Null display names yield an empty vector rather than no entry.
                int size = displayValueNames == null ? 0
                                                     : displayValueNames.length;
                for (int i = 0; i < size; i++) {
                    valueNames.add(displayValueNames[i]);
                }
                platform.put("ValueName", valueNames);
            }
        }
        
        // chart data
        platform.put(ChartRenderTools.CategoryKey, getCategories());
        platform.put(ChartRenderTools.SeriesKey, getSerieses());
        platform.put(ChartRenderTools.ValueKey, getDataCube());

        if (getCommunicator().getLayoutRunTimeInfo() != null
                && getCommunicator().getLayoutRunTimeInfo().getChartScrollInfo(chartID) != null) {
            float[] chartScrollInfo = getCommunicator().getLayoutRunTimeInfo().getChartScrollInfo(chartID);
            // Scroll positions go into the map as strings.
            platform.put("ScrollInfoStart", "" + chartScrollInfo[0]);
            platform.put("ScrollInfoEnd", "" + chartScrollInfo[1]);
        }

        // child nodes
        Vector children = getChildren();
        // Children are keyed by object type. Types 74, 75 and 72 fill the paper entry, and 72 also
        // adds its children as line nodes. Type 70 fills the legend entry and 69 collects labels.
        // Other types are left out.
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult)children.elementAt(i);
            switch (child.getObjectType()) {
                case 74:
                case 75:
                    platform.put(ChartRenderTools.paperKey, toMap(child
                            .getProperties(), child));
                    break;
                case 72:
                    platform.put(ChartRenderTools.paperKey, toMap(child
                            .getProperties(), child));
                    Vector chartLines = ((DSChartCoordinatepaper)children
                            .elementAt(i)).getChildren();
                    List plottings = new ArrayList();
                    for (int j = 0; j < chartLines.size(); j++) {
                        JRObjectResult line = (JRObjectResult)chartLines
                                .elementAt(j);
                        plottings.add(toMap(line.getProperties(), line));
                    }
                    platform.put(ChartRenderTools.lineNodeKey, plottings);
                    break;
                case 70:
                    platform.put(ChartRenderTools.legendKey, toMap(child
                            .getProperties(), child));
                    break;
                case 69:
                    labels.add(toMap(child.getProperties(), child));
                    break;
            }
        }
        platform.put(ChartRenderTools.labelKey, labels);
        return platform;
    }

    /**
     * Transforms a properties table to a Map.
     */
    private HashMap toMap(Hashtable props, JRObjectResult templateObject) {
        int propCount = props.size();
        HashMap map = new HashMap();
        Object key;
        Propertiable prop;
        Enumeration enu = props.keys();
        // The loop runs props.size() times over the key enumeration, so props must not change
        // while it runs.
        for (int i = 0; i < propCount; i++) {
            key = enu.nextElement();
            prop = null;
            // the selection properties are never put into the map
            if (((String)key).equals("CategorySelectN")) {
                Propertiable templateProp = templateObject.template.getPropertyByName("CategorySelectN");
                if (templateProp != null && templateProp.isChangeByOther()) {
                    prop = null;
                }
            } else if (((String)key).equals("SeriesSelectN")) {
                Propertiable templateProp = templateObject.template.getPropertyByName("SeriesSelectN");
                if (templateProp != null && templateProp.isChangeByOther()) {
                    prop = null;
                }
            } else {
                prop = templateObject.getPropertyByName((String)key);
            }
            // Values depend on the property type. Type 2 becomes a color string, 4 is converted to
            // pixels, 7 is left out, and 9 is joined with 0x07 separators. Anything else is kept
            // as is when isPrimitiveValue accepts it and otherwise stored as its string. A null
            // value is stored as null for types 2 and 9 and left out otherwise.
            if (prop != null && key != null) {
                switch (prop.getPropType()) {
                    case 2: {
                        if (prop.getObject() != null) {
                            map.put(key, ChartRenderTools
                                    .mapColorToString((Color)prop.getObject()));
                        } else {
                            map.put(key, null);
                        }
                        break;
                    }
                    case 4: {
                        // Children of a coordinate paper convert with the parent's resolution;
                        // other objects use their own.
                        if (templateObject instanceof DSChartCoordinatePaperChild) {
                            JRObjectResult parentObject = (JRObjectResult)templateObject
                                    .getParent();
                            map
                                    .put(
                                            key,
                                            new Integer(
                                                    Unit
                                                            .convertUnitToPixel(
                                                                    ((Number)prop
                                                                            .getObject())
                                                                            .intValue(),
                                                                    parentObject
                                                                            .getResolution())));
                        } else {
                            map.put(key, new Integer(Unit.convertUnitToPixel(
                                    ((Number)prop.getObject()).intValue(),
                                    templateObject.getResolution())));
                        }
                        break;
                    }
                    case 7:
                        break;
                    case 9: {
                        if (prop instanceof PropertyValue) {
                            if (prop.getObject() != null) {
                                String collection = "";
                                Vector vec = (Vector)prop.getObject();
                                for (int j = 0; j < vec.size(); j++) {
                                    collection = collection + vec.get(j);
                                    if (j != vec.size() - 1) {
                                        collection = collection + (char)0x07;
                                    }
                                }
                                map.put(key, collection);
                            } else {
                                map.put(key, null);
                            }
                        } else {
                            map.put(key, prop.toString());
                        }
                        break;
                    }
                    default:{
                        Object o = prop.getObject();
                        if (o != null) {
                            if (isPrimitiveValue(o)) {
                                map.put(key, o);
                            }
                            else {
                                map.put(key, o.toString());
                            }
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Map and String count here too. Values accepted here stay objects in the map; everything else
     * is turned into a string.
     */
    private boolean isPrimitiveValue(Object o) {
        if (o instanceof Integer || o instanceof Long || o instanceof Float ||
            o instanceof Double || o instanceof Boolean || o instanceof String ||
            o instanceof Map) {
            return true;
        }
        return false;
    }

    /**
     * Returns DSChartDataLoader object.
     * 
     * @return DSChartDataLoader object.
     */
    public DSChartDataLoader getDataLoader() {
        return dataLoader;
    }

    /**
     * Return the flag of whether data is ready or not. If the data is ready, returns true. Otherwise, returns false.
     * 
     * @return the flag to mark the data is ready or not.
     */
    public boolean isDataReady() {
        return dataReady;
    }

    /**
     * Sets the flag to mark the data is ready or not.
     * 
     * @param dataReady the given boolean value.
     */
    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    /**
     * Returns the categories associated with the chart.
     * 
     * @return the categories.
     */
    public List getCategories() {
        return categories;
    }

    /**
     * Sets the categories associated with the chart.
     * 
     * @param categories the given categories.
     */
    public void setCategories(List categories) {
        this.categories = categories;
    }

    /**
     * Returns List object of data cube.
     * 
     * @return List object of data cube.
     */
    public List getDataCube() {
        return dataCube;
    }

    /**
     * Sets DataCube.
     * 
     * @param dataCube List object of DataCube.
     */
    public void setDataCube(List dataCube) {
        this.dataCube = dataCube;
    }

    /**
     * Returns series.
     * 
     * @return series.
     */
    public List getSerieses() {
        return serieses;
    }

    /**
     * Sets series value.
     * 
     * @param serieses the given series.
     */
    public void setSerieses(List serieses) {
        this.serieses = serieses;
    }

    /**
     * Reads data from DataInput.
     * 
     * @param dinput the given DataInput where the data read from.
     * @throws IOException throw IOException if an I/O error occurs.
     */
    public void readData(DataInput dinput) throws IOException {
        // Layout: three ints (category count, series count or -1, cube count), then the
        // categories, then the series, then the cells cube by cube, series by series, category by
        // category. It must stay in step with writeData and getDataLength.
        int catSize = dinput.readInt();
        int seriSize = dinput.readInt();
        int cubeSize = dinput.readInt();
        categories = new ArrayList();
        for (int i = 0; i < catSize; i++) {
            categories.add(readValue(dinput));
        }
        // the flag 'seriSize' indicates series is null or not in writeData()
        if (seriSize != -1) {
            serieses = new ArrayList();
            for (int i = 0; i < seriSize; i++) {
                serieses.add(readValue(dinput));
            }
        }
        // With no series, each cube still holds exactly one series row. The cell count is then
        // cubeSize × 1 × catSize; for example, 3 categories, no series and 2 cubes read 6 cells.
        seriSize = seriSize == -1 ? 1 : seriSize;
        dataCube = new ArrayList();
        for (int c = 0; c < cubeSize; c++) {
            List cube = new ArrayList();
            // Rows are appended in the order they were written, so the cell for cube c, series s
            // and category i lands at dataCube[c][s][i].
            dataCube.add(cube);
            for (int s = 0; s < seriSize; s++) {
                List series = new ArrayList();
                cube.add(series);
                for (int i = 0; i < catSize; i++) {
                    Object cell = readValue(dinput);
                    series.add(cell);
                }
            }
        }
    }

    /**
     * Writes data to DataOutput.
     * 
     * @param doutput the given DataOutput where data needed write in.
     * @throws java.io.IOException throw IOException if an I/O error occurs.
     */
    public void writeData(DataOutput doutput) throws IOException {
        int catSize = categories.size();
        // An empty series list is written with the same -1 marker as no series at all, so after a
        // round trip it reads back as null serieses with one series row per cube.
        int seriSize = serieses == null || serieses.size() == 0
                                                               ? -1
                                                               : serieses
                                                                       .size();
        int cubeSize = dataCube.size();
        doutput.writeInt(catSize);
        doutput.writeInt(seriSize);
        doutput.writeInt(cubeSize);
        for (int i = 0; i < catSize; i++) {
            Object cell = categories.get(i);
            writeValue(doutput, cell);
        }
        // When seriSize is -1 this loop does not run, so no series values are written.
        for (int i = 0; i < seriSize; i++) {
            Object cell = serieses.get(i);
            writeValue(doutput, cell);
        }
        seriSize = seriSize == -1 ? 1 : seriSize;
        for (int c = 0; c < cubeSize; c++) {
            List cube = (List)dataCube.get(c);
            for (int s = 0; s < seriSize; s++) {
                // Each cube must hold at least seriSize series lists, each with at least catSize
                // cells.
                List series = (List)cube.get(s);
                for (int i = 0; i < catSize; i++) {
                    Object cell = series.get(i);
                    writeValue(doutput, cell);
                }
            }
        }
    }

    /**
     * Calculates the length of data.
     * 
     * @return The length of data.
     */

    public int getDataLength() {
        // Data that is not ready contributes nothing, because writeProperties then writes only the
        // flag.
        if (!dataReady) {
            return 0;
        }
        int length = 0;
        int catSize = categories.size();
        int seriSize = serieses == null || serieses.size() == 0 ? -1 : serieses.size();
        int cubeSize = dataCube.size();
        // 12 bytes cover the three leading int counts. The total must equal the bytes writeData
        // emits, because propLength adds it to the property length.
        length += 12;
        for (int i = 0; i < catSize; i++) {
            Object cell = categories.get(i);
            length += valueSize(cell);
        }
        for (int i = 0; i < seriSize; i++) {
            Object cell = serieses.get(i);
            length += valueSize(cell);
        }
        seriSize = seriSize == -1 ? 1 : seriSize;
        for (int c = 0; c < cubeSize; c++) {
            List cube = (List)dataCube.get(c);
            for (int s = 0; s < seriSize; s++) {
                List series = (List)cube.get(s);
                for (int i = 0; i < catSize; i++) {
                    Object cell = series.get(i);
                    length += valueSize(cell);
                }
            }
        }
        return length;
    }

    /**
     * Reads value of chart from DataInput.
     * 
     * @param dinput the given DataInput
     * @return the value of chart.
     * @throws java.io.IOException throw IOException if an I/O error occurs.
     */

    private Object readValue(DataInput dinput) throws IOException {
        Object cell = null;
        // An unknown tag gives null and consumes no payload bytes.
        switch (dinput.readInt()) {
            case TYPE_NULL:
                cell = null;
                break;
            case TYPE_DATE:
                // The long is milliseconds since the epoch, as getTime wrote it.
                cell = new java.sql.Date(dinput.readLong());
                break;
            case TYPE_TIME:
                cell = new java.sql.Time(dinput.readLong());
                break;
            case TYPE_TIMESTAMP:
                cell = new java.sql.Timestamp(dinput.readLong());
                break;
            case TYPE_LONG:
                cell = new Long(dinput.readLong());
                break;
            case TYPE_INTEGER:
                cell = new Integer(dinput.readInt());
                break;
            case TYPE_DOUBLE:
                cell = new Double(dinput.readDouble());
                break;
            case TYPE_FLOAT:
                cell = new Float(dinput.readFloat());
                break;
            case TYPE_STRING:
                // Streams older than 262400, other than 0, store a string as an int byte count
                // followed by raw bytes, decoded here with the platform default charset. Newer
                // streams use writeUTF.
                if ((version < 262400) && (version != 0)) {
                    int size = dinput.readInt();
                    byte[] content = new byte[size];
                    for (int i = 0; i < size; i++) {
                        content[i] = dinput.readByte();
                    }
                    cell = new String(content);
                } else {
                    cell = new String(dinput.readUTF());
                }
                break;
            case TYPE_BOOLEAN:
                cell = new Boolean(dinput.readBoolean());
                break;
            default:
                cell = null;
                break;
        }
        return cell;
    }

    /**
     * Writes value of chart to DataOutput.
     * 
     * @param doutput the given DataOutput.
     * @param cell the given Object cell.
     * @throws java.io.IOException throw IOException if an I/O error occurs.
     */

    private void writeValue(DataOutput doutput, Object cell)
                                                            throws IOException {
        if (cell == null) {
            doutput.writeInt(TYPE_NULL);
        } else if (cell instanceof java.sql.Date) {
            doutput.writeInt(TYPE_DATE);
            doutput.writeLong(((java.sql.Date)cell).getTime());
        } else if (cell instanceof java.sql.Time) {
            doutput.writeInt(TYPE_TIME);
            doutput.writeLong(((java.sql.Time)cell).getTime());
        } else if (cell instanceof java.sql.Timestamp) {
            doutput.writeInt(TYPE_TIMESTAMP);
            doutput.writeLong(((java.sql.Timestamp)cell).getTime());
        } else if (cell instanceof java.lang.Long) {
            doutput.writeInt(TYPE_LONG);
            doutput.writeLong(((Long)cell).longValue());
        } else if (cell instanceof java.lang.Integer) {
            doutput.writeInt(TYPE_INTEGER);
            doutput.writeInt(((Integer)cell).intValue());
        } else if (cell instanceof java.lang.Double) {
            doutput.writeInt(TYPE_DOUBLE);
            doutput.writeDouble(((Double)cell).doubleValue());
        } else if (cell instanceof java.lang.Float) {
            doutput.writeInt(TYPE_FLOAT);
            doutput.writeFloat(((Float)cell).floatValue());
        } else if (cell instanceof java.lang.String) {
            doutput.writeInt(TYPE_STRING);
            // writeUTF throws when the modified UTF-8 form of the string exceeds 65535 bytes.
            doutput.writeUTF((String)cell);
        } else if (cell instanceof java.lang.Boolean) {
            doutput.writeInt(TYPE_BOOLEAN);
            doutput.writeBoolean(((Boolean)cell).booleanValue());
        } else if (cell instanceof java.math.BigDecimal) {
            // A BigDecimal is written with the double tag, so it reads back as a Double and keeps
            // only double precision.
            doutput.writeInt(TYPE_DOUBLE);
            doutput
                    .writeDouble(((java.math.BigDecimal)cell)
                            .doubleValue());
        } else {
            // Any other cell type aborts the write. valueSize throws for the same types, so the
            // computed length and the written bytes agree.
            throw new RuntimeException("Unsupported data type " + cell);
        }
    }

    /**
     * Calculates the size of cell.
     * 
     * @param cell the given cell.
     * @return The size of cell.
     */

    private int valueSize(Object cell) {
        // Each cell is a 4-byte type tag plus its payload, mirroring writeValue branch for branch.
        // For example, an Integer is 4 + 4 = 8, the String "abc" is 4 + 2 + 3 = 9, and null is
        // just 4.
        int length = 0;
        if (cell == null) {
            length += 4;
        } else if (cell instanceof java.sql.Date) {
            length += 4;
            length += 8;
        } else if (cell instanceof java.sql.Time) {
            length += 4;
            length += 8;
        } else if (cell instanceof java.sql.Timestamp) {
            length += 4;
            length += 8;
        } else if (cell instanceof java.lang.Long) {
            length += 4;
            length += 8;
        } else if (cell instanceof java.lang.Integer) {
            length += 4;
            length += 4;
        } else if (cell instanceof java.lang.Double) {
            length += 4;
            length += 8;
        } else if (cell instanceof java.lang.Float) {
            length += 4;
            length += 4;
        } else if (cell instanceof java.lang.String) {
            length += 4;
            length += 2 + UTFLength((String)cell);
        } else if (cell instanceof java.lang.Boolean) {
            length += 4;
            length++;
        } else if (cell instanceof java.math.BigDecimal) {
            length += 4;
            length += 8;
        } else {
            throw new RuntimeException("Unsupported data type " + cell);
        }
        return length;
    }

    /**
     * Resets the bounds of ChartPlatform, ChartPaper, ChartLegend and the labels.
     */

    public void resetBounds() {
        // Bounds are read back from the child objects, so the next createChartPlatform lays out
        // with them.
        this.propertiesLoader.platformBounds = DSChartPropertiesLoader
                .getObjectBounds(this);
        Vector children = getChildren();
        JRObjectResult obj;
        Rectangle bounds = null;
        List labelList = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            obj = (JRObjectResult)children.elementAt(i);
            switch (obj.getObjectType()) {
                case 70:
                    this.propertiesLoader.legendBounds = DSChartPropertiesLoader
                            .getObjectBounds(obj);
                    break;
                case 69:
                    bounds = DSChartPropertiesLoader.getObjectBounds(obj);
                    labelList.add(bounds);
                    break;
                case 72:
                    this.propertiesLoader.paperBounds = DSChartPropertiesLoader
                            .getObjectBounds(obj);
                    break;
            }
        }
        // Label bounds keep child order, which createChartPlatform pairs with labelProperties by
        // index.
        this.propertiesLoader.labelBounds = labelList;
    }

    /**
     * Returns the DBValue objects of the group node from stringValueMap.
     * 
     * @param xString String value of the group node.
     * @param zString String value of the group node.
     * @return the DBValue objects of the group node.
     */
    public DbValue[] getGroupNodeValues(String xString, String zString) {
        // Index 0 holds the x value and index 1 the z value. An entry stays null when its string
        // is null or unmapped. stringValueMap must be set before any non-null string is passed.
        DbValue[] drillDownValue = new DbValue[2];
        if (xString != null) {
            drillDownValue[0] = (DbValue)stringValueMap.get(xString);
        }
        if (zString != null) {
            drillDownValue[1] = (DbValue)stringValueMap.get(zString);
        }
        return drillDownValue;
    }

    /**
     * Returns stringValueMap.
     * 
     * @return stringValueMap.
     */
    public Hashtable getStringValueMap() {
        return stringValueMap;
    }

    /**
     * Sets stringValueMap.
     * 
     * @param stringValueMap the given Hashtable object.
     */
    public void setStringValueMap(Hashtable stringValueMap) {
        this.stringValueMap = stringValueMap;
    }

    /**
     * Returns xGroupIndex.
     * 
     * @return xGroupIndex.
     */
    public int getXGroupIndex() {
        return xGroupIndex;
    }

    /**
     * Sets xGroupIndex.
     * 
     * @param xGroupIndex the given xGroupIndex.
     */
    public void setXGroupIndex(int xGroupIndex) {
        this.xGroupIndex = xGroupIndex;
    }

    /**
     * Returns zGroupIndex.
     * 
     * @return zGroupIndex.
     */
    public int getZGroupIndex() {
        return zGroupIndex;
    }

    /**
     * Sets zGroupIndex.
     * 
     * @param groupZIndex the given GroupZIndex.
     */
    public void setZGroupIndex(int groupZIndex) {
        this.zGroupIndex = groupZIndex;
    }

    /**
     * This method is set the flag of the alias.
     * 
     * @param hasAlias the flag of alias.
     */
    public void setAlias(boolean hasAlias) {
        this.hasAlias = hasAlias;
    }

    /**
     * This method set the category names to the variable aliasCategory.
     * 
     * @param categoryNames
     *                the given category names which are stored as Vector
     *                object.
     */
    public void setAliasCategoryName(Vector categoryNames) {
        aliasCategory = categoryNames;
        // The count follows the vector, so writeProperties and propLength loop over the right
        // number of names.
        aliasCategoryCount = categoryNames == null ? 0 : categoryNames.size();
    }

    /**
     * This method set the series names to variable aliasSeries.
     * 
     * @param seriesNames
     *                the given series names, which are stored as Vector object.
     */
    public void setAliasSeriesName(Vector seriesNames) {
        aliasSeries = seriesNames;
        // A null vector gives a count of 0, so no series names are written.
        aliasSeriesCount = seriesNames == null ? 0 : seriesNames.size();
    }

    /**
     * This method returns whether this chart has alias or not. If it is true,
     * it indicates it has has alias. Otherwise, no alias.
     * 
     * @return true if has alias, otherwise, false.
     */
    public boolean hasAliasName() {
        return hasAlias;
    }

    /**
     * This method gets the category names which are stored as Vector object.
     * 
     * @return aliasCategory The alias category names.
     */
    public Vector getAliasCategory() {
        return aliasCategory;
    }

    /**
     * This method gets the series names which are stored as Vector object.
     * 
     * @return aliasSeries The alias series names.
     */
    public Vector getAliasSeries() {
        return aliasSeries;
    }

    /**
     * Checks whether the primary chart type of every data set is 10.
     * 
     * @param cd the ChartDefinition object contains the chart's information.
     * @return true if every primary chart type is 10, otherwise false.
     */
    private boolean allPrimTypesAre10(ChartDefinition cd) {
        ChartDataSetInfo[] series = cd.getChartDataSetInfos();
        for (ChartDataSetInfo serie : series) {
            // An empty data set array counts as all type 10, so the legend is hidden.
            if (ChartTypeInfo.getPrimType(serie.getChartType()) != 10) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns displayValueNames.
     * 
     * @return displayValueNames the display value name.
     */
    public String[] getDisplayValueNames() {
        return displayValueNames;
    }

    /**
     * Sets displayValueNames.
     * 
     * @param displayValueNames the given display value names.
     */
    public void setDisplayValueNames(String[] displayValueNames) {
        this.displayValueNames = displayValueNames;
    }

    /**
     * Returns DSChartPropertiesLoader object.
     * 
     * @return DSChartPropertiesLoader object.
     */
    public DSChartPropertiesLoader getPropertiesLoader() {
        return this.propertiesLoader;
    }

    /**
     * Sets the category grid function.
     * 
     * @param fname
     *                the given name of the grid function.
     */
    public void setCatSpecF(String fname) {
        catSpecF = fname;
    }

    /**
     * Sets the series grid function.
     * 
     * @param fname the given name of the grid function.
     */
    public void setSeriSpecF(String fname) {
        seriSpecF = fname;
    }

    /**
     * Returns category specification function.
     * 
     * @return category specification function name.
     */
    public String getCatSecF() {
        return catSpecF;
    }

    /**
     * Returns series specification function.
     * 
     * @return series specification function name.
     */
    public String getSeriSpecF() {
        return seriSpecF;
    }

    public boolean isDirty(int pageNumber) {
        // Asks the communicator whether the given page is marked dirty for charts.
        return getCommunicator().chartInDirtyPages(pageNumber);
    }

    public boolean isSwapGroup() {
        // SwapGroup must hold a non-null Boolean.
        return ((Boolean)getPropertyByName("SwapGroup").getObject())
                .booleanValue();
    }

    /**
     * Returns the on-demand-and-inherit flag of the chart.
     */
    public boolean isOnDemandAndInherit() {
        return this.onDemandAndInherit;
    }

    /**
     * Sets the on-demand-and-inherit flag of the chart.
     */
    public void setOnDemandAndInherit(boolean onDemandAndInherit) {
        this.onDemandAndInherit = onDemandAndInherit;
    }

    public void setCategoryAndSeriesDisplayName(String[] names) {
        this.categoryAndSeriesDisplayName = names;
    }

    public String[] getCategoryAndSeriesDisplayName() {
        return this.categoryAndSeriesDisplayName;
    }

    public String getChartID() {
        return chartID;
    }

    public void setChartID(String chartID) {
        this.chartID = chartID;
    }

    public boolean useScrollbar() {
        // With no paper or X axis properties, the chart counts as scrollable.
        return this.propertiesLoader.getPaperProperties() == null
               || this.propertiesLoader.getPaperProperties().getAxisXProperties() == null ? true
                                                                                          : this.propertiesLoader
                                                                                                  .getPaperProperties()
                                                                                                  .getAxisXProperties()
                                                                                                  .getScrollableChart();
    }

    /** Whether the chart's data is still to be filled (a pipe run marks it so and fills it later). */
    private boolean dataDirty;

    public void setDirty(boolean dirty) {
        this.dataDirty = dirty;
    }
}
