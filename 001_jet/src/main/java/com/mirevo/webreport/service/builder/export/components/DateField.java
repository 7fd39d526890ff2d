/*
 * Renders a date or time parameter field as HTML through a template. It reads the field's render
 * geometry and builds a locale from the runtime context. It then chooses two formats from the
 * value's SQL type: the configured Format property controls the displayed text, and
 * getDefaultDateFormat supplies the locale's medium pattern, which is used for submission and as a
 * fallback. After all template properties are set, the template output is appended to the buffer.
 * beforeRender is paired with afterRender in a finally block, and any exception is rethrown
 * wrapped in a WRException.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.server.util.ServerUtil;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

public class DateField extends TextField
{
  public DateField(JRObjectResult jRObjectResult, RuntimeInfo ctx){
    super(jRObjectResult, ctx);
  }

  public void render(RenderBuffer out)
    throws WRException
  {
    super.beforeRender();
    try {
      initialize(ExportHelper.getTemplatePath(DateField.class.getName()));
      DSParameterField datefield = (DSParameterField)this.dsObj;
      Render render = datefield.getRender();
      int x = unit2pixel(render.getX());
      int y = unit2pixel(render.getY());

      // The outer rectangle is 18 pixels narrower than the render width. The inner input and icon
      // rectangles are sized from this.geom instead.
      int w = unit2pixel(render.getWidth()) - 18;
      int h = unit2pixel(render.getHeight());
      String country = this.ctx.getCountry().toString();
      String language = this.ctx.getLanguage().toString();
      String format = datefield.getTemplate().getPropertyByName("Format").toString();
      setProperty("sqlType", datefield.getValue().getSqlType() + "");
      setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
      // With a geom width of 120, the input is 100 pixels wide and the 16x16 icon starts at x=104.
      setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, this.geom.getW() - 20, this.geom.getH()));
      setProperty("iconRect", ExportHelper.wrapRectangle(this.geom.getW() - 16, 0, 16, 16));
      setProperty("country", country);
      setProperty("language", language);

      // The locale uses language and country when both are present, a language-only locale from
      // ServerUtil when the country is missing, and the JVM default otherwise.
      Locale locale = null;
      if (language != null)
        if (country != null)
          locale = new Locale(language, country);
        else
          locale = ServerUtil.getLocale(language);
      else {
        locale = Locale.getDefault();
      }

      String content = ExportHelper.transactValueStr(ExportHelper.getRealText(datefield));
      String showTime = "false";
      String timeOnly = "false";

      // Type 93 shows the time alongside the date. Type 92 also sets timeOnly, so only the time is
      // shown.
      if (datefield.getValue().getSqlType() == 93)
        showTime = "true";
      else if (datefield.getValue().getSqlType() == 92) {
        showTime = "true";
        timeOnly = "true";
      }

      // This is null for any type other than 91, 92 or 93, and it is passed on as the submit
      // pattern and to ReportFormat.
      String pattern = getDefaultDateFormat(datefield.getValue().getSqlType(), locale);

      setProperty("isDateTime", showTime);
      setProperty("isTime", timeOnly);
      // A non-blank Format is normalised by parsing the current text and reformatting it with that
      // format. If SimpleDateFormat rejects the format string, the locale's default pattern
      // replaces it.
      if ((format != null) && (format.trim().length() != 0)) {
        SimpleDateFormat orgFormat = null;
        try {
          orgFormat = new SimpleDateFormat(format, locale);
        } catch (Throwable e) {
          format = pattern;
          orgFormat = new SimpleDateFormat(format, locale);
        }

        try
        {
          // Text that does not match the format, such as "abc", fails to parse and leaves the
          // displayed content empty.
          content = orgFormat.format(orgFormat.parse(content));
        } catch (Throwable e) {
          content = "";
        }
      }
      else {
        // With no configured format, both display and submission use the locale's default pattern.
        format = pattern;
      }
      // The submitted value is formatted with the default pattern rather than the display format.
      // If ReportFormat returns no formatter, the raw value's toString is used.
      DbValueFormat df = ReportFormat.getOneFormat(datefield.getValue().getSqlType(), pattern, locale, datefield.getTimeZone());
      setProperty("format", format);
      setProperty("submitFormat", pattern);
      setProperty("content", content);
      setProperty("value", df == null ? datefield.getValue().toString() : df.format(datefield.getValue()));
      setProperty("cssClass", this.ctx.getCssName(datefield));
      setProperty("style", ExportHelper.getStyle(datefield, this.ctx));
      setProperty("dsid", this.ctx.getDSId(datefield));
      setProperty("id", datefield.getTemplate().getInstName());
      setProperty("calendarImage", this.ctx.getDhtmlImgPath() + "calendar.gif");
      setProperty("isAllowTypeIn", (datefield.isAllowTypeIn() ? "" : "disabled=\'true\'"));

      JetRptMode jmode = null;
      if (!this.ctx.isRsd())
      {
        jmode = ((JRObjectTemplate)datefield.getTemplate()).getJetRptMode();
      }

      // Event handlers are added only outside RSD mode and only when the template has a report
      // mode. Each action pair is concatenated as name=value.
      if (jmode != null)
      {
        RptRenderer renderer = jmode.getCurrentRender();
        String[][] actions = this.ctx.buildActionList(renderer, this.ctx.getDSId(datefield));

        String temp = "";
        for (int i = 0; i < actions.length; i++)
          temp = temp + ExportHelper.wrapKeyValuePair(actions[i][0], actions[i][1], "=");
        setProperty("actions", temp);
      }

      // Pages that are not connect pages get error-flagged script wrappers.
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
   * Maps SQL type 92 to a time pattern, 91 to a date pattern and 93 to a date-time pattern, all in
   * medium style (2) for the given locale. Any other type returns null.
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
