/*
 * Collects the per-page state that the DHTML export renderers share while they turn one DSPage of
 * a report sheet into markup, and answers their questions about it. The constructor copies the
 * request parameters into a property map, reads browser, resolution, highlight, portlet and
 * preview settings from the sheet and report set, and builds the query parameters appended to
 * generated CSS and image URLs. Renderers register result objects and templates to receive
 * generated element ids, then call the header-tag builders, which open an <a>, <div> or <area>
 * element carrying link, detail-report, drill-to-detail or drill-down actions. Image helpers write
 * encoded bytes into the sheet's directory and return a URL for them. destroy() clears and nulls
 * the main maps, so it has to be the last call.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.webreport.service.builder.export.BidiHashMap;
import com.mirevo.webreport.service.builder.export.ExportConstant;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetBoolean;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ImageLoader;
import jet.util.Propertiable;
import com.mirevo.webreport.util.Tools;

public final class ExportRuntimeInfo implements RuntimeInfo
{
  /**
   * General property bag shared with renderers through get, put, remove and isTrue; it starts as a
   * copy of the constructor params plus objMap, tmpMap, servletUrl, csslink, userCss and the
   * browser and mode flags added during construction.
   */
  private HashMap properties;

  /**
   * Two-way map between generated ids of the form s<keyPrefix>_d<n> and result objects, filled by
   * putDSObject and also exposed to renderers as the objMap property.
   */
  private BidiHashMap objectMap;

  /**
   * Two-way map between generated ids of the form s<keyPrefix>_o<n> and templates, filled by
   * putDSTemplate; the id also serves as the CSS class name that getCssName falls back to.
   */
  private BidiHashMap templateMap;

  private DSPage page;

  private Communicator communicator;

  public BidiHashMap getObjMap()
  {
    return objectMap;
  }

  public BidiHashMap getTmpMap()
  {
    return templateMap;
  }

  /**
   * Report-set id, set in the constructor and embedded in every generated object and template id.
   */
  private String keyPrefix = "";

  private int zIndex = 0;

  private int startX = 0;

  private int startY = 0;

  /**
   * The default of 96 is replaced by the sheet's current resolution in initFromSheet.
   */
  private int resolution = 96;

  /**
   * Query parameters (op 19, isDynamic, session id, report set id, escaped report name) that
   * appendU adds to the CSS link and to dynamic image URLs outside portlets.
   */
  private Map summaryParams;

  private DHTMLRptSheet sheet;

  private DHTMLRptSet reportSet;

  private boolean isIe;

  private DHTMLService service;

  private DHTMLConfig config;

  /**
   * Placeholder until the constructor replaces it with the config's servlet URL for this session
   * and report set.
   */
  private String servletUrl = "/dhtml?";

  private int rcMode = 1;

  /**
   * Base URL for dynamic images, taken from the jrd.param.getfileurl parameter and falling back to
   * servletUrl; portlet image URLs are built on it.
   */
  private String dynamicImgBase = null;

  private boolean portletMode = false;

  private String actionFunction = "";

  private String namespace = "";

  private String portletActionPath = null;

  /**
   * Read only by the portlet branches of buildRenderHeaderTag: when true, links call
   * actionFunction through a javascript: anchor instead of using the URL as a plain href.
   */
  private boolean ajaxAction = true;

  private boolean print = false;

  private boolean logicPage = false;

  private boolean popupDetailLink = false;

  private boolean disposed = false;

  private boolean rectDrawn = false;

  private boolean highLight = false;

  private boolean highLightAll = false;

  private JRObjectResult targetObj;

  /**
   * Objects to highlight, taken from the find result, or from the sheet's MD target when the find
   * has no target object; stays null while highlighting is off.
   */
  private Vector targetObjects = null;

  /**
   * True only when the preview feature is on, the preview_mode component is hidden and the sheet
   * is not RSD.
   */
  private boolean containerBorder = false;

  private Map params;

  /**
   * Cache for isBaseOnBusinessLogic, keyed by instance name or instName_subReportKey, holding the
   * answers as the strings "true" or "false".
   */
  private Map businessLogicMap = null;

  public Map getComBusinessLogicMap()
  {
    return businessLogicMap;
  }

  /**
   * Drill-down column vectors per component, keyed like businessLogicMap, so buildRenderHeaderTag
   * asks the service only once per component for this instance.
   */
  private Map cache = null;

  private HashMap paramStore;

  private Hashtable basedAreas;

  private Hashtable groups;

  private Hashtable childMap;

  private Hashtable expandStates;

  /**
   * Taken from the sheet; buildActionList creates a new one if it is null.
   */
  private DHTMLWebAction webAction = null;

  private ImageEngine imageEngine = null;

  /**
   * Skin image directory from the config; the filter and sort icon file names are appended to it.
   */
  private String skinImagePath = null;

  /**
   * Order matters here: sheet and properties must be assigned before initFromSheet, which reads
   * this.sheet and writes into properties. servletUrl must also be assigned before
   * setDynamicImgPath, so that a missing jrd.param.getfileurl falls back to the real servlet URL
   * and not to the "/dhtml?" placeholder.
   */
  public ExportRuntimeInfo(Communicator communicator, DSPage page,
      DHTMLRptSheet sheet, Map params)
  {
    service = DHTMLService.getInstance();
    config = service.getDHTMLConfig();
    this.sheet = sheet;
    this.page = page;
    this.communicator = communicator;
    properties = new HashMap();
    properties.putAll(params);
    objectMap = new BidiHashMap();
    properties.put("objMap", objectMap);
    templateMap = new BidiHashMap();
    properties.put("tmpMap", templateMap);

    initFromSheet(sheet);

    summaryParams = new HashMap();
    summaryParams.put("op", 19);
    summaryParams.put("isDynamic", "true");
    summaryParams.put("sessionid", getSessionID());
    summaryParams.put("rptsetid", getRptSetID());
    summaryParams.put("rptname", DHTMLUtil.escape(getRptName()));

    // Servlet URL for this session and report set; it is also the base of dynamic image URLs
    // outside portlets.
    servletUrl = config.getDHTMLServletUrl(getSessionID(), getRptSetID());
    properties.put("servletUrl", servletUrl);
    // The CSS URL embeds the current time in its path, so each instance produces a different
    // stylesheet link, followed by the summary parameters as a query.
    properties.put("csslink", new RenderBuffer(128).append(servletUrl).append(
        "/").append(System.currentTimeMillis()).append(".css?").appendU(
        summaryParams).toString());
    // The user stylesheet path is the config's CSS path for this session and set with user.css
    // appended.
    properties.put("userCss", config.getDHTMLCssPath(getSessionID(),
        getRptSetID())
        + "user.css");
    logicPage = sheet.isLogicPage();
    this.params = params;
    if (this.params != null)
    {
      setDynamicImgPath((String) this.params.get("jrd.param.getfileurl"));
      String portlet = (String) this.params.get("jrd.param.portlet");
      // Boolean.valueOf yields true only for the text "true" in any letter case; a missing
      // parameter means not portlet.
      portletMode = portlet == null ? false : Boolean.valueOf(portlet)
          .booleanValue();
      portletActionPath = (String) this.params.get("jrd.param.actionurl");
      actionFunction = (String) this.params.get("jrd.param.function");
      namespace = (String) this.params.get("jrd.param.namespace");
      // In portlet mode the sheet's web action receives the namespace and action path and is
      // initialised before any link is built.
      if (portletMode)
      {
        webAction = sheet.getDhtmlWebAction();
        webAction.setNamespace(namespace);
        webAction.setPortletActionPath(portletActionPath);
        webAction.init();
      }
    }
    // The report set must be present in the service; its feature flags drive containerBorder here
    // and the move, resize, drill and pipeline queries later.
    reportSet = service.getDHTMLRptSet(sheet.getSessionId(), sheet.getRptSetId());
    keyPrefix = sheet.getRptSetId();
    containerBorder = (reportSet.isFeatureEnabled("feature_preview"))
        && (!reportSet.isComponentVisible("preview_mode")) && !isRsd();
    properties.put("hasContainerBorder", containerBorder);
    highLight = sheet.getHeightLight();
    if (highLight)
    {
      // highLightAll comes from the find's search info when there is one and stays false
      // otherwise.
      if (sheet.getFind().getSInfo() != null)
        highLightAll = sheet.getFind().getSInfo().isHighLightAll();
      else highLightAll = false;
      targetObj = sheet.getFind().getTargetObj();
      targetObjects = sheet.getFind().getTargets();
      // With no single target object, the targets fall back to the sheet's MD target list.
      if (targetObj == null)
        targetObjects = sheet.getMDTarget().getTargets();
    }
    // Both caches are Hashtables, which refuse null keys and values.
    businessLogicMap = new Hashtable();
    cache = new Hashtable();
    paramStore = new HashMap();
    groups = sheet.groups;
    // Set again from the sheet whether or not the portlet branch above ran.
    webAction = sheet.getDhtmlWebAction();
    imageEngine = new ImageEngine();
    // Images rendered through the engine use the sheet's engine resolution, not the display
    // resolution.
    imageEngine.setResolusion(getEngineRes());
    skinImagePath = config.getDHTMLSkinImagePath(getSessionID(), getRptSetID());
    expandStates = sheet.getExpandCrosstabState();
    popupDetailLink = isPopupDetailLink();
  }

  /**
   * Stores the browser and mode flags into properties and sets resolution to the sheet's current
   * resolution. Browser types 0 and 4 count as IE. The eval check reads the field this.sheet and
   * the rest reads the parameter; the constructor passes the same sheet for both.
   */
  private void initFromSheet(DHTMLRptSheet sheet)
  {
    if (this.sheet.getIe() == 1)
    {
      this.put("isEval", true);
    }

    int browserType = sheet.getBrowserType();
    isIe = (browserType == 0) || (browserType == 4);

    properties.put("isIE", isIe);
    properties.put("isAdhoc", Boolean.valueOf(sheet.isAdhoc()));
    properties.put("isRsd", Boolean.valueOf(sheet.isRsd()));
    properties.put("isLogicPage", Boolean.valueOf(sheet.isLogicPage()));
    properties.put("isGoMode", Boolean.valueOf(sheet.isGoToDetailMode()));
    resolution = sheet.getCurResolution();
  }

  /**
   * Only a stored Boolean counts: a missing key, a null value or the String "true" all give false.
   */
  public boolean isTrue(String key)
  {
    Object value = properties.get(key);
    if (value instanceof Boolean)
    {
      return ((Boolean) value).booleanValue();
    }
    return false;
  }

  public DSPage getDSPage()
  {
    return page;
  }

  public int getResolution()
  {
    return resolution;
  }

  /**
   * Integer division of the zoom percentage: 150 gives 1, 50 gives 0 and 250 gives 2.
   */
  public int getZoomScale()
  {
    return sheet.getZoom() / 100;
  }

  public int getZIndex()
  {
    return zIndex;
  }

  public void setZIndex(int zIndex)
  {
    this.zIndex = zIndex;
  }

  public Object get(String key)
  {
    return properties.get(key);
  }

  public void put(String key, Object value)
  {
    properties.put(key, value);
  }

  public Object remove(String key)
  {
    return properties.remove(key);
  }

  public int getStartX()
  {
    return startX;
  }

  public int getStartY()
  {
    return startY;
  }

  public void setStartX(int startX)
  {
    this.startX = startX;
  }

  public void setStartY(int startY)
  {
    this.startY = startY;
  }

  /**
   * Returns the object's ExternalCSSClassValue when it has non-blank text; otherwise the generated
   * id of its template, which is null unless putDSTemplate has registered that template. The
   * property has to exist, because getObject is called on it directly.
   */
  public String getCssName(JRObjectResult result)
  {
    String externalCss = (String) result.getPropertyByName(
        "ExternalCSSClassValue").getObject();
    if (externalCss != null && externalCss.trim().length() > 0)
    {
      return externalCss;
    }
    return getDSTemplateID((JetRptObject) result.getTemplate());
  }

  public JRObjectResult getDSObject(String key)
  {
    return (JRObjectResult) objectMap.get(key);
  }

  public String getDSObjectID(JRObjectResult result)
  {
    return (String) objectMap.get(result);
  }

  public JetRptObject getDSTemplate(String key)
  {
    return (JetRptObject) templateMap.get(key);
  }

  public String getDSTemplateID(JetRptObject object)
  {
    return (String) templateMap.get(object);
  }

  /**
   * Shared scratch buffer for building ids; putDSObject and putDSTemplate clear it and turn it
   * into a String before they recurse, so nested calls do not disturb a key in progress.
   */
  private RenderBuffer keyBuffer = new RenderBuffer(32);

  /**
   * Gives the result the id "s" + keyPrefix + "_d" + the current size of getKOMap(); for example,
   * keyPrefix "7" with three results already registered gives "s7_d3". For a DSContainer it then
   * walks the children depth first, registering each JRObjectResult child and that child's
   * template. The container's own template is not registered here, and children that are not
   * results are skipped.
   */
  public void putDSObject(JRObjectResult result)
  {
    keyBuffer.clear();
    keyBuffer.append("s").append(keyPrefix).append("_d").append(objectMap.getKOMap().size());
    objectMap.put(keyBuffer.toString(), result);
    if (!(result instanceof DSContainer))
    {
      return;
    }
    Vector children = ((DSContainer) result).getChildren();
    int size = children.size();
    for (int i = 0; i < size; i++)
    {
      Object child = children.get(i);
      if (child instanceof JRObjectResult)
      {
        putDSObject((JRObjectResult) child);
        putDSTemplate((JetRptObject) ((JRObjectResult) child).getTemplate());
      }
    }
  }

  /**
   * Assigns ids of the form s<keyPrefix>_o<n>, numbered like putDSObject, then descends into a
   * JetRptDataContainer's children so each nested template gets a class id as well.
   */
  public void putDSTemplate(JetRptObject object)
  {
    // a template that many results share keeps the one key (its CSS class) it got first
    if (templateMap.get(object) != null)
    {
      return;
    }
    keyBuffer.clear();
    keyBuffer.append("s").append(keyPrefix).append("_o").append(templateMap.getKOMap().size());
    templateMap.put(keyBuffer.toString(), object);
    if (!(object instanceof JetRptDataContainer))
    {
      return;
    }
    Vector children = ((JetRptDataContainer) object).getChildren();
    int size = children.size();
    for (int i = 0; i < size; i++)
    {
      Object child = children.get(i);
      if (child instanceof JetRptObject)
      {
        putDSTemplate((JetRptObject) child);
      }
    }
  }

  public int getBrowserType()
  {
    return sheet.getBrowserType();
  }

  public boolean isCanGoto()
  {
    return config.isFeatureEnabled(getSessionID(), getRptSetID(),
        "feature_goto");
  }

  /**
   * Looks up the saved crosstab expand state for key. An absent key yields defaultValue, any
   * stored value must be a Boolean, and a null key throws.
   */
  public boolean isExpanded(String key, boolean defaultValue)
  {
    Object o = expandStates.get(key.intern());
    if (o == null)
    {
      return defaultValue;
    } else
    {
      return ((Boolean) o).booleanValue();
    }
  }

  public String getDhtmlImgPath()
  {
    return skinImagePath;
  }

  public ImageEngine getImageEngine()
  {
    return imageEngine;
  }

  public DHTMLRptSet getReportSet()
  {
    return reportSet;
  }

  public void setCommunicator(Communicator communicator)
  {
    this.communicator = communicator;
  }

  public Communicator getCommunicator()
  {
    return communicator;
  }

  public DHTMLService getDHTMLService()
  {
    return service;
  }

  /**
   * Looks the sheet up through the service by session, set and report name instead of returning
   * the sheet passed to the constructor.
   */
  public DHTMLRptSheet getDHTMLRptSheet()
  {
    return service.getDHTMLRptSheet(getSessionID(), getRptSetID(), getRptName());
  }

  public String getSessionID()
  {
    return sheet.getSessionId();
  }

  public String getRptSetID()
  {
    return sheet.getRptSetId();
  }

  public String getRptName()
  {
    return sheet.getRptId();
  }

  public boolean isIE()
  {
    return isIe;
  }

  public int getZoom()
  {
    return sheet.getZoom();
  }

  public int getDefaultRes()
  {
    return sheet.getDefResolution();
  }

  public int getEngineRes()
  {
    return sheet.getEngineRes();
  }

  public int getCurrentRes()
  {
    return sheet.getCurResolution();
  }

  public String getDSId(JRObjectResult result)
  {
    return getDSObjectID(result);
  }

  public boolean isRsd()
  {
    return sheet.isRsd();
  }

  public boolean isAdHoc()
  {
    return sheet.isAdhoc();
  }

  public boolean isPrint()
  {
    return print;
  }

  public boolean isRsdFile()
  {
    return reportSet.isRsdFile();
  }

  public boolean isLogicPage()
  {
    return logicPage;
  }

  public boolean noFrame()
  {
    return reportSet.isNoFrame;
  }

  public boolean isHighLight()
  {
    return highLight;
  }

  public boolean isHighLightAll()
  {
    return highLightAll;
  }

  public JRObjectResult getTargetObject()
  {
    return targetObj;
  }

  public Vector getTargetObjects()
  {
    return targetObjects;
  }

  public boolean hasContainerBorder()
  {
    return containerBorder;
  }

  /**
   * Falls back to servletUrl while dynamicImgBase is unset.
   */
  public String getDynamicImgPath()
  {
    return (dynamicImgBase == null) ? servletUrl : dynamicImgBase;
  }

  /**
   * A null path resets the base to servletUrl.
   */
  public void setDynamicImgPath(String path)
  {
    dynamicImgBase = (path == null) ? servletUrl : path;
  }

  /**
   * Lets ImageLoader pick the format from the image, then encodes it as the two-argument version
   * does.
   */
  public String buildDynamicSrc(Image image) throws JDException
  {
    return buildDynamicSrc(image, ImageLoader.getImageType(image));
  }

  /**
   * Keeps types 4 (GIF), 3 (PNG) and 0 (JPEG); any other type is replaced by the Integer property
   * jrd.imagetype.default, or by 3 when that is absent. Example: type 1 with no default gives a
   * PNG written to a .png file. A default outside 0, 3 and 4 returns an empty string and writes
   * nothing. Encoder failures are wrapped in JDException.
   */
  public String buildDynamicSrc(Image image, int imageType) throws JDException
  {
    Object none = null;
    int type = imageType;
    if ((imageType == 4) || (imageType == 3) || (imageType == 0))
      type = imageType;
    else
    {
      Object defaultType = properties.get("jrd.imagetype.default");
      if (defaultType instanceof Integer)
        type = ((Integer) defaultType).intValue();
      else
      {
        type = 3;
      }
    }
    ImageEncoder encoder = new ImageEncoder();
    String ext = ".gif";
    String suffix;
    byte[] bs;
    try
    {
      if (type == 4)
      {
        suffix = ".gif";
        bs = encoder.renderImageToGif(image);
      } else
      {
        if (type == 3)
        {
          suffix = ".png";
          bs = encoder.renderImageToPNG(image);
        } else if (type == 0)
        {
          suffix = ".jpg";
          bs = encoder.renderImageToJpeg(image);
        } else return "";
      }
    } catch (Exception e)
    {
      throw new JDException(e);
    }
    return buildDynamicSrc(bs, suffix);
  }

  public String buildDynamicSrc(byte[] data, String extension) throws JDException
  {
    String uniqueId = Tools.getUniqueID().toString();
    String fileName = uniqueId + extension;
    StringBuffer buffer = new StringBuffer();
    buffer.append(getPath()).append(File.separator).append(fileName);
    String filePath = buffer.toString();
    File file = new File(filePath);

    FileOutputStream stream = null;
    try
    {
      stream = new FileOutputStream(file);
      stream.write(data);
    } catch (IOException e)
    {
      throw new JDException(e);
    } finally
    {
      try
      {
        if (stream != null) stream.close();
      } catch (Exception e)
      {
      }
    }

    if (!isPortlet())
    {
      return new RenderBuffer(256).append(servletUrl).append("/").append(
          fileName).append("?").appendU(summaryParams).toString();
    } else
    {
      return new StringBuilder().append(dynamicImgBase).append("?").append(
          "fileName=").append(fileName).append("&channel_id=").append(
          getSessionID()).toString();
    }
  }

  /**
   * Produces a size-by-size image in which only the top-left pixel carries the colour (drawRect
   * with zero width and height covers one pixel) and returns its URL. The test is true for every
   * browser type except 0: those get a transparent ARGB image (BufferedImage type 2) as PNG, while
   * type 0 gets an opaque RGB image (type 1) cleared to white and encoded as GIF.
   */
  public String getGridImage(int size, Color color) throws JDException
  {
    int browserType = getBrowserType();
    String result;
    if ((browserType != 0) || (browserType == 5))
    {
      BufferedImage image = new BufferedImage(size, size, 2);
      Graphics2D graphics = image.createGraphics();
      graphics.setColor(color);
      graphics.drawRect(0, 0, 0, 0);
      result = buildDynamicSrc(image, 3);
    } else
    {
      // bitmap
      BufferedImage image = new BufferedImage(size, size, 1);
      Graphics2D graphics = image.createGraphics();
      graphics.setBackground(Color.WHITE);
      graphics.clearRect(0, 0, size, size);
      graphics.setColor(color);
      graphics.drawRect(0, 0, 0, 0);
      graphics.dispose();
      image.flush();
      result = buildDynamicSrc(image, 4);
    }
    return result;
  }

  public String parsePortletLinkURL(String url)
  {
    String result = url;
    if (url.startsWith("portlet://"))
    {
      String prefix = "" + getPortLetActionPath() + "&";
      String rest = url.substring("portlet://".length());
      result = prefix + rest;
    }
    return result;
  }

  public String getPath()
  {
    return sheet.getPath();
  }

  public boolean isPortlet()
  {
    return portletMode;
  }

  public void setPortlet(boolean portletMode)
  {
    this.portletMode = portletMode;
  }

  public String getURI()
  {
    return servletUrl;
  }

  public String getReportPropertyInfo(String propertyName)
  {
    return service.getReportPropertyInfo(getSessionID(), getRptSetID(),
        getRptName(), propertyName).getValue();
  }

  /**
   * Set by renderers before they build filter or sort icons; index 3 is subtracted from the icon's
   * left offset and index 0 from its top. Those builders read this field directly, so it must be
   * set first; only getBorderWidthArray substitutes zeros.
   */
  private int[] borderWidths;

  public void setBorderWidthArray(int[] borderWidths)
  {
    this.borderWidths = borderWidths;
  }

  public int[] getBorderWidthArray()
  {
    if (borderWidths == null) return new int[]
    { 0, 0, 0, 0 };
    return borderWidths;
  }

  /**
   * Switches the communicator to the display resolution; pair it with restoreResolution, which
   * puts back the engine resolution.
   */
  public void setupResolution()
  {
    communicator.setResolution(getCurrentRes());
  }

  public void restoreResolution()
  {
    communicator.setResolution(getEngineRes());
  }

  /**
   * Answers from businessLogicMap when it can; otherwise it asks the design service and caches the
   * answer as a String under instName or instName_subReportKey, for example "table1_sub2". A null
   * or empty instName gives false without any lookup. A JRScheduleException gives false and caches
   * nothing, so the next call asks again.
   */
  public boolean isBaseOnBusinessLogic(String subReportKey, String instName)
  {
    if (instName == null || instName.equals("")) return false;
    boolean result;
    try
    {
      String key = subReportKey == null ? instName : instName + "_"
          + subReportKey;
      Object value = businessLogicMap.get(key);
      if (value == null)
      {
        value = String.valueOf(service.ds.isBaseOnBusinessLogic(getRptSetID(),
            getRptName(), subReportKey, instName));
        businessLogicMap.put(key, value);
      }
      result = Boolean.valueOf((String) value).booleanValue();
    } catch (JRScheduleException e)
    {
      result = false;
    }
    return result;
  }

  /**
   * Builds an HTML attribute, with a space before and after, listing in order the RC name, the
   * business-logic flag, can-convert-to-RC, blank data, main banded and, for crosstabs or charts,
   * a convert flag, e.g. convert="['rc1','false','true','false','true','true']". A convertible
   * component reports its usable RC name and any other component its plain RC name. On a
   * JRScheduleException the message goes to stderr, and the values obtained before the exception,
   * or the defaults, are written.
   */
  public String buildConvertInfo(JRObjectResult result, String compName)
  {
    StringBuffer buffer = new StringBuffer();
    boolean baseOnBusinessLogic = false;
    boolean canConvertToRC = false;
    String rcName = "";
    boolean blankData = false;
    boolean mainBanded = false;
    String convertFlag = null;
    try
    {
      String subReportKey = DToolkit
          .getSubReportKey(getDHTMLRptSheet(), result);
      baseOnBusinessLogic = isBaseOnBusinessLogic(subReportKey, compName);
      canConvertToRC = service.ds.canConvertToRC(getRptSetID(), getRptName(),
          compName, subReportKey);
      if (canConvertToRC)
        rcName = service.ds.getUsableRCNameForComp(getRptSetID(), getRptName(),
            compName, subReportKey);
      else rcName = service.ds.getRCNameForComp(getRptSetID(), getRptName(),
          compName, subReportKey);

      blankData = service.ds.isBlankDataComponent(getRptSetID(), getRptName(),
          compName, subReportKey);

      mainBanded = service.ds.isMainBandedObject(getRptSetID(), getRptName(),
          compName, subReportKey);

      // add convert to chart
      if (result instanceof DSCrossTab)
      {
        if (service.ds.canConvertToChart(getRptSetID(), getRptName(), compName,
            subReportKey))
        {
          convertFlag = "true";
        } else
        {
          convertFlag = "false";
        }
      } else if (result instanceof DSChartPlatform)
      {
        if (service.ds.canConvertToCrosstab(getRptSetID(), getRptName(),
            compName, subReportKey))
        {
          convertFlag = "true";
        } else
        {
          convertFlag = "false";
        }
      }

    } catch (JRScheduleException e)
    {
      System.err.println(e.getMessage());
    }

    buffer.append(" convert=\"['").append(rcName == null ? "" : rcName)
        .append("','").append(baseOnBusinessLogic).append("','").append(
            canConvertToRC).append("','").append(blankData).append("','")
        .append(mainBanded);
    if (convertFlag != null)
    {
      buffer.append("','").append(convertFlag);
    }
    buffer.append("']\" ");
    return buffer.toString();
  }

  public Hashtable getGroups()
  {
    return groups;
  }

  public Hashtable getExpandItems()
  {
    return sheet.expandItem;
  }

  /**
   * Creates a DHTMLWebAction on demand when none came from the sheet.
   */
  public String[][] buildActionList(RptRenderer renderer, String name)
      throws JDException
  {
    if (webAction == null)
    {
      webAction = new DHTMLWebAction();
    }
    return webAction.buildActionList(renderer, name);
  }

  /**
   * Opens the wrapping element for a field and leaves the tag unclosed, so the caller can add
   * attributes and the closing '>'. Each path returns true when it wrote an <a> and false when it
   * wrote a <div>. RSD sheets and fields whose render mode supports events always get a plain div.
   * Otherwise a hyperlink or detail report takes precedence; failing those, drill-to-detail is
   * tried, then drill-down when the feature is on and the component has drill columns.
   */
  public boolean buildRenderHeaderTag(StringBuffer buffer, DSField field)
  {
    String detailReport = (String) field.getPropertyByName("DetailReport")
        .getObject();
    int unusedIndex = 0;
    boolean result = false;
    if (!isRsd())
    {
      JetRptMode jetRptMode = ((JRObjectTemplate) field.getTemplate())
          .getJetRptMode();
      // Fields with an event-aware renderer get a plain div and false, and all link checks are
      // skipped.
      if ((jetRptMode != null)
          && (jetRptMode.getCurrentRender().getSupportEvents().size() > 0))
      {
        buffer.append("<div noWrap");
        return result;
      }
      boolean hasLink = RptToolkit.hasLink(field);
      int unusedCount = 0;
      if (ExportHelper.notEmpty(detailReport) || hasLink)
      {
        result = true;
        JetLink linkProperty = ((JetRptField) field.getTemplate())
            .getLinkProperty();
        if (hasLink)
        {
          if (!linkProperty.linkReport())
          {
            int linkCondition = field.getLinkCondition();
            String linkedInfo = communicator.getLinkedInfo(linkCondition);
            if (linkedInfo == null)
            {
              linkedInfo = "";
            } else if (linkedInfo.indexOf(":") < 0)
            {
              linkedInfo = "http://" + linkedInfo;
            }
            String linkTarget = RptToolkit
                .getLinkTarget(field, popupDetailLink);
            int unusedOffset = -1;
            Propertiable propertyByName = field.getPropertyByName("renderType");
            int renderType;
            if (propertyByName == null)
            {
              renderType = 0;
            } else
            {
              renderType = ((Integer) propertyByName.getObject()).intValue();
            }

            // Render types 0, 1 and 3 use a normal href with a target; any other type uses a dummy
            // javascript href whose onclick opens the URL in the target with window.open.
            if ((renderType == 0) || (renderType == 3)
                || (renderType == 1))
            {
              buffer.append(new StringBuilder().append("<a noWrap target=\"")
                  .append(linkTarget).append("\"").append(" href=\"").append(
                      linkedInfo).append("\" ").toString());
            } else
            {
              buffer
                  .append("<a noWrap target=\"_self\" href=\"javascript:function _(){};\""
                      + ExportHelper
                          .wrapKeyValuePair("onclick",
                              "window.open('" + linkedInfo + "','" + linkTarget
                                  + "')", "="));
            }

          } else if (!isRsdFile())
          {
            // A link back to the same report is not rendered as a link.
            if (RptToolkit.isLinkSelf(reportSet, linkProperty, getRptName()))
            {
              buffer.append("<div noWrap");
              return false;
            }

            // Portlet report links go straight to the action path with linktype 1 and the field's
            // dsid; the _time value makes each URL different.
            if (portletMode)
            {
              String dsId = getDSId(field);
              String url = new StringBuilder().append(getPortLetActionPath())
                  .append("&").append("jrd.param.linktype=1").append("&")
                  .append("dsid=").append(dsId)
                  .append("&_time=").append(System.currentTimeMillis())
                  .toString();

              buffer
                  .append("<a noWrap"
                      + ExportHelper.wrapKeyValuePair("href", url, "="));

            } else
            {

              buffer.append("<a noWrap"
                  + ExportHelper.wrapKeyValuePair("onclick",
                      "openLinkReport(event);", "=")
                  + ExportHelper.wrapKeyValuePair("href", "#", "="));
            }
          } else
          {
            result = false;
          }
        } else
        {
          result = false;
        }
        // A detail-report anchor is written when the field has no link, the report set is not an
        // RSD file and getSubReportKey is null. In every other case the flag decides between
        // keeping the anchor already written and falling back to the div below.
        if (isRsdFile() && !result)
        {
          result = false;
        } else if ((!hasLink && !isRsdFile() && getSubReportKey(field) == null)
            || (hasLink && !result))
        {
          // SameEncode and the link target are passed to openDetailReport; in portlets linktype 2
          // is used instead, routed through actionFunction when ajaxAction is on.
          String sameEncode = "false";
          if (((Boolean) field.getPropertyByName("SameEncode").getObject())
              .booleanValue())
          {
            sameEncode = "true";
          }
          String linkTarget = RptToolkit
              .getLinkTarget(field, popupDetailLink);
          if (portletMode)
          {
            String url = new StringBuilder().append(getPortLetActionPath())
                .append("&").append("jrd.param.linktype=2")
                .append("&").append("dsid=")
                .append(getDSId(field)).append("&_time=").append(
                    System.currentTimeMillis()).toString();

            if (ajaxAction)
            {
              // With ajaxAction the href does nothing and the onclick hands the URL to
              // actionFunction; otherwise the URL becomes the href itself.
              buffer.append("<a noWrap href=\"javascript:function _(){}\" "
                  + "onclick=\"" + actionFunction + "('" + url + "');\"");
            } else
            {
              buffer
                  .append("<a noWrap"
                      + ExportHelper.wrapKeyValuePair("href", url, "="));
            }
          } else
          {
            buffer
                .append("<a noWrap"
                    + ExportHelper.wrapKeyValuePair("onclick",
                        "openDetailReport(event," + sameEncode + ",'"
                            + linkTarget + "');", "=")
                    + ExportHelper.wrapKeyValuePair("href", "#", "="));
          }
          result = true;
        }
        if (!result)
        {
          buffer.append("<div noWrap");
          result = false;
        }

      } else
      {
        int toDetailOp;

        // With neither link nor detail report, a positive op from enableToDetail opens a
        // drill-to-detail anchor, using linktype 0 in portlets; op 104 takes its target from
        // getGoToDetailTarget.
        if ((toDetailOp = enableToDetail(field)) > 0)
        {
          String target = toDetailOp == 104 ? RptToolkit.getGoToDetailTarget(
              field, popupDetailLink) : RptToolkit.getLinkTarget(field,
              popupDetailLink);

          if (portletMode)
          {
            String url = new StringBuilder().append(getPortLetActionPath())
                .append("&").append("jrd.param.linktype=0").append(
                    "&").append("dsid=").append(
                    getDSId(field)).append("&_time=").append(
                    System.currentTimeMillis()).toString();
            if (ajaxAction)
            {
              buffer.append("<a noWrap href=\"javascript:function _(){}\" "
                  + "onclick=\"" + actionFunction + "('" + url + "');\"");
            } else
            {
              buffer.append("<a noWrap href=\"" + url + "\" ");
            }
          } else
          {
            buffer.append("<a noWrap href=\"#\" onclick=\"openDrilltodetail(event,"
                + toDetailOp + ",'" + target + "');\" ");
          }
          return true;

        }

        // Drill-down columns are fetched from the service once per component key (instName or
        // instName_subReportKey) and reused from the cache for later fields of that component.
        String subReportKey = getSubReportKey(field);
        String cacheKey = (subReportKey == null) ? field.getTemplate()
            .getInstName() : field.getTemplate().getInstName() + "_"
            + subReportKey;
        Object cached = cache.get(cacheKey);
        Vector drillColumns = new Vector();
        if (cached == null)
        {
          Vector columns = new Vector();
          service.getDrillDownColumns(columns, getRptSetID(), getRptName(),
              (JetRptObject) field.getTemplate());
          cache.put(cacheKey, columns);
          drillColumns = columns;
        } else
        {
          drillColumns = (Vector) cached;
        }
        // Drill-down needs both the feature_Drill flag and at least one drill column; portlets
        // call <namespace>DrillToAction with linktype 4, and everything else calls openDrilldown
        // with op 44.
        if (reportSet.isFeatureEnabled("feature_Drill") && drillColumns.size() > 0)
        {
          if (portletMode)
          {
            String url = new StringBuilder().append(getPortLetActionPath())
                .append("&").append("jrd.param.linktype=4")
                .append("&").append("dsid=")
                .append(getDSId(field)).append("&_time=").append(
                    System.currentTimeMillis()).toString();

            buffer.append("<a noWrap href=\"javascript:function _(){}\" "
                + "onclick=\"" + namespace + "DrillToAction('" + url
                + "');\"");

          } else
          {
            buffer.append("<a noWrap href=\"#\" onclick=\"openDrilldown(event,44);\" ");
          }
          return true;
        }

        buffer.append("<div noWrap");
      }
    } else
    {
      buffer.append("<div noWrap");
    }
    return result;
  }

  public String getSubReportKey(JRObjectResult result)
  {
    return DToolkit.getSubReportKey(getDHTMLRptSheet(), result);
  }

  /**
   * Returns the drill-to-detail op for a field, or 0. It applies only when the component holding
   * the field (its nearest SectionObject or NewTable level) is not based on business logic and the
   * field's section has a group that is not the root group. The template's GotoDetail property
   * decides; when that property is absent, only a DB field (object type 258) that is a summary
   * qualifies. Any exception is logged and yields 0.
   */
  public int enableToDetail(DSField field)
  {
    try
    {
      JetRptField template = (JetRptField) field.getTemplate();
      String subReportKey = DToolkit.getSubReportKey(sheet, field);
      String componentName = "";
      if (field.getTemplate() instanceof JetRptObject)
      {
        JetRptObject crosstabLevelComponentBySubObject = RptToolkit
            .getCrosstabLevelComponentBySubObject(
                (JetRptObject) field.getTemplate(), new String[]
                {
                    "SectionObject",
                    "NewTable" });
        if (crosstabLevelComponentBySubObject != null)
        {
          componentName = crosstabLevelComponentBySubObject.getInstName();
        }
      }
      boolean baseOnBusinessLogic = isBaseOnBusinessLogic(subReportKey,
          componentName);
      DSSection section = field.getSection();
      if (!baseOnBusinessLogic && ExportHelper.hasGroup(section)
          && (!ExportHelper.isRootGroup(section)))
      {
        boolean gotoDetail = false;
        Propertiable propertyByName = template
            .getPropertyByName("GotoDetail");
        if (propertyByName == null)
        {
          if (field.getObjectType() == 258)
          {
            gotoDetail = ((JetRptDBField) template).beSummary();
          }
        } else
        {
          gotoDetail = ((Boolean) propertyByName.getObject()).booleanValue();
        }
        if (!gotoDetail)
        {
          return 0;
        }
        return getToDetailOP(template);
      }
    } catch (Exception e)
    {
      if (JDLog.isError(2))
      {
        JDLog.error(2, e);
      }
    }
    return 0;
  }

  /**
   * Climbs the template's parents. It returns 104 at the first JetRptSectionObject ancestor when
   * the goto feature is on and that section is not HDS. It returns 0 if it first reaches a detail
   * panel, table detail, page header or footer, crosstab, new table or the report, or if that
   * section is HDS. With goto off, section objects are passed over and the climb goes on. Example:
   * a field in a group header of a plain section object with goto on gives 104; a field in a table
   * detail gives 0.
   */
  public int getToDetailOP(JetRptObject object)
  {
    JetRptObject current = object;
    while (!(current instanceof JetRptReport))
    {
      current = (JetRptObject) current.getParent();
      if ((current instanceof JetRptDetailPanel)
          || (current instanceof JetRptTableDetail)) break;
      if ((current instanceof JetRptSectionPageHeader)
          || (current instanceof JetRptSectionPageFooter)) break;
      if (current instanceof JetRptCTCrossTab)
      {
        break;
      } else if ((current instanceof JetRptSectionObject) && isCanGoto())
      {
        if (RptToolkit.isHDS(current))
        {
          break;
        }
        return 104;
      } else if (current instanceof JetRptNewTable)
      {
        break;
      }
    }
    return 0;
  }

  /**
   * Image-map counterpart of buildRenderHeaderTag. It always writes an unclosed <area and returns
   * true exactly when it also added href or onclick through appendE. Link and detail-report
   * handling follow the field version, except that linked and detail reports inside a subreport
   * produce a bare area and there are no portlet URLs.
   */
  public boolean buildAreaHeaderTag(RenderBuffer buffer, DSArea area)
  {
    String detailReport = (String) area.getPropertyByName("DetailReport")
        .getObject();
    int unusedIndex = 0;
    boolean result = false;
    if (!isRsd())
    {
      boolean hasLink = RptToolkit.hasLink(area);
      int unusedCount = 0;
      if (ExportHelper.notEmpty(detailReport) || hasLink)
      {
        JetRptArea template = (JetRptArea) area.getTemplate();
        JetLink linkProperty = template.getLinkProperty();
        // For object type 41 with UseDefault on, the link settings come from the based area and
        // not from this one.
        if ((template.getObjectType() == 41)
            && ((JetBoolean) template.getPropertyByName("UseDefault"))
                .booleanValue())
        {
          linkProperty = ((JetRptArea) template.getBasedArea())
              .getLinkProperty();
        }
        result = true;
        if (hasLink)
        {
          if (!linkProperty.linkReport())
          {
            int linkCondition = area.getLinkCondition();
            String linkedInfo = communicator.getLinkedInfo(linkCondition);
            if (linkedInfo == null)
            {
              linkedInfo = "";
            } else if (linkedInfo.indexOf(":") == -1)
            {
              linkedInfo = "http://" + linkedInfo;
            }
            String linkTarget = RptToolkit.getLinkTarget(area, popupDetailLink);
            buffer.append("<area");
            buffer.appendE("href", linkedInfo).appendE("target", linkTarget);
          } else if (!isRsdFile())
          {
            if (!(getSubReportKey(area) == null))
            {
              result = false;
              buffer.append("<area");
            } else
            {
              buffer.append("<area");
              buffer.appendE("onclick", "openLinkReport(event);");
              buffer.appendE("href", "#");
            }
          } else
          {
            result = false;
            buffer.append("<area");
          }
        } else if (!isRsdFile())
        {
          if (!(getSubReportKey(area) == null))
          {
            result = false;
            buffer.append("<area");
          } else
          {
            String sameEncode = "false";
            if (((Boolean) area.getPropertyByName("SameEncode").getObject())
                .booleanValue())
            {
              sameEncode = "true";
            }
            String linkTarget = RptToolkit.getLinkTarget(area, popupDetailLink);
            buffer.append("<area");
            buffer.appendE("onclick", "openDetailReport(event,"
                + sameEncode
                + ",'"
                + linkTarget
                + "');");
            buffer.appendE("href", "#");
          }
        } else
        {
          result = false;
          buffer.append("<area");
        }
      } else
      {
        // With no link and no detail report, the parent map decides: its GotoDetail must be true,
        // the map logic must allow goto, the component must not be based on business logic and the
        // section must be a group other than the root.
        JRObjectResult parent = (JRObjectResult) area.getParent();
        Propertiable propertyByName = parent.getPropertyByName("GotoDetail");

        if ((propertyByName != null)
            && ((Boolean) propertyByName.getObject()).booleanValue())
        {

          boolean goToDetailEnabled = ObjectLogicFactory.getMapLogic()
              .canGoToDetail((JetRptMap) parent.getTemplate());

          DSSection section = area.getSection();
          JetRptObject template = (JetRptObject) area.getTemplate();

          String subReportKey = getSubReportKey(area);
          String componentName = "";

          JetRptObject crosstabLevelComponentBySubObject = RptToolkit
              .getCrosstabLevelComponentBySubObject((JetRptObject) area
                  .getTemplate(), new String[]
              {
                  "SectionObject",
                  "NewTable" });
          if (crosstabLevelComponentBySubObject != null)
          {
            componentName = crosstabLevelComponentBySubObject.getInstName();
          }

          if (isBaseOnBusinessLogic(subReportKey, componentName)
              || !ExportHelper.hasGroup(section)
              || (ExportHelper.isRootGroup(section)))
          {
            goToDetailEnabled = false;
          }

          if (goToDetailEnabled)
          {

            JetRptObject groupByAreaLink = RptToolkit.getGroupByAreaLink(template);
            // Op 104 is emitted only inside a group header or footer panel and only when the
            // template has a group-by area link; other grouped areas get a bare area.
            if ((section != null)
                && ((section.getTemplate() instanceof JetRptGroupHeaderPanel) || (section
                    .getTemplate() instanceof JetRptGroupFooterPanel))
                && (groupByAreaLink != null))
            {
              String goToDetailTarget = RptToolkit.getGoToDetailTarget(parent,
                  popupDetailLink);

              buffer.append("<area").appendE("href", "#");
              buffer.appendE("onclick",
                  "openDrilltodetail(event,104,'" + goToDetailTarget + "');");
              result = true;
            } else
            {
              result = false;
              buffer.append("<area");
            }
          } else
          {
            result = false;
            buffer.append("<area");
          }
        } else
        {
          result = false;
          buffer.append("<area");
        }
      }
    } else
    {
      buffer.append("<area");
    }

    return result;
  }

  /**
   * Same checks as the field version, except that a picture without a GotoDetail property never
   * qualifies.
   */
  public int enableToDetail(DSPicture picture)
  {
    try
    {
      JetRptPicture template = (JetRptPicture) picture.getTemplate();
      String subReportKey = DToolkit.getSubReportKey(sheet, picture);
      String componentName = "";
      if (picture.getTemplate() instanceof JetRptObject)
      {
        JetRptObject crosstabLevelComponentBySubObject = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) picture
            .getTemplate(), new String[]
        { "SectionObject", "NewTable" });
        if (crosstabLevelComponentBySubObject != null)
        {
          componentName = crosstabLevelComponentBySubObject.getInstName();
        }
      }
      boolean baseOnBusinessLogic = isBaseOnBusinessLogic(subReportKey,
          componentName);
      DSSection section = picture.getSection();
      if (!baseOnBusinessLogic && ExportHelper.hasGroup(section)
          && (!ExportHelper.isRootGroup(section)))
      {

        boolean gotoDetail = false;
        Propertiable propertyByName = template
            .getPropertyByName("GotoDetail");
        if (propertyByName != null)
        {
          gotoDetail = ((Boolean) propertyByName.getObject()).booleanValue();
        }
        if (!gotoDetail)
        {
          return 0;
        }
        return getToDetailOP(template);
      }
    } catch (Exception e)
    {
      if (JDLog.isError(2))
      {
        JDLog.error(2, e);
      }
    }
    return 0;
  }

  /**
   * Picture variant of buildRenderHeaderTag with the same result (true for <a>, false for <div>)
   * but without the render-mode check, portlet URLs or drill-down. Linked and detail reports
   * inside a subreport get a div.
   */
  public boolean buildPictureHeaderTag(StringBuffer buffer, DSPicture picture)
  {
    String detailReport = (String) picture.getPropertyByName("DetailReport")
        .getObject();
    int unusedIndex = 0;
    boolean result;
    if (!isRsd())
    {
      boolean hasLink = RptToolkit.hasLink(picture);
      int unusedOffset = 0;
      if (ExportHelper.notEmpty(detailReport) || hasLink)
      {
        JetLink linkProperty = ((JetRptPicture) picture.getTemplate())
            .getLinkProperty();
        result = true;
        if (hasLink)
        {
          if (!linkProperty.linkReport())
          {
            int linkCondition = picture.getLinkCondition();
            String linkedInfo = communicator.getLinkedInfo(linkCondition);
            if (linkedInfo == null)
            {
              linkedInfo = "";
            } else if (linkedInfo.indexOf(":") == -1)
            {
              linkedInfo = "http://" + linkedInfo;
            }
            String linkTarget = RptToolkit
                .getLinkTarget(picture, popupDetailLink);

            buffer.append("<a noWrap"
                + ExportHelper.wrapKeyValuePair("href", linkedInfo, "=")
                + ExportHelper.wrapKeyValuePair("target", linkTarget, "="));
          } else if (!isRsdFile())
          {
            if (!(getSubReportKey(picture) == null))
            {
              buffer.append("<div noWrap");
              result = false;
            } else
            {
              buffer.append("<a noWrap"
                  + ExportHelper.wrapKeyValuePair("onclick",
                      "openLinkReport(event);", "=")
                  + ExportHelper.wrapKeyValuePair("href", "#", "="));
            }
          } else
          {
            result = false;
            buffer.append("<div noWrap");
          }
        } else if (!isRsdFile())
        {
          if (!(getSubReportKey(picture) == null))
          {
            buffer.append("<div noWrap");
            result = false;
          } else
          {
            String sameEncode = "false";
            if (((Boolean) picture.getPropertyByName("SameEncode").getObject())
                .booleanValue())
            {
              sameEncode = "true";
            }

            String linkTarget = RptToolkit.getLinkTarget(picture,
                popupDetailLink);
            buffer.append("<a noWrap"
                + ExportHelper.wrapKeyValuePair("onclick",
                    "openDetailReport(event," + sameEncode + ",'" + linkTarget
                        + "');", "=")
                + ExportHelper.wrapKeyValuePair("href", "#", "="));
          }
        } else
        {
          result = false;
          buffer.append("<div noWrap");
        }
      } else
      {

        int toDetailOp;
        if ((toDetailOp = enableToDetail(picture)) > 0)
        {
          String target = toDetailOp == 104 ? RptToolkit.getGoToDetailTarget(
              picture, popupDetailLink) : RptToolkit.getLinkTarget(picture,
              popupDetailLink);
          buffer.append("<a noWrap href=\"#\" onclick=\"openDrilltodetail(event,"
              + toDetailOp + ",'" + target + "');\" ");

          result = true;
        } else
        {
          buffer.append("<div noWrap");
          result = false;
        }
      }
    } else
    {
      buffer.append("<div noWrap");
      result = false;
    }
    return result;
  }

  /**
   * Flag that callers set while a form is being written; this class only stores it.
   */
  private boolean writingForm;

  public boolean isWritingForm()
  {
    return writingForm;
  }

  public void setWrittingForm(boolean writingForm)
  {
    this.writingForm = writingForm;
  }

  /**
   * Returns 110 when the chart may drill to detail, else 0. Charts based on business logic never
   * do. GotoDetail defaults to true when the property is absent, and a chart whose X and Z group
   * indexes are both -1 returns 0. Exceptions are printed and give 0.
   */
  public int enableToDetail(DSChartPlatform platform)
  {
    try
    {
      if (isBaseOnBusinessLogic(DToolkit.getSubReportKey(getDHTMLRptSheet(),
          platform), platform.getTemplate().getInstName()))
      {
        return 0;
      }
      boolean gotoDetail = true;
      Propertiable propertyByName = ((JetRptChartPlatform) platform
          .getTemplate()).getPropertyByName("GotoDetail");
      if (propertyByName != null)
      {
        gotoDetail = ((Boolean) propertyByName.getObject()).booleanValue();
      }
      if ((platform.getXGroupIndex() == -1)
          && (platform.getZGroupIndex() == -1))
      {
        gotoDetail = false;
      }
      if (!gotoDetail)
      {
        return 0;
      }
      return 110;
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  public boolean isCanMove()
  {
    return getReportSet().isFeatureEnabled("feature_move");
  }

  public boolean isCanResize()
  {
    return getReportSet().isFeatureEnabled("feature_resize");
  }

  public boolean isPopupDetailLink()
  {
    return getReportSet().popupDetailLink;
  }

  /**
   * Builds the absolutely positioned filter icon for a column cell. The nearest SectionObject or
   * NewTable ancestor names the component, and a field that reaches the report first gets an empty
   * string. Example: cellRight 120 with left border 1 places a 16px icon at left 102, and
   * cellHeight 30 with top border 1 places it at top 6. The icon and alt text show Active when the
   * filter can be cleared. A click calls fieldFilterable with op 95, the instance, the column and
   * the dsid, which is read from the parent element at click time.
   */
  public String buildFilterableImg(DSField field, String column, int cellX,
      int cellY, int cellRight, int cellHeight)
  {
    StringBuffer buffer = new StringBuffer();

    JetRptObject parent = (JetRptObject) ((JetRptObject) field.getTemplate())
        .getParent();
    while (!((parent instanceof JetRptSectionObject)
        || (parent instanceof JetRptNewTable) || (parent instanceof JetRptReport)))
    {
      parent = (JetRptObject) parent.getParent();
    }
    if (parent instanceof JetRptReport) return "";

    String instName = parent.getInstName();

    String subReportKey = getSubReportKey(field);
    boolean checkCanFilterClear = RptToolkit.checkCanFilterClear(service.ds,
        getSessionID(), getRptSetID(), getRptName(), subReportKey, instName,
        column);

    int left = cellRight - 17 - borderWidths[3];
    int top = (cellHeight - 16) / 2 - borderWidths[0];
    buffer.append("<img style=\"position:absolute; left:").append(left).append(
        "px; top:").append(top).append(
        "px; cursor:pointer;\" src=\"" + skinImagePath
            + (checkCanFilterClear ? ExportConstant.COLFILTERIMGS[0]
                : ExportConstant.COLFILTERIMGS[1])).append('"').append(
        " alt=\"");
    if (checkCanFilterClear)
    {
      buffer.append("Active");
    } else
    {
      buffer.append("Inactive");
    }

    String actionParams = new StringBuilder().append(
        "[['op','95'],").append("['inst_name','")
        .append(instName).append("'],").append("['").append("col")
        .append("','").append(column).append("'],").append("['dsid',").append(
            "this.parentNode.getAttribute('dsid')]").append("]").toString();
    buffer.append("\" onclick=\"").append("fieldFilterable(this, ").append(
        actionParams).append(");\">");
    return buffer.toString();
  }

  /**
   * Sort counterpart of buildFilterableImg. The icon sits 34px in from the right edge when wide
   * and 16px otherwise, and COLSORTIMGS is indexed by the current state: 0 ascending, 1
   * descending, 2 unsorted. Any other state leaves the alt text empty. The click submits op 96
   * with the next state under URI_ORDER.
   */
  public String buildSortableImg(DSField field, String column, int cellWidth,
      int cellHeight, boolean wide)
  {
    StringBuffer buffer = new StringBuffer();

    JetRptObject parent = (JetRptObject) ((JetRptObject) field.getTemplate())
        .getParent();
    while (!((parent instanceof JetRptSectionObject)
        || (parent instanceof JetRptNewTable) || (parent instanceof JetRptReport)))
    {
      parent = (JetRptObject) parent.getParent();
    }
    if (parent instanceof JetRptReport) return "";

    String instName = parent.getInstName();

    String subReportKey = getSubReportKey(field);
    int sortColState = RptToolkit.getSortColState(service.ds, getSessionID(),
        getRptSetID(), getRptName(), subReportKey, instName, column);
    int left = cellWidth - (wide ? 34 : 16) - borderWidths[3];
    int top = (cellHeight - 16) / 2 - borderWidths[0];
    buffer.append("<img style=\"position:absolute; left:").append(left).append(
        "px; top:").append(top).append("px; cursor:pointer;\" src=\""
        + skinImagePath + ExportConstant.COLSORTIMGS[sortColState]).append("\"")
        .append(" alt=\"");
    switch (sortColState)
    {
      case 0 :
        buffer.append("Ascending");
        break;
      case 1 :
        buffer.append("Descending");
        break;
      case 2 :
        buffer.append("Click to Sort");
        break;
    }

    // cycle to the next sort state for the click action
    if (sortColState == 2)
    {
      sortColState = 0;
    } else
    {
      sortColState++;
    }

    String actionParams = new StringBuilder().append(
        "[['op','96'],").append("['inst_name','")
        .append(instName).append("'],").append("['").append(
            DHTMLConstant.URI_ORDER).append("','").append(sortColState)
        .append("'],").append("['").append("col")
        .append("','").append(column).append("'],").append("['dsid',").append(
            "this.parentNode.getAttribute('dsid')]").append("]").toString();
    buffer.append("\" onclick=\"").append("_submitAct(").append(actionParams)
        .append(");\">");
    return buffer.toString();
  }

  /**
   * True when the service reports at least one drill-up column for the template.
   */
  public boolean isCanDrillUp(JetRptObject object)
  {
    Vector vector = new Vector();
    service.getDrillUpColumns(vector, getRptSetID(), getRptName(), object);
    if (vector.size() > 0) return true;
    return false;
  }

  /**
   * Returns the config's no-frame setting for this session and report set: false while frames are
   * used and true when they are not.
   */
  public boolean isConnectPage()
  {
    boolean connected = true;
    int unusedIndex = 0;
    boolean noFrame = config.isNoFrame(getSessionID(), getRptSetID());
    if (connected && !noFrame)
    {
      return false;
    }
    return connected;
  }

  /**
   * Joins the business-logic names the block uses directly into one string with appendA.
   */
  public String getDCBLNames(JRObjectResult result, String blockName)
      throws JRScheduleException
  {
    List directUsedBlNames = service.ds.getDirectUsedBlNames(getRptSetID(),
        getRptName(), getSubReportKey(result), blockName);
    return new RenderBuffer(128).appendA(directUsedBlNames).toString();
  }

  public boolean canBack(JRObjectResult result) throws JRScheduleException
  {
    return service.ds.canBack(getRptSetID(), getRptName(),
        getSubReportKey(result));
  }

  public boolean canForward(JRObjectResult result) throws JRScheduleException
  {
    return service.ds.canForward(getRptSetID(), getRptName(),
        getSubReportKey(result));
  }

  /**
   * Copies the control's current values into a new list; a null array from the service gives an
   * empty list.
   */
  public List getFilterCtrlCurValues(JRObjectResult result, String ctrlName)
      throws JRScheduleException
  {
    String[] filterCtrlCurrValues = service.ds.getFilterCtrlCurrValues(
        getRptSetID(), getRptName(), getSubReportKey(result), ctrlName);
    int size = filterCtrlCurrValues == null ? 0 : filterCtrlCurrValues.length;
    List list = new ArrayList();
    for (int i = 0; i < size; i++)
    {
      list.add(filterCtrlCurrValues[i]);
    }
    return list;

  }

  public boolean isPipeLineMode()
  {
    return reportSet.isPipeLineMode();
  }

  public boolean isOnDemandMode()
  {
    return reportSet.isOnDemandMode();
  }

  /**
   * Asks the report's communicator, which must be a JCommunicator, whether the control's value
   * list has loaded.
   */
  public boolean isValueReady(DSFilterControl control)
  {
    return ((JCommunicator) service.ds.getCommunicator(getRptSetID(),
        getRptName())).isValueListReady(control);
  }

  public ParameterFormEnv getParamFormEnv(JRObjectResult result,
      String paramName) throws JRScheduleException
  {
    return service.ds.getParameterFormEnv(getRptSetID(), getRptName(),
        getSubReportKey(result), paramName);
  }

  /**
   * Empties and drops the property, id and summary maps and releases the page and communicator.
   * Later calls that use those fields, such as get, put or the id lookups, throw
   * NullPointerException, so this must be the last call on the instance. The caches and sheet
   * references stay as they are.
   */
  public void destroy()
  {
    properties.clear();
    properties = null;
    objectMap.clear();
    objectMap = null;
    templateMap.clear();
    templateMap = null;
    summaryParams.clear();
    summaryParams = null;
    page = null;
    communicator = null;
  }

  public boolean isSimpleView()
  {
    return reportSet.isSimpleView();
  }

  /**
   * Country and language come from the sheet the service holds for this session, set and report
   * name, looked up again on each call.
   */
  public String getCountry()
  {
    return service.getDHTMLRptSheet(getSessionID(), getRptSetID(), getRptName()).country;
  }

  public String getLanguage()
  {
    return service.getDHTMLRptSheet(getSessionID(), getRptSetID(), getRptName())
        .language;
  }

  public String getPortLetActionPath()
  {
    return portletActionPath;
  }

  public void setPortLetActionPath(String portletActionPath)
  {
    this.portletActionPath = portletActionPath;
  }

  public String getActionFunction()
  {
    return actionFunction;
  }

  public void setActionFunction(String actionFunction)
  {
    this.actionFunction = actionFunction;
  }

  public String getNamespace()
  {
    return namespace;
  }

  public void setNamespace(String namespace)
  {
    this.namespace = namespace;
  }

  public boolean isAjaxAction()
  {
    return ajaxAction;
  }

  public void setAjaxAction(boolean ajaxAction)
  {
    this.ajaxAction = ajaxAction;
  }

  /**
   * Returns the shared name-to-ParamDesc map kept in properties under ParamDescs and creates it on
   * first use. With a name, it adds every parameter that the form environment for that parameter
   * lists, on each call. With null, it loads all parameters of the report once and then sets
   * __paramCtrl__, so later null calls return the map without reloading. An entry with a name
   * already present replaces the earlier one.
   */
  public HashMap getParamDesc(String paramName) throws Exception
  {

    DesignService designService = DHTMLService.getInstance().ds;
    HashMap map = (HashMap) this.get("ParamDescs");

    if (map == null)
    {
      map = new HashMap();
      this.put("ParamDescs", map);
    }

    if (paramName != null)
    {
      // The sub-report key passed here is null, so this lookup targets the main report.
      ParameterFormEnv paramFormEnv = designService.getParameterFormEnv(this
          .getRptSetID(), this.getRptName(), null, paramName);
      ParamDesc[] allParams = paramFormEnv.getAllParameters();
      for (int z = 0; z < allParams.length; z++)
      {
        ParamDesc d = allParams[z];
        map.put(d.name, d);
      }
    } else if (this.get("__paramCtrl__") == null)
    {
      // All parameters come from the design service's map for this report set, keyed by report
      // name.
      List param = (List) designService.getParameters(this.getRptSetID()).get(
          this.getRptName());
      for (int i = 0, count = param.size(); i < count; i++)
      {
        ParamDesc d = (ParamDesc) param.get(i);
        map.put(d.name, d);
      }
      this.put("__paramCtrl__", true);
    }

    return map;

  }


}
