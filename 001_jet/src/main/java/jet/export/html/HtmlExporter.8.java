package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.ImageTool;
import jet.util.ImageLoader;
import jet.util.MessageDigestMaker;

public class HtmlExporter extends AbstractExporter{

	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	protected List _rstFileList = new ArrayList();
	/*
	 * 样式表：样式 id 与样式内容的对应
	 */
	protected Map _idToStyleTable = new HashMap();

	/*
	 * 图片池：图片键值与生成的图片文件名的对应，避免重复生成图片文件
	 */
	protected Map _imgPool = new HashMap();

	protected HtmlParameter _params;
	
	/*
	 * 分辨率
	 */
	protected int _resolution = -1;
	
	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _currentProcessPageCount = 0;
	protected int _pageNum = 0;
	protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();

	private int borderJointIndex = 0;
	
	protected CommEnumeration _ce;
	HtmlDrillPageExporter drillPageExporter = null;
	ImageEngine imageEngine;
	private Hashtable canBeDrillDown = new Hashtable();

	private String convertUnitToPixel = "t0";

	class DrillDownPage{
		DSPage page;
		String name;
		int index;
		String anchorName;
		
		DrillDownPage(DSPage p, String n, int i, String an){
			page = p;
			name = n;
			index = i;
			anchorName = an;
		}
	}
	
