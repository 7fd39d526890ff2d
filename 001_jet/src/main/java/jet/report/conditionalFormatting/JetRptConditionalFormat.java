/*
 * Holds one condition and the format values applied when it holds: four borders, font face, size
 * and style, foreground and background colors, and image and shadow settings. The condition is
 * kept as a single JetFilterExpression child. setIExpression converts an IExpression into that
 * child, and getIExpression converts it back, caching the result in cachedExpression.
 * getConditionExpression renders the condition as formula text for ConditionalFormattingManager,
 * using the universe, data source and query of the parent list's first referenced object. Every
 * setter except setImageConstrainProportion marks conditionChanged. getIndecialMap extends the
 * parent's property index map with this class's property names and builds it only once.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

/**
 * store the condition & format
 */
public class JetRptConditionalFormat extends JetRptContainer {

	//Property names
	private static final String TOP_LINE 				= "TopLine";
	private static final String BOTTOM_LINE 			= "BottomLine";
	private static final String LEFT_LINE 				= "LeftLine";
	private static final String RIGHT_LINE 				= "RightLine";
	private static final String FONT_FACE 				= "FontFace";
	private static final String FONT_SIZE 				= "FontSize";
	private static final String BOLD				 	= "Bold";
	private static final String ITALIC 					= "Italic";
	private static final String UNDERLINE 				= "Underline";
	private static final String FOREGROUND 				= "Foreground";
	private static final String BACKGROUND 				= "Background";
	
	/**
	 * These public names identify the image and shadow properties; the other property names stay
	 * private.
	 */
	public static final String IMG_WIDTH 				= "ImageWidth";
	public static final String IMG_HEIGHT 				= "ImageHeight";
	public static final String SDW_WIDTH				= "ShadowWidth";
	public static final String SDW_HEIGHT 				= "ShadowHeight";
	public static final String IMAGE 					= "Image";
	public static final String SHADOW 					= "Shadow";
	public static final String IMG_PROPORTION			= " ImageProportion";
	
	//data expression
	private IExpression cachedExpression = null;

	//Whether the condition or a format property was changed
	private boolean conditionChanged = false;
	
	/**
	 * All four borders are set to 0 in the no-argument constructor.
	 */
	private JetRptBorderStyle topBorder = new JetRptBorderStyle(this, TOP_LINE);
	private JetRptBorderStyle bottomBorder = new JetRptBorderStyle(this, BOTTOM_LINE);
	private JetRptBorderStyle leftBorder = new JetRptBorderStyle(this, LEFT_LINE);
	private JetRptBorderStyle rightBorder = new JetRptBorderStyle(this, RIGHT_LINE);

	private JetFont fontFace = new JetFont(this, FONT_FACE);
	/**
	 * The default font size is one eighth of an inch, converted to units.
	 */
	private JetUnitNumber fontSize = new JetUnitNumber(this, FONT_SIZE, Unit.convertInchToUnit(0.125));
	private JetBoolean bold = new JetBoolean(this, BOLD);
	private JetBoolean italic = new JetBoolean(this, ITALIC);
	private JetBoolean underline = new JetBoolean(this, UNDERLINE);
	private JetColor fontColor = new JetColor(this, FOREGROUND);
	private JetColor bgColor = new JetColor(this, BACKGROUND, null, true);
	
	/**
	 * The image and shadow properties are created in the no-argument constructor, which runs after
	 * the field initializers above.
	 */
	private JetImgProperty imageUrl;
	private JetImgProperty shadowImageUrl;
	private JetUnitNumber imageWidth;
	private JetUnitNumber imageHeight;
	private JetUnitNumber shadowWidth;
	private JetUnitNumber shadowHeight;
	private JetBoolean imageConstrainProportion;
	
	/**
	 * Filled by the full constructor, or lazily by getConditionExpression from the referenced
	 * object's data set when universe is null.
	 */
	private JetUUniverse universe;
	private String dataSourceName;
	private String queryName;
	
