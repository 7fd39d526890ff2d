package jet.export.excel.v7x.xlsAffix;

import guitools.toolkit.Unit;
import java.awt.Image;
import java.util.Locale;

import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.xls.BFont;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.Xf;

/**
 * One cell of a pending record: the result object at a sheet column with the text it shows and
 * its colors (foreground, background, border as RGB, -1 for none). getField turns it into what
 * the sheet writer takes at a row: a cell record (BLabel for texts, BNumber for the numbers of a
 * database field) with its cell format, a cell and its hyperlink (Biff[2]), a picture to place
 * (PictureInfo, ImageLink), or the chart or map object itself, which the exporter places later.
 * makeXf, makeFormat and getDbValue add up the time spent on formats and values.
 */
public class Column
{
  public int index;
  public String value;
  public Object field;
  public int chartComNum;
  public long makeXf, makeFormat, getDbValue;

  // the special cell kind of a Cell (1 chart, 2 picture or image, 3 and 5 ready objects, -1 a
  // ready text); 0 for a result object with its text
  private int type;
  private int[] colors;
  private String encoding = "UTF-8";
  private Locale locale;
  private Communicator commu;
  private Communicator currentCommunicator;
  private boolean isList;
  private ImageEngine imageEngine;
  private boolean columned;
  private ExcelCache cache;
  private int[] sizes;
  private boolean noBorderColor;
  private Boolean textField;

  /** A special cell (chart, picture, ready text) of a communicator. */
  public Column(int index, int communicatorIndex, Object obj, String encoding, Locale locale, int type,
    ImageEngine imageEngine, boolean columned, ExcelCache cache)
  {
    this.index = index;
    this.chartComNum = communicatorIndex;
    this.field = obj;
    this.type = type;
    if (encoding != null && encoding.length() > 0)
      this.encoding = encoding;
    this.locale = locale;
    this.imageEngine = imageEngine;
    this.columned = columned;
    this.cache = cache;
    if (obj instanceof ReadyTextCell)
      value = ((ReadyTextCell)obj).text;
  }

  /** A result object with its text, in the result of commu. */
  public Column(int index, String value, int[] colors, Object field, Communicator commu,
    Communicator currentCommunicator, ImageEngine imageEngine, boolean columned, ExcelCache cache)
  {
    this(index, value, colors, field, commu, currentCommunicator, false, imageEngine, columned, cache);
  }

  /** A result object whose text is a list (its lines stay apart) when isList is set. */
  public Column(int index, String value, int[] colors, Object field, Communicator commu,
    Communicator currentCommunicator, boolean isList, ImageEngine imageEngine, boolean columned, ExcelCache cache)
  {
    this.index = index;
    this.value = value;
    this.colors = colors;
    this.field = field;
    this.commu = commu;
    this.currentCommunicator = currentCommunicator;
    this.isList = isList;
    this.imageEngine = imageEngine;
    this.columned = columned;
    this.cache = cache;
  }

  /** A field shown as an image, with its own size (width, height in units). */
  public Column(int index, String value, int[] colors, Object field, Communicator commu,
    Communicator currentCommunicator, ImageEngine imageEngine, boolean columned, ExcelCache cache, int[] sizes)
  {
    this(index, value, colors, field, commu, currentCommunicator, false, imageEngine, columned, cache);
    this.sizes = sizes;
  }

  /** A result object with its text, written with the given encoding and locale. */
  public Column(int index, String value, int[] colors, Object field, String encoding, Locale locale,
    ImageEngine imageEngine, boolean columned, ExcelCache cache)
  {
    this(index, value, colors, field, (Communicator)null, (Communicator)null, false, imageEngine, columned, cache);
    if (encoding != null && encoding.length() > 0)
      this.encoding = encoding;
    this.locale = locale;
  }

  public void setNoBorderColor(boolean b)
  {
    noBorderColor = b;
  }

  public void setIsTextField(boolean b)
  {
    textField = Boolean.valueOf(b);
  }

  private boolean isTextField()
  {
    if (textField != null)
      return textField.booleanValue();
    if (field instanceof DSField)
      return cache == null || cache.isTextField((DSField)field);
    return true;
  }

  /** What the sheet writer takes for this cell at row (see the class comment), or null. */
  public Object getField(int row, GlobalWorksheet sheet)
  {
    if (type == 1)
      return field;
    if (type == 2 || type == 3)
    {
      if (field instanceof DSPicture)
        return new PictureInfo((DSPicture)field);
      if (field instanceof DSMap || field instanceof DSGMap)
        return field;
      return makeImage(row, sheet);
    }
    if (type == 5 || type == -1)
      return makeReadyText(row, sheet);
    if (field instanceof DSPicture)
      return new PictureInfo((DSPicture)field);
    if (field instanceof DSField && !isTextField())
      return makeImage(row, sheet);

    JRObjectResult result = field instanceof JRObjectResult ? (JRObjectResult)field : null;
    long time = System.currentTimeMillis();
    int xf = getXfIndex(result, sheet);
    makeXf += System.currentTimeMillis() - time;

    Blank cell = null;
    if (field instanceof DSDBField)
    {
      time = System.currentTimeMillis();
      DbValue v = ((DSDBField)field).getValue();
      Object o = v == null || v.isNull() ? null : v.getObject();
      getDbValue += System.currentTimeMillis() - time;
      if (o instanceof Number && !(value != null && value.trim().length() == 0))
        cell = new BNumber(row, index, xf, ((Number)o).doubleValue());
    }
    if (cell == null)
    {
      String text = value;
      if (text == null)
        text = result == null || field instanceof DSPicture ? "" : String.valueOf(field);
      if (text == null)
        text = "";
      cell = new BLabel(row, index, xf, text, encoding);
    }
    HLink link = makeLink(row);
    if (link != null)
      return new Biff[] {cell, link};
    return cell;
  }