	/**
	 * Returns true only after it has written an opening <a>, and the caller must close it. It also
	 * queues the detail page in _drillDownPagesOfCurrentPage.
	 */
	private boolean exportMapArea(DSField field) throws JRStopEngineException, IOException {
		DSSection section = field.getSection();

		if (_params.isIncludeDrillDownFile() && CCUtil.getBooleanPropertyByName(field, "GotoDetail")
			&& section !=null ) {			
			DrillDownPage detailPage = null;
			// A _pageNum of -1 disables drill-down links.
			if ((section.getObjectType() == 515 || section.getObjectType() == 518)
				&& canBeDrillDown(field) && _pageNum != -1) {
				// The group value is cached per sub index, page, record and template, so
				// getFullGroupValue runs once for each such combination.
				String key = section.getDataStream().getSubIndex() + "_" + _pageNum + "_"
					+ section.getRecordIndex() + "_" + section.getTemplateIndex();
				String gName = null;
				if (drawObjectShadow.get(key) == null) {
					gName = getFullGroupValue(section,
						getClass(0));
					drawObjectShadow.put(key, gName);
				} else {
					gName = drawObjectShadow.get(key).toString();
				}
				String filename = HtmlUtil.escapeFileName(gName);
				
				DSPage detailpage = _commu.getDrillDownPage(section.getDataStream().getSubIndex(),
					_currentProcessPageCount,
					section.getRecordIndex(), section.getTemplateIndex(),
					((Integer) section.getTemplate()
						.getPropertyByName("BranchIdx").getObject()).intValue(),
					section);
				detailPage = new DrillDownPage(detailpage, getBytes(filename), _pageNum, filename);
				
				write("<a name=\"" + detailPage.anchorName + "\">&nbsp</a>");
				write("<a href=\"" + getDrillDetailUrl(detailPage) + "\" ");

				exportMapAreaLabel(field);
				// The link opens a new window only when just the HTML body is exported.
				if (_params.isOnlyExportHtmlBody())
					write(" target=\"_blank\"");
				write(">");
				_drillDownPagesOfCurrentPage.add(detailPage);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * A non-empty URI is prefixed to the detail page name. Otherwise the link is relative.
	 */
	protected String getDrillDetailUrl(DrillDownPage dp){
		String uri = _params.getURI();
		if(uri!=null && uri.length() !=0)
			return uri+ dp.name;
		return dp.name;			
	}
	
	protected boolean createUserLink(
		JRVisiableResult result) throws JRStopEngineException, IOException {

		// Hyperlinks default to enabled when the property is absent.
		boolean bEnabelrderhref = true; //EnableHyperlinkOnHTML.
		if (result.getPropertyByName("EnableHyperlinkOnHTML") != null) {
			bEnabelrderhref = (Boolean) result.getPropertyByName("EnableHyperlinkOnHTML")
				.getObject();
		}
		
		boolean isAddHref = false;
		if(bEnabelrderhref){
			int linkCommIndex = -1;
			
			//1 判断内部链接 
			if(_ce!=null)
				linkCommIndex = getBounds(_ce.getCurrentCommunicator(), result);
			// An internal link to another report page wins over any external link. The external
			// link is tried only when getLinkComm() is -1.
			if (linkCommIndex != -1) {
				if (!_params.IsExportToMultiFiles()) { // 单一文件：锚点
					write("<a href=\"#" + getAnchorNameOfPage(linkCommIndex) + "\"");
				} else { // 多个文档：相对链接
					write("<a href=\"" + getBorderWidth(linkCommIndex) + "\"");						
				}
				isAddHref = true;
			} else {
				if(result.getLinkComm()==-1){
					
					//2 判断外部链接： 静态链接/网页链接 			
					String url = _ce ==null? null : _ce.getCurrentCommunicator().getLinkedInfo(result.getLinkCondition());				
					if (url != null) {
						try{
							url = HtmlUtil.I(url);				
						}catch(UnsupportedEncodingException e1){
							if (listeners != null) {
								for (int i = 0; i < listeners.length; i++) {
									listeners[i].noteError(Thread.currentThread(),
										e1, 1, "");
								}
							}
						}
						// Double quotes are turned into &quot; so the URL cannot end the href
						// attribute early.
						url = url.replace("\"", "&quot;");
						write("<a href=\"" + url + "\" "
							+ "target=\""
							+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(
								result, "LinkURLTargetFrame")] + "\"");						
						isAddHref = true;
					}	
				}
			}
			
			if(isAddHref){
				exportMapAreaLabel(result);
				write(">");				
			}			
		}

		// True means an <a> is open and the caller must write </a>.
		return isAddHref;
	}
	
	/**
	 * 输出链接的 hreflang、title、accesskey、tabindex 等属性
	 */
	private void exportMapAreaLabel(JRVisiableResult result) throws IOException {
		write(exportNewTableCell(result));		
	}
	
	/**
	 * 拼接链接的 HTML 属性
	 */
	private String exportNewTableCell(JRVisiableResult result){
		StringBuffer sb = new StringBuffer(100);	
		
		sb.append(getHtmlAttribute(result, "HrefLang"));
		// Fields, areas and pictures keep these attributes under the External* property names.
		// Other results use the plain names.
		if((result instanceof DSField) || (result instanceof DSArea) || (result instanceof DSPicture)){
			sb.append(getHtmlAttribute(result, "ExternalTitle"));
			sb.append(getHtmlAttribute(result, "ExternalAccessKey"));
			sb.append(getHtmlAttribute(result, "ExternalTabIndex"));
		} else {
			sb.append(getHtmlAttribute(result, "Title"));
			sb.append(getHtmlAttribute(result, "Accesskey"));
			sb.append(getHtmlAttribute(result, "TabIndex"));
		}
		
		return sb.toString();
	}

	/**
	 * 对 HTML 属性值中的特殊字符进行转义
	 */
	private static String escapeAttributeValue(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	///
	/// 按缩放模式计算图片缩放后的尺寸；maxScalingRatio 不大于 0 时不限制缩放比例
	///
	public Dimension getScalingSize(int actualWidth, int actualHeight,int drawWidth, int drawHeight,
		int scalingMode, float maxScalingRatio) {
		// A zero actual side returns the input unchanged. This also keeps the actualWidth /
		// actualHeight division in mode 1 from running with a zero divisor.
		if (actualWidth == 0 || actualHeight == 0) {
			return new Dimension(actualWidth, actualHeight);
		}

		if (scalingMode == 5) {
			return new Dimension(drawWidth, drawHeight);
		}

		if (scalingMode == 4) {
			return new Dimension(actualWidth, actualHeight);
		}

		// Both sizes are in the same units, so the aspect test is unit free. Example: draw 200x100
		// gives wh = 2; actual 400x300 gives 1.33, so mode 1 becomes mode 2 (scale by width).
		float wh = (float) drawWidth / (float) drawHeight;

		// 保持原比例：按宽比或者高比缩放
		if (scalingMode == 1) {
			if (wh >= (float) actualWidth / actualHeight)
				scalingMode = 2;
			else
				scalingMode = 3;
		}

		int resultWidth, resultHeight;
		switch (scalingMode) {
		case 0:
			resultWidth = drawWidth;
			resultHeight = drawHeight;
			break;

		case 2: // 按宽度比例缩放
			{
				float ratio = (float) actualWidth / (float) drawWidth; // 横向放大倍数
				// A cap of 0 or below means no limit. When the cap applies, the width is
				// recomputed from the capped ratio so both sides keep the same scale.
				if (maxScalingRatio > 0 && ratio > maxScalingRatio) {
					ratio = maxScalingRatio;
					actualWidth = (int) (drawWidth * ratio);
				}
				resultWidth = actualWidth;
				// drawWidth / wh equals drawHeight, so this is drawHeight * ratio. Example: draw
				// 200x100 and actual 400x300 give ratio 2 and a result of 400x200. With
				// maxScalingRatio 1.5 the result is 300x150.
				resultHeight = (int) (drawWidth / wh * ratio);
			}
			break;

		case 3: // 按高度比例缩放
			{
				float ratio = (float) actualHeight / (float) drawHeight;
				if (maxScalingRatio > 0 && ratio > maxScalingRatio) {
					ratio = maxScalingRatio;
					actualHeight = (int) (drawHeight * ratio);
				}
				resultWidth = (int) (drawHeight * wh * ratio);
				resultHeight = actualHeight;
			}
			break;
		default:
			resultWidth = drawWidth;
			resultHeight = drawHeight;
			break;
		}

		return new Dimension(resultWidth, resultHeight);
	}

	///
	/// 按分辨率比例换算图片像素大小后，计算缩放后的尺寸
	///
	public Dimension getScaledSize(Dimension dimentions, int scalingMode,
		float maxRatio, int x, int y, float resolutionRatio) {
		// Changes the caller's Dimension in place. Compound assignment on an int field truncates.
		// Example: width 101 at ratio 1.5 becomes 151.
		if (resolutionRatio != 1.0f && resolutionRatio > 0) {
			dimentions.width *= resolutionRatio;
			dimentions.height *= resolutionRatio;
		}

		// The pixel density handed to the unit conversion scales from 96. Example: ratio 1.5 gives
		// 144.
		int resolution = (int) (96 * resolutionRatio);
		// The object size x,y goes in as the "actual" arguments and the image size, converted to
		// units, as the "draw" arguments. The ratios computed there are therefore object size over
		// image size.
		Dimension scaledSize = getScalingSize(x, y, Unit.convertPixelToUnit(
			(int) dimentions.width, resolution), Unit.convertPixelToUnit(
			(int) dimentions.height, resolution), scalingMode, maxRatio);
		return scaledSize;
	}
	
	/**
	 * 判断图片是否未旋转且能按原大小放入对象区域
	 */
	private boolean exportNewTableWith_2008horizontal(){
		Image image;
		int scalingMode = 0;
		float maxScalingRatio = 0;
		Dimension imageDrawSize = new Dimension();
		Dimension imageSize = new Dimension();
		double rotation = 0.0;

		if (drawFirstButton instanceof DSPicture) {
			{
				DSPicture picture = (DSPicture) drawFirstButton;
				image = CCUtil.getImagePropertyByName(picture, "PictureName");			
				if (null == image) return true;
				
				rotation = CCUtil.getIntPropertyByName(picture, "Rotation");
			}
			
			scalingMode = CCUtil.getIntPropertyByName(drawFirstButton,
				"ScalingMode");
			maxScalingRatio = CCUtil.getFloatPropertyByName(drawFirstButton,
				"MaxScalingRatio");
			int drawHeight = drawFirstButton.getHeight();
			int drawWidth = drawFirstButton.getWidth();

			float resolutionRatio = ImageTool.getResolutionRatio(_resolution);

			// 放大后的图片大小
			imageDrawSize = getScaledSize(new Dimension(image.getWidth(null),
				image.getHeight(null)), scalingMode,
				maxScalingRatio, drawWidth, drawHeight, resolutionRatio);

			// An unrotated picture is clipped to its object box. The final test then passes only
			// when the scaled image is no larger than the box.
			int width = (rotation == 0.0) ? ((imageDrawSize.width > drawWidth) ? drawWidth
					: imageDrawSize.width)
					: drawWidth;
			int height = (rotation == 0.0) ? ((imageDrawSize.height > drawHeight) ? drawHeight
					: imageDrawSize.height)
					: drawHeight;
			
			imageSize = new Dimension(width, height);
		} else if (drawFirstButton instanceof DSField) {
			image = drawPageNavigator.getImage();
			if (null == image) return true;
			imageSize = new Dimension(drawPageNavigator.getWidth(), drawPageNavigator.getHeight());
			if (drawPageNavigator instanceof RenderImage){
				imageDrawSize = ((RenderImage)drawPageNavigator).getdrawSize();
				rotation = ((RenderImage)drawPageNavigator).getRotation();
			}
			else if (drawPageNavigator instanceof RenderImageButton){
				imageDrawSize = ((RenderImageButton)drawPageNavigator).getdrawSize();
			}		
			else if (drawPageNavigator instanceof RenderRank){
				imageDrawSize = new Dimension(
					Unit.convertPixelToUnit(image.getWidth(null)),
					Unit.convertPixelToUnit(image.getHeight(null)));
				rotation = ((RenderRank)drawPageNavigator).getRotation();
			}
			
		}
		
		return imageDrawSize.width <= imageSize.width
			&& imageDrawSize.height <= imageSize.height && rotation == 0.0;
	}

	// utility
	public int getImageType(
		JRVisiableResult toolbar, boolean isDrawNavigator) {
		
		// Side effect: these fields are read later by exportNewTableWith_2008horizontal.
		this.drawFirstButton = toolbar;
		drawFirstButton.getTemplate();
		Image image = null;

		// Any result other than a picture, map or field gets -1.
		if (!(toolbar instanceof DSPicture)
			&& !(toolbar instanceof DSMap)
			&& !(toolbar instanceof DSField))
			return -1;

		if (drawFirstButton instanceof DSPicture) {
			image = CCUtil.getImagePropertyByName((DSPicture) drawFirstButton,
				"PictureName");
		} else if(drawFirstButton instanceof DSField){		
			drawPageNavigator = ((DSField)drawFirstButton).getRender(null);
			image = drawPageNavigator.getImage();
		}
		
		int imageType = -1;
		
		// Navigator drawing forces type 3 when the image does not fit unscaled and unrotated.
		// Otherwise the image's own type is kept.
		if(isDrawNavigator && !exportNewTableWith_2008horizontal()){
			imageType = 3; // 图片需缩放或旋转时使用类型 3
		} else {
			if (drawFirstButton instanceof DSPicture) {
				imageType = ImageLoader.getImageType(image);
			} else if (toolbar instanceof DSMap) {
				imageType = getOriginalImageType(drawFirstButton);
			} else if (drawFirstButton instanceof DSField) {
				imageType = getOriginalImageType(drawPageNavigator);
			}
		}

		return imageType;
	}
	
	public int getOriginalImageType(Object obj){
		int imageType = -1;
		
		if (obj instanceof RenderImage) {
			imageType = ((RenderImage) obj).getImageType();
		} else if (obj instanceof RenderImageButton) {
			imageType = ((RenderImageButton) obj).getImageType();
		} else if(obj instanceof RenderRank){
			imageType = ((RenderRank) obj).getImageType();
		} else if(obj instanceof DSPicture){
			imageType = ImageLoader.getImageType(CCUtil.getImagePropertyByName(
				(DSPicture)obj, "PictureName"));
		} else if (obj instanceof DSMap) {
			imageType = ((DSMap) obj).getImageType();
		}
		
		return imageType;
	}
	
	private void exportPage(Render render, JRVisiableResult result, int prex, int prey) throws IOException, JRStopEngineException {
		ImageInfo imageinfo = imageEngine.getImage(true, true, render);
		
		Image image = imageinfo.getImage();
		// This returns before any link is opened, so an empty image leaves no unclosed <a>.
		if (image == null || image.getWidth(null) <= 0
			|| image.getHeight(null) <= 0)
			return;

		//linked objects
		boolean linked = false; 
		if (result instanceof DSField) 
			linked =exportFieldLink((DSField)result);		
		
		// 填充图片通用属性 style样式
		if (image == null) return;
		
		String imageClass = "";
		String htmlAttri = "";

		htmlAttri = buildResultAttributes(result);
		
		//alt属性
		if(render instanceof RenderRank){
			String alt = render.getAlt();
			if(alt!=null && !alt.equalsIgnoreCase(""))
				htmlAttri += " alt=\"" + escapeAttributeValue(alt) + "\"";
			
			String title = ((RenderRank)render).getImageRankTitle();
			if(title!=null && !title.equalsIgnoreCase(""))
				htmlAttri += " title=\"" + escapeAttributeValue(title) + "\"";
			
		} else
			htmlAttri += getHtmlAttribute(result, "Alt");
		
		// The long description is added only for Section 508 output.
		if(_params.isSect508Html()){
			htmlAttri += getHtmlAttribute(result,"LongDesc");
		}
		
		imageClass += nullToEmpty(CCUtil.getStringPropertyByName(result, "ExternalStyle"));
		// These render types are drawn in a div that clips at the render box, placed relative to
		// the parent minus its left/top border. The image is then offset inside that div.
		if ((render instanceof RenderImage) || 
			(render instanceof RenderImageButton) ||
			(render instanceof RenderRank) ){
			int left = prex + convertUnitToPixel(render.getX())
				- getLeftBorderWidth(render.getParent());
			int top = prey + convertUnitToPixel(render.getY())
				- getTopBorderWidth(render.getParent());

			int width = convertUnitToPixel(render.getWidth());
			int height = convertUnitToPixel(render.getHeight());
			write("\n");
			write("<div style=\"position:absolute;overflow:hidden;" + "top:"
				+ top + "px;" + "left:" + left + "px;" + "width:" + width
				+ "px;" + "height:" + height + "px;" + "z-index:"
				+ 2 + ";" + "\">");
			write("\n");
			fill(image,convertUnitToPixel(imageinfo.getX()),convertUnitToPixel(imageinfo.getY()),convertUnitToPixel(imageinfo.getWidth()), //图片大小
				convertUnitToPixel(imageinfo.getHeight()),
				imageinfo.getType(), null, imageClass, null,
				htmlAttri);
			write("\n</div>");
		}
		else
		{
			Rectangle bounds = render.getBounds();

			// In this branch the bounds and the image size are written as they are, without unit
			// conversion.
			fill(image,prex + (int) bounds.getX()
				- getLeftBorderWidth(render.getParent()),
				prey + (int) bounds.getY()
				- getTopBorderWidth(render.getParent()),
					imageinfo.getWidth(), imageinfo.getHeight(), imageinfo.getType(), null,
				imageClass, null, htmlAttri);
		}

		// Closes the <a> opened by exportFieldLink before the image.
		if(linked ){
			write("</a>");
		}
	}	
	
	private void exportRender(String exportHtml, String divClass, String divAttri, boolean linked, int prex, int prey) throws IOException{

	}
	
	/**
	 * Callers pass style text as instanceAttribute, which goes inside style="...". Extra HTML
	 * attributes go in buttonId_Title.
	 */
	private void fill(Image img, int x, int y, int width, int height,
		int imageType, String id, String instanceAttribute,
		String className_attribute, String buttonId_Title) throws IOException {
		if (img == null) return; //无图片

		String imgKey = null;
		try {
			// The key comes from the image content, so identical images share one file through
			// _imgPool. An explicit id skips hashing.
			imgKey = id == null ? ("" + Math.abs(imgKeyMaker.generate(img).intValue())) : id;
		} catch (Exception e1) {
			// If the key cannot be built, the error is logged and sent to the listeners, and no
			// <img> is written.
			if(JRLog.isTrace(2)) JRLog.error(2, 2400105, img);

			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e1,
						1, "");
				}
			}
			return;
		}
		// 如果图片池中没有相同图片，则写入文件
		if (!_imgPool.containsKey(imgKey)) {

			String imgFile = HtmlUtil.I(getFilenameHead(_currentProcessPageCount) + "_" + imgKey,
				img, imageType);

			// 文件生成正常
			if (imgFile != null) {
				_rstFileList.add(imgFile);
				_imgPool.put(imgKey, HtmlUtil.getFilename(imgFile));
			}
		}

		// 输出<img>
		// 位置尺寸
		write("<img border=\"0\" "+"style=\"position:absolute;top:"
			+ y + "px;left:" + x + "px;");

		if (instanceAttribute != null) // 实例化的属性
			write(instanceAttribute);

		if ((className_attribute != null) && _params.isWriteCSSInline()) // 自定义属性
			write(className_attribute);

		write("\" "); 
		
		write("width=\"" + width + "px\" height=\"" + height
			+ "px\" ");

		// url
		String imgURL = (String) _imgPool.get(imgKey);
		
		write(" src=\"");
		// Mail output refers to the image by content id instead of a file path.
		if(_params.isForHtmlMail())
			write("cid:" + imgURL + ".mail@mirevo.com\"");
		else{
			String uri = _params.getURI();
			if(uri!=null && uri.length() !=0)
				write(uri);
			
			write(imgURL + "\" ");
		}		

		if (buttonId_Title != null) { // 其他 HTML 属性
			write(buttonId_Title);
		}

		write(" />");
	}
	