	public boolean canBeBrowse(){
		return false;
	}
	
	public String getInstancePrefix() {
		return "ConditionalFormat";
	}
	
	public JetRptConditionalFormat(IExpression iExpression, int imgWidth, int imgHeight, int shadWidth, int shadHeight, String imgFile, String shadFile, boolean proportion, int top, int bottom, int left, int right,  String fontFace, int fontSizeVal, boolean bold, boolean italic, boolean underline, Color foreground, Color background, JetUUniverse universe, String dsName, String queryName) throws ConditionException {
		// this() runs first so that every property object exists before the setters below write
		// into it.
		this();
		
		this.universe = universe;
		this.dataSourceName = dsName;
		this.queryName = queryName;
		
		// Adds the condition child and marks the format as changed.
		this.setIExpression(iExpression);
		
		imageWidth.setUnitValue(imgWidth);
		imageHeight.setUnitValue(imgHeight);
		shadowWidth.setUnitValue(shadWidth);
		shadowHeight.setUnitValue(shadHeight);
		imageUrl.setUnitValue(imgFile);
		shadowImageUrl.setUnitValue(shadFile);
		setImageConstrainProportion(proportion);
		
		setTopBorder(top);
		setBottomBorder(bottom);
		setLeftBorder(left);
		setRightBorder(right);
		
		setFontFace(fontFace);
		setFontSize(fontSizeVal);
		setBold(bold);
		setItalic(italic);
		setUnderline(underline);
		setFontColor(foreground);
		setBgColor(background);
	}
	
	/**
	 * No condition child is added here. getIExpression reads child 0, so a child must exist before
	 * it is called.
	 */
	public JetRptConditionalFormat(){
		
		//build sub properties
				
		topBorder.set(new Integer(0));
		bottomBorder.set(new Integer(0));
		leftBorder.set(new Integer(0));
		rightBorder.set(new Integer(0));
		
		imageUrl = new JetImgProperty(this, IMAGE);
		shadowImageUrl = new JetImgProperty(this, SHADOW);
		imageWidth = new JetUnitNumber(this, IMG_WIDTH, 720);
		imageHeight = new JetUnitNumber(this, IMG_HEIGHT, 1200);
		shadowWidth= new JetUnitNumber(this, SDW_WIDTH, 1320);
		shadowHeight = new JetUnitNumber(this, SDW_HEIGHT, 1200);
		imageConstrainProportion = new JetBoolean(this, IMG_PROPORTION, true);
	}
	
	//the indecial map is built once and shared by all instances
	private static volatile HashMap cachedIndecialMap = null;
	/**
	 * Uses double-checked locking on the volatile static field, so the map is built once and then
	 * shared by all instances.
	 */
	public HashMap getIndecialMap(){
		if(cachedIndecialMap == null){
			synchronized (getClass()) {
				if(cachedIndecialMap == null){
					HashMap map = new HashMap();
					
					HashMap baseMap = super.getIndecialMap();
					map.putAll(baseMap);
	
					// New names are numbered on from the parent map's size in the order of the
					// puts below. For example, with 10 parent entries UNDERLINE gets 10 and SHADOW
					// gets 26. Reordering the puts renumbers the properties.
					int i=baseMap.size();
					map.put(UNDERLINE, Integer.valueOf(i++));
					map.put(RIGHT_LINE, Integer.valueOf(i++));
					map.put(BOTTOM_LINE, Integer.valueOf(i++));
					map.put(ITALIC, Integer.valueOf(i++));
					map.put(BACKGROUND, Integer.valueOf(i++));
					map.put(BOLD, Integer.valueOf(i++));
					map.put(LEFT_LINE, Integer.valueOf(i++));
					map.put(FOREGROUND, Integer.valueOf(i++));
					map.put(TOP_LINE, Integer.valueOf(i++));
					map.put(FONT_FACE, Integer.valueOf(i++));
					map.put(FONT_SIZE, Integer.valueOf(i++));
					map.put(IMG_WIDTH, Integer.valueOf(i++));
					map.put(IMG_HEIGHT, Integer.valueOf(i++));
					map.put(SDW_WIDTH, Integer.valueOf(i++));
					map.put(SDW_HEIGHT, Integer.valueOf(i++));
					map.put(IMAGE, Integer.valueOf(i++));
					map.put(SHADOW, Integer.valueOf(i++));
					cachedIndecialMap = map;
				}
			}
		}
		return cachedIndecialMap;
	}
	