  /**
   * The hyperlink of the object: the address its link condition gives in its result (type 3),
   * null when it has none or links to another result.
   */
  private HLink makeLink(int row)
  {
    if (!(field instanceof JRVisiableResult))
      return null;
    JRVisiableResult r = (JRVisiableResult)field;
    Communicator comm = currentCommunicator != null ? currentCommunicator : commu;
    if (comm == null)
      return null;
    String link = null;
    if (r.getLinkComm() == -1)
      link = comm.getLinkedInfo(r.getLinkCondition());
    if (link == null || link.trim().length() == 0)
      return null;
    return new HLink(row, row, (short)index, (short)index, link.trim(), 3);
  }

  // a ready text (a title of a chart, a crosstab): a label with the text's own font and colors
  private Object makeReadyText(int row, GlobalWorksheet sheet)
  {
    if (!(field instanceof ReadyTextCell))
      return null;
    ReadyTextCell t = (ReadyTextCell)field;
    Xf xf = new Xf();
    BFont font = new BFont();
    if (t.font != null)
    {
      font.setFontName(t.font.getFamily());
      font.setFontHeight((short)(t.font.getSize() * 20));
      font.setBoldStyle(t.font.isBold());
      font.setItalic(t.font.isItalic());
    }
    if (t.underLine)
      font.setUnderline((byte)1);
    if (t.foreColor != null)
      font.setColor((short)sheet.getColorIndex(t.foreColor.getRGB()));
    xf.setAtrFnt(true);
    xf.setFontIndex((short)sheet.getFontIndex(font));
    if (t.backColor != null)
    {
      xf.setFls(1);
      xf.setIcvFore(sheet.getColorIndex(t.backColor.getRGB()));
    }
    setAlignment(xf, t.horizontal);
    return new BLabel(row, index, sheet.getXfIndex(xf), t.text == null ? "" : t.text, encoding);
  }

  // an object shown as an image (a field with a render, a UDO): the image at its own size
  private Object makeImage(int row, GlobalWorksheet sheet)
  {
    if (imageEngine == null)
      return null;
    ImageInfo info = imageEngine.getImage(sizes == null, true, field);
    Image img = info == null ? null : info.getImage();
    if (img == null)
      return null;
    int w = sizes != null ? sizes[0] : info.getWidth();
    int h = sizes != null ? sizes[1] : info.getHeight();
    HLink link = makeLink(row);
    ImageLink il = new ImageLink(img, w, h, link);
    if (colors != null && colors.length > 1 && colors[1] != -1)
    {
      Xf xf = new Xf();
      xf.setFls(1);
      xf.setIcvFore(sheet.getColorIndex(colors[1]));
      il.xfIndex = sheet.getXfIndex(xf);
    }
    return il;
  }

  // the cell format of a result object: its font, colors, border and alignment
  private int getXfIndex(JRObjectResult result, GlobalWorksheet sheet)
  {
    Xf xf = new Xf();
    BFont font = new BFont();
    if (result != null)
    {
      String face = CCUtil.getStringPropertyByName(result, "FontFace");
      boolean bold = CCUtil.getBooleanPropertyByName(result, "Bold");
      boolean italic = CCUtil.getBooleanPropertyByName(result, "Italic");
      if (face != null && face.length() > 0)
      {
        ExcelFontInfo fi = cache != null ? cache.getExcelFontInfo(face, bold, italic)
          : new ExcelFontInfo(face, bold, italic);
        font.setFontName(fi.getFontFamily());
        bold = fi.isBold();
        italic = fi.isItalic();
      }
      font.setBoldStyle(bold);
      font.setItalic(italic);
      int size = CCUtil.getIntPropertyByName(result, "FontSize");
      if (size > 0)
        font.setFontHeight((short)(int)(Unit.convertUnitToInch(size) * 1440D));
      if (CCUtil.getBooleanPropertyByName(result, "Underline"))
        font.setUnderline((byte)1);
      font.setStrickout(CCUtil.getBooleanPropertyByName(result, "StrikeOut"));
      setAlignment(xf, CCUtil.getIntPropertyByName(result, "HorizontalAlignment"));
    }
    if (colors != null)
    {
      if (colors.length > 0 && colors[0] != -1)
        font.setColor((short)sheet.getColorIndex(colors[0]));
      if (colors.length > 1 && colors[1] != -1)
      {
        xf.setFls(1);
        xf.setIcvFore(sheet.getColorIndex(colors[1]));
      }
      if (colors.length > 2 && colors[2] != -1 && !noBorderColor)
      {
        int c = sheet.getColorIndex(colors[2]);
        xf.setBorderLeft((short)1);
        xf.setBorderRight((short)1);
        xf.setBorderTop((short)1);
        xf.setBorderBottom((short)1);
        xf.setIcvLeft(c);
        xf.setIcvRight(c);
        xf.setIcvTop(c);
        xf.setIcvBottom(c);
      }
    }
    xf.setAtrFnt(true);
    xf.setFontIndex((short)sheet.getFontIndex(font));
    if (isList || (value != null && value.indexOf('\n') >= 0))
      xf.setWrap(true);
    return sheet.getXfIndex(xf);
  }

  // the report's horizontal alignment (0 left, 1 center, 2 right) as Excel's (1, 2, 3)
  private static void setAlignment(Xf xf, int align)
  {
    if (align >= 0 && align <= 2)
    {
      xf.setAlignment(align + 1);
      xf.setAtrAlc(true);
    }
  }
}