	HashMap CYAN = new HashMap();

	/**
	 * Same as fill, but it wraps the <img> in a clipping div at the render position. The positions
	 * are computed before the null-image check.
	 */
	private void fillColor(Render render, ImageInfo imageinfo, String id,
		String instanceAttribute, String className_attribute,
		String buttonId_Title) throws IOException {

		Image img = imageinfo.getImage();
		int imgX = convertUnitToPixel(imageinfo.getX());
		int imgY = convertUnitToPixel(imageinfo.getY());
		int imgWidth = convertUnitToPixel(imageinfo.getWidth());
		int imgHeight = convertUnitToPixel(imageinfo.getHeight());
		int x = convertUnitToPixel(render.getX())
			- getLeftBorderWidth(render.getParent());
		int y = convertUnitToPixel(render.getY())
			- getTopBorderWidth(render.getParent());

		int width = convertUnitToPixel(render.getWidth());
		int height = convertUnitToPixel(render.getHeight());

		if (img == null) return;

		String imgKey = null;
		try {
			imgKey = id == null ? ("" + Math.abs(imgKeyMaker.generate(img).intValue())) : id;
		} catch (Exception e1) {
			if(JRLog.isTrace(2)) JRLog.error(2, 2400105, img);

			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e1,
						1, "");
				}
			}
			return;
		}

		if (!_imgPool.containsKey(imgKey)) {
			String imgFile = HtmlUtil.I(getFilenameHead(_currentProcessPageCount) + "_" + imgKey,
				img, imageinfo.getType());
			// 文件生成正常
			if (imgFile != null) {
				_rstFileList.add(imgFile);
				_imgPool.put(imgKey, HtmlUtil.getFilename(imgFile));
			}
		}
		write("\n");
		write("<div style=\"position:absolute;overflow:hidden;" + "top:"
			+ y + "px;" + "left:" + x + "px;" + "width:" + width
			+ "px;" + "height:" + height + "px;" + "z-index:" + 2 + ";"
			+ "\">");
		write("\n");

		// 输出<img>
		// 位置尺寸
		write("<img border=\"0\" "+"style=\"position:absolute;top:"
			+ (imgY) + "px;left:" + (imgX) + "px;");

		if (instanceAttribute != null) // 实例化的属性
			write(instanceAttribute);

		if ((className_attribute != null) && _params.isWriteCSSInline()) // 自定义属性
			write(className_attribute);

		write("\" ");

		write("width=\"" + imgWidth + "px\" height=\"" + imgHeight + "px\" ");

		// url
		String imgURL = (String) _imgPool.get(imgKey);

		write(" src=\""); 
		if(_params.isForHtmlMail())
			write("cid:" + imgURL + ".mail@mirevo.com\"");
		else{
			String uri = _params.getURI();
			if(uri!=null && uri.length() !=0)
				write(uri);
			
			write(imgURL + "\" ");
		}
		if (buttonId_Title != null) { // 其他 HTML 属性
			write(buttonId_Title);
		}

		write(" />");

		write("\n</div>");
	}
	
	/**
	 * Caches the content key per Image instance so that each image is hashed once. A null image
	 * returns null and is never stored.
	 */
	private String fillPattern(Image img) {
		Object id = CYAN.get(img);
		if (id != null)
			return "" + id.toString();

		if (img == null) return null;
		int imgKey = 0;
		imgKey = Math.abs(imgKeyMaker.generate(img).intValue());

		CYAN.put(img, new Integer(imgKey));
		return "" + imgKey;
	}


	/*
	 * 输出水平或垂直的表格边框线
	 */
	private void fillRect(String id, String style,
		String className_attribute, String instanceAttribute, ExpLine line) throws IOException {
		int lineX1 = line.getStartX();
		int lineY1 = line.getStartY();
		int lineX2 = line.getEndX();
		int lineY2 = line.getEndY();
		
		// Only horizontal or vertical lines are drawn. Diagonal lines, missing styles, widths of 0
		// or below and style "none" produce nothing.
		if (lineX1!=lineX2 && lineY1!=lineY2) 
			return;
		
		int lineWidth;
		ExpLineStyle lineStyle = line.getLineStyle();
		if (lineStyle == null || (lineWidth = lineStyle.getLineWidth()) <= 0
			|| lineStyle.getLineStyle().equalsIgnoreCase("none"))
			return;
		
		// 写样式控制信息
		StringBuffer constraints = new StringBuffer();
		// The CSS class for an id is emitted only once. Later lines with the same id reuse the
		// stored border constraints.
		if (!_idToStyleTable.containsKey(id)) {
			appendCss("\t." + id + "{");

			// 需要写入css文件
			if (className_attribute != null)
				appendCss(className_attribute);

			// 位置、颜色、线型
			if (lineX1 == lineX2) {// 左边框
				constraints.append(" border-left:");
			} else if (lineY1 == lineY2) {
				constraints.append(" border-top:");
			}

			constraints.append(getAnchor(lineStyle));
			getBorderProperties(constraints);

			// 需要写入css文件
			appendCss("}" + "\n");

			// 将样式表的约束保存下来
			_idToStyleTable.put(id, constraints.toString());
		} else
			constraints.append((String) _idToStyleTable.get(id));

		write("<div" + instanceAttribute + " class=\"" + id + "\" "+
			  "style=\"" +
			  "position:absolute;overflow:hidden;"
			+ "left:" + line.getStartX() + "px; " + "top:" + line.getStartY()
			+ "px;");
		if (style != null)
			write(style);

		// The border constraints reach the element only when CSS is written inline.
		if (_params.isWriteCSSInline())
			writeBuffer(constraints);

		// This expects the start point to be at or before the end point. Height is endY - startY
		// for a vertical line, and width is endX - startX for a horizontal one.
		if (lineX1 == lineX2) // 左边框
			write(" width:" + lineStyle.getLineWidth() + "px; height:"
				+ (line.getEndY() - line.getStartY()) + "px;\">");
		else if (lineY1 == lineY2) // 上边框
			write(" width:" + (line.getEndX() - line.getStartX())
				+ "px; height:" + lineStyle.getLineWidth() + "px;\">");
		
		closeDiv();
	}

	/**
	 * Closes the div that is still open.
	 */
	private void flush() throws IOException {
		closeDiv();
	}
	
	Map createUserLink = new HashMap();
	private JRVisiableResult drawFirstButton;

	Map drawObjectShadow = new HashMap();
	private Render drawPageNavigator;
	
	HashMap drawPageNumber = new HashMap();
}