	/**
	 * convert the expression in to a 'segment if'
	 * 
	 * @param obj
	 * @return the condition as formula expression, or "" on error
	 */
	public String getConditionExpression(ConditionalFormatable obj){
		
		// The parent must be a JetRptConditionalFormatList with at least one referenced object.
		// Its first object supplies the data set, while obj supplies the report.
		ConditionalFormatable refObj = (ConditionalFormatable)((JetRptConditionalFormatList)this.getParent()).getRefObjects().get(0);
		
		// The context is copied only while universe is unset, so a later data set change is not
		// picked up.
		if(universe == null){
			universe = refObj.getDataSet().getCurrentUniverse();
			dataSourceName = refObj.getDataSet().getDataSourceName();
			queryName = refObj.getDataSet().getQueryName();
		}
		try{
			IExpression iExpr = this.getIExpressionCached();

			// For data resource type 2, and objects other than JetRptCTAggField or
			// JetRptCTHdDBField, the expression is rewritten with qualified names based on the
			// data set's BL name.
			if(!(refObj instanceof JetRptCTAggField) && !(refObj instanceof JetRptCTHdDBField) && refObj.getDataSet().getDataResourceType() == 2){
				iExpr = ExpressionToolKit.newExpWithQualifyNameExp(universe, obj.getRptReport(),
						dataSourceName, queryName, 1, refObj.getDataSet().getBlName(), iExpr, false);
			}
			
			String cond = IExpressionToFormulaTool.Expression2String(iExpr, universe, dataSourceName, queryName, obj);
			JRLog.trace(6, "[ConditionalFormatting] IExpression : "+iExpr);
			JRLog.trace(6, "[ConditionalFormatting] IExpression To Formula Expression : "+cond);
			return cond;
		}
		catch (ConditionException e) {
			e.printStackTrace();
		}
		
		return "";
		
	}
	
