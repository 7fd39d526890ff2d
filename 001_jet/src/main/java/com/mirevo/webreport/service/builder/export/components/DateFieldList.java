/*
 * Renders a date parameter as an editable input with a drop-down list of preset choices plus a
 * calendar icon, filled into an HTML template. The option texts and values come from a
 * RenderDateInputDropdown, so the field's render must be of that type or the cast fails and the
 * error is wrapped in a WRException. Each option is marked selected when its value is among the
 * field's selected values, and the input text shows the matching option's label. Formatting
 * follows DateField: the value's SQL type picks a locale default pattern for submission.
 * beforeRender and afterRender bracket the work, with afterRender in a finally block.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;
import com.mirevo.webreport.service.builder.export.beans.SelectOptionBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDateInputDropdown;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.server.util.ServerUtil;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

public class DateFieldList extends TextField
{
  public DateFieldList(JRObjectResult jRObjectResult, RuntimeInfo ctx){
    super(jRObjectResult, ctx);
  }

  public void render(RenderBuffer out)
    throws WRException
  {
    super.beforeRender();
    try {
      initialize(ExportHelper.getTemplatePath(DateFieldList.class.getName()));
      DSParameterField dsparam = (DSParameterField)this.dsObj;

      Render render = dsparam.getRender();
      int x = unit2pixel(render.getX());
      int y = unit2pixel(render.getY());
      String instName = dsparam.getTemplate().getInstName();
      List texts = ((RenderDateInputDropdown)render).getTexts();
      List values = ((RenderDateInputDropdown)render).getValues();
      int w = unit2pixel(render.getWidth());
      int h = unit2pixel(render.getHeight());
      String country = this.ctx.getCountry().toString();
      String language = this.ctx.getLanguage().toString();
      String format = dsparam.getTemplate().getPropertyByName("Format").toString();
      setProperty("sqlType", dsparam.getValue().getSqlType() + "");
      // The input leaves 20 pixels of the control width free. With w=140, the input is 120 wide,
      // the drop arrow sits at x=104, y=1, and the 115-pixel-tall list box opens directly below
      // the control at y=h with the same width as the input.
      int inputWidth = w - 20;

      setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
      setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, inputWidth, this.geom.getH()));
      setProperty("iconDRect", ExportHelper.wrapRectangle(inputWidth - 16, 1, 16, 16));
      setProperty("boxRect", ExportHelper.wrapRectangle(0, h, inputWidth, 115));
      // The calendar icon is positioned from this.geom, not from the render width used for the
      // other rectangles.
      setProperty("iconRect", ExportHelper.wrapRectangle(this.geom.getW() - 16, 0, 16, 16));
      setProperty("country", country);
      setProperty("language", language);
      setProperty("dropdownarrow", this.ctx.getDhtmlImgPath() + "dropdownlist_arrow.gif");
      setProperty("dropdownHovArrow", this.ctx.getDhtmlImgPath() + "dropdownlist_arrow_hov.gif");

      // Same locale choice as DateField: language plus country, then language alone, then the JVM
      // default.
      Locale locale = null;
      if (language != null)
        if (country != null)
          locale = new Locale(language, country);
        else
          locale = ServerUtil.getLocale(language);
      else {
        locale = Locale.getDefault();
      }

      int selectedIndex = -1;
      String[] selected = null;
      String key = null; String value = "";
      if (dsparam.getSelectedValues() != null) {
        selected = (String[])dsparam.getSelectedValues().toArray(new String[dsparam.getSelectedValues().size()]);
      }
      if ((selected != null) && (selected.length > 0))
        key = selected[0];
      // The input text starts as the field's real text and is replaced below only if some option
      // value is selected.
      value = ExportHelper.transactValueStr(ExportHelper.getRealText(dsparam));

      HashMap map = new HashMap();
      List optionList = new ArrayList();
      // selectedIndex stays -1 for every option when there are no selected values. The map makes a
      // repeated value take its label from its first occurrence only.
      for (int i = 0; i < values.size(); i++) {
        SelectOptionBean option = new SelectOptionBean();
        if (selected != null) {
          key = (String)values.get(i);
          selectedIndex = ExportHelper.indexOf(selected, key);

          if ((selectedIndex != -1) && (map.get(key) == null)) {
            map.put(key, (String)texts.get(i));
            // Each new distinct match overwrites the text, so the last matching option in list
            // order wins. With values [a, b], texts [A, B] and selected {b, a}, the content
            // becomes "B".
            value = ExportHelper.transactValueStr((String)texts.get(i));
          }

        }

        option.setValue(ExportHelper.transactValueStr((String)values.get(i)));
        option.setSelected(selectedIndex != -1 ? "selected" : "");
        option.setContent(ExportHelper.transactStr((String)texts.get(i)));
        optionList.add(option);
      }

      // The options block of the template is repeated once per option and receives the list only
      // when at least one option exists.
      if(optionList.size() > 0){
        viewLogic.getViewLogic("options").setIterations(optionList.size());
        viewLogic.getViewLogic("options").getViewLogic("id").setValue(instName);
        viewLogic.putContextValue("optionList",optionList);
      }

      String showTime = "false";
      String timeOnly = "false";

      if (dsparam.getValue().getSqlType() == 93)
        showTime = "true";
      else if (dsparam.getValue().getSqlType() == 92) {
        showTime = "true";
        timeOnly = "true";
      }

      // This is null for SQL types other than 91, 92 and 93. It then serves as the submit format
      // and as the pattern for the submitted value.
      String pattern = getDefaultDateFormat(dsparam.getValue().getSqlType(), locale);

      setProperty("isDateTime", showTime);
      setProperty("isTime", timeOnly);
      DbValueFormat df = ReportFormat.getOneFormat(dsparam.getValue().getSqlType(), pattern, locale, dsparam.getTimeZone());
      // Unlike in DateField, the configured Format is passed through as is, and the content is not
      // reparsed against it.
      setProperty("format", format);
      setProperty("submitFormat", pattern);
      setProperty("content", value);
      setProperty("value", df == null ? dsparam.getValue().toString() : df.format(dsparam.getValue()));
      setProperty("cssClass", this.ctx.getCssName(dsparam));
      setProperty("style", ExportHelper.getStyle(dsparam, this.ctx));
      setProperty("dsid", this.ctx.getDSId(dsparam));
      setProperty("id", instName);

      setProperty("calendarImage", this.ctx.getDhtmlImgPath() + "calendar.gif");
      setProperty("isAllowTypeIn", (dsparam.isAllowTypeIn() ? "" : "disabled=\'true\'"));
      // When typing is not allowed, the calendar is hidden as well as the input being disabled.
      setProperty("isShowCalendar", (dsparam.isAllowTypeIn() ? "" : "display:none;"));

      JetRptMode jmode = null;
      if (!this.ctx.isRsd())
      {
        jmode = ((JRObjectTemplate)dsparam.getTemplate()).getJetRptMode();
      }

      if (jmode != null)
      {
        RptRenderer renderer = jmode.getCurrentRender();
        // Actions are built only outside RSD mode when the template has a report mode, and are
        // joined as name=value pairs.
        String[][] actions = this.ctx.buildActionList(renderer, this.ctx.getDSId(dsparam));

        String temp = "";
        for (int i = 0; i < actions.length; i++)
          temp = temp + ExportHelper.wrapKeyValuePair(actions[i][0], actions[i][1], "=");
        setProperty("actions", temp);
      }

      boolean isError = !this.ctx.isConnectPage();
      setProperty("scriptBegin", ExportHelper.scriptBegin(isError));
      setProperty("scriptEnd", ExportHelper.scriptEnd(isError));

      out.append(this.toHTMLString());
    } catch (Exception ex) {
      throw new WRException(589836, ex);
    }
    finally
    {
      super.afterRender();
    }
  }

  /**
   * Returns the locale's medium-style (2) time, date or date-time pattern for types 92, 91 and 93,
   * and null for any other type.
   */
  public String getDefaultDateFormat(int sqlType, Locale locale)
  {
    SimpleDateFormat fmt = null;
    switch (sqlType)
    {
      case 92:
        fmt = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(2, locale);
        break;
      case 91:
        fmt = (SimpleDateFormat)SimpleDateFormat.getDateInstance(2, locale);
        break;
      case 93:
        fmt = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(2, 2, locale);
    }

    if (fmt == null) {
      return null;
    }
    return fmt.toPattern();
  }
}