	/**
	 * A setter
	 * @param iExpression
	 */
	public synchronized void setIExpression(IExpression iExpression) throws ConditionException{
		// The conversion runs before the old child is removed, so a ConditionException leaves the
		// existing condition in place.
		JetFilterExpression expr =  new CvIExpression().cvIExpresstion(iExpression);
		// Only child 0 is replaced, which keeps the condition as the single child.
		if(this.getChildren().size() > 0){
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)this.getChildren().get(0));
		}
		ObjectLogicFactory.getBasicComponentLogic().add(this, expr);
		// The cache holds the caller's expression, so later reads skip the conversion back.
		cachedExpression = iExpression;
		this.markConditionChanged(true);
	}
	
	/**
	 * A getter
	 * @return the condition expression
	 * @throws ConditionException
	 */
	public synchronized IExpression getIExpression(boolean forceChange)throws ConditionException{		
		// With forceChange true the stored child is converted again on every call, and the cache
		// is not updated.
		if(forceChange){
			JetFilterExpression expr = (JetFilterExpression)(this.getChildren().get(0));
			return new CvJetExpression().cvExpression(expr);
		}
		else{
			if(cachedExpression == null){
				JetFilterExpression expr = (JetFilterExpression)(this.getChildren().get(0));
				cachedExpression = new CvJetExpression().cvExpression(expr);
			}
			return cachedExpression;
		}
	}
	
	private IExpression getIExpressionCached()throws ConditionException{
		return getIExpression(false);
	}
	
	//font properties
	public void setFontFace(String value){
		this.markConditionChanged(true);
		fontFace.set(value);
	}
	
	public String getFontFace(){
		return fontFace.get();
	}
	
	/**
	 * The double is truncated by the cast, so 12.9 becomes 12.
	 */
	public void setFontSize(double unit){
		this.markConditionChanged(true);
		fontSize.setUnitValue((int)unit);
	}
	
	public int getFontSize(){
		return fontSize.getUnit();
	}
	
	public void setBold(boolean value){
		this.markConditionChanged(true);
		bold.set(value);
	}
	
	public boolean isBold(){
		return bold.get();
	}
	
	public void setItalic(boolean value){
		this.markConditionChanged(true);
		italic.set(value);
	}
	
	public boolean isItalic(){
		return italic.get();
	}
	
	public void setUnderline(boolean value){
		this.markConditionChanged(true);
		underline.set(value);
	}
	
	public boolean isUnderline(){
		return underline.get();
	}
	
	public void setFontColor(Color value){
		this.markConditionChanged(true);
		fontColor.set(value);
	}
	
	public Color getFontColor(){
		return fontColor.get();
	}
	
	public void setBgColor(Color value){
		this.markConditionChanged(true);
		bgColor.set(value);
	}
	
	public Color getBgColor(){
		return bgColor.get();
	}
	
	//borders
	public void setTopBorder(int value){
		this.markConditionChanged(true);
		topBorder.setValue(new Integer(value));
	}
	
	public int getTopBorder(){
		return ((Integer)topBorder.get()).intValue();
	}
	
	public void setBottomBorder(int value){
		this.markConditionChanged(true);
		bottomBorder.setValue(new Integer(value));
	}
	
	public int getBottomBorder(){
		return ((Integer)bottomBorder.get()).intValue();
	}
	
	public void setLeftBorder(int value){
		this.markConditionChanged(true);
		leftBorder.setValue(new Integer(value));
	}
	
	public int getLeftBorder(){
		return ((Integer)leftBorder.get()).intValue();
	}

	public void setRightBorder(int value){
		this.markConditionChanged(true);
		rightBorder.setValue(new Integer(value));
	}
	
	public int getRightBorder(){
		return ((Integer)rightBorder.get()).intValue();
	}

	/**
	 * Every call in this class passes true, and nothing here resets the flag.
	 */
	private void markConditionChanged(boolean changed){
		this.conditionChanged = changed;
	}
	
	public boolean isConditionChanged(){
		return conditionChanged;
	}
	
	public void setImageWidth(int w){
		markConditionChanged(true);
		imageWidth.setUnitValue(w);
	}
	
	public int getImageWidth(){
		return imageWidth.getUnit();
	}
	
	public void setImageHeight(int h){
		markConditionChanged(true);
		imageHeight.setUnitValue(h);
	}
	
	public int getImageHeight(){
		return imageHeight.getUnit();
	}
	
	public void setShadowWidth(int w){
		markConditionChanged(true);
		shadowWidth.setUnitValue(w);
	}
	
	public int getShadowWidth(){
		return shadowWidth.getUnit();
	}
	
	public void setShadowHeight(int h){
		markConditionChanged(true);
		shadowHeight.setUnitValue(h);
	}

	public int getShadowHeight(){
		return shadowHeight.getUnit();
	}
	
	public void setImageUrl(String str){
		markConditionChanged(true);
		imageUrl.setUnitValue(str);
	}
	
	public String getImageUrl(){
		return imageUrl.get();
	}
	
	public void setShadowImageUrl(String str){
		markConditionChanged(true);
		shadowImageUrl.setUnitValue(str);
	}
	
	public String getShadowImageUrl(){
		return shadowImageUrl.get();
	}
	
	public boolean isImageConstrainProportion(){
		return imageConstrainProportion.booleanValue();
	}
	
	/**
	 * Unlike the other setters, this one does not mark conditionChanged.
	 */
	public void setImageConstrainProportion(boolean value){
		imageConstrainProportion.set(value);
	}
	
}
