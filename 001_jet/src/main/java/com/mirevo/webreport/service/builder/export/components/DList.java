package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;
import com.mirevo.webreport.service.builder.export.beans.SelectOptionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;

public class DList extends ComponentBase
{
  public DList(JRObjectResult jRObjectResult, RuntimeInfo ctx){
    super(jRObjectResult, ctx);
  }

  public void render(RenderBuffer out) throws WRException{
    super.beforeRender();
    try {
      initialize(ExportHelper.getTemplatePath(DList.class.getName()));
      DSParameterField dlist = (DSParameterField)this.dsObj;

      String instName = dlist.getTemplate().getInstName();
      Render render = dlist.getRender();
      Propertiable p = null;
      String name = (String)dlist.getPropertyByName("Name").getObject();
      boolean multiple = false;
      boolean disabled = ((Boolean)dlist.getPropertyByName("Disabled").getObject()).booleanValue();
      String title = (String)dlist.getPropertyByName("rTitle").getObject();
      List texts = null; List values = null;
      String style=ExportHelper.getStyle(dlist,this.ctx);

      int iconSize = 16;

      if ((render instanceof RenderList))
      {
        multiple = ((Boolean)dlist.getPropertyByName("Multiple").getObject()).booleanValue();
        texts = ((RenderList)render).getTexts();
        values = ((RenderList)render).getValues();
      }
      else if ((render instanceof RenderDropDownList))
      {
        texts = ((RenderDropDownList)render).getTexts();
        values = ((RenderDropDownList)render).getValues();
      }

      String[] selected = null;
      if (dlist.getSelectedValues() != null) {
        selected = (String[])dlist.getSelectedValues().toArray(new String[dlist.getSelectedValues().size()]);
      }

      int size = 1;
      if (render instanceof RenderList) {
        size = ((Number)dlist.getPropertyByName("Size").getObject()).intValue();
      }

      int[] borderWidth = this.ctx.getBorderWidthArray();
      int x = unit2pixel(render.getX()) - borderWidth[1];
      int y = unit2pixel(render.getY()) - borderWidth[0];
      int w = unit2pixel(render.getWidth());
      int h = unit2pixel(render.getHeight());
      if ( this.ctx.getBrowserType() == 0 )
        if (size > 1)
        {
          p = dlist.getPropertyByName("FontSize");
          if (p != null) {
            int fontHeight = unit2pixel(((Number)p.getObject()).intValue());
            if (h <= fontHeight + 8)
              h = fontHeight + 9;
          }
        }
      StringBuffer temp = new StringBuffer();
      boolean isPointer = this.ctx.buildRenderHeaderTag(temp, dlist);
      setProperty("head", temp.toString());
      setProperty("isPointer", isPointer?" cursor:pointer;":"");
      setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
      setProperty("sid", instName);
      setProperty("dsid", this.ctx.getDSId(dlist));
      setProperty("scssClass", this.ctx.getCssName(dlist));
      setProperty("size", String.valueOf(size));
      setProperty("name", name == null?"":name);
      String selectValue = "";
      String sall = ExportHelper.transactStr("<All>");
      if (dlist.isShowAll())
      {
        selectValue = "\u0007";
      }
      else
      {
        if ((selected != null) && (selected.length > 0)) {
          for (int i = 0; i < selected.length - 1; i++)
            selectValue = selectValue + selected[i] + ",";
          selectValue = selectValue + selected[(selected.length - 1)];
        }
      }
      setProperty("selectValue", selectValue);
      setProperty("scssStyle",style);
      setProperty("srect", ExportHelper.wrapRectangle(x, y, w, h));
      setProperty("isMultiple", multiple?"MULTIPLE":"");
      setProperty("sPointer", isPointer?" cursor:pointer;":"");
      setProperty("title", !title.equals("") ? title :"");
      setProperty("isDisabled", disabled ?" disabled":"");
      setProperty("dropdownarrow", this.ctx.getDhtmlImgPath() + "dropdownlist_arrow.gif");
      setProperty("dropdownHovArrow", this.ctx.getDhtmlImgPath() + "dropdownlist_arrow_hov.gif");
      setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, w - iconSize, h));
      setProperty("iconRect", ExportHelper.wrapRectangle(w - iconSize, 0, 16, h));
      setProperty("boxRect", ExportHelper.wrapRectangle(0, h, w, 115));
      setProperty("isAllowTypeIn", (dlist.isAllowTypeIn() ? "" : "disabled=\'true\'"));
      String fontColor = !"transparent".equals(dlist.getPropertyByName("Foreground").toString().toLowerCase()) ? dlist.getPropertyByName("Foreground").toString().substring(2) : "transparent";
      setProperty("fontColor", "#" + fontColor);
      String backColor = !"transparent".equals(dlist.getPropertyByName("Background").toString().toLowerCase()) ? dlist.getPropertyByName("Background").toString().substring(2) : "transparent";
      setProperty("backColor", "transparent".equals(backColor) ? backColor : "#" + backColor);

      JetRptMode jmode = null;
      if (!this.ctx.isRsd())
      {
        jmode = ((JRObjectTemplate)dlist.getTemplate()).getJetRptMode();
      }
      if (jmode != null)
      {
        RptRenderer renderer = jmode.getCurrentRender();
        String[][] actions = this.ctx.buildActionList(renderer, this.ctx.getDSId(dlist));

        String actionText = "";
        if (this.ctx.get("BindCascading") == null)
          for (int i = 0; i < actions.length; i++)
            actionText = actionText + ExportHelper.wrapKeyValuePair(actions[i][0], actions[i][1], "=");
        else
        {
          // cascading parameters need cascadingParam(this) in their onchange handler
          boolean find = false;
          for (int i = 0; i < actions.length; i++)
          {
            if (actions[i][0].equalsIgnoreCase("onchange"))
            {
              actionText = actionText + " " + actions[i][0] + "=" + "\"" + "cascadingParam(this);" + actions[i][1] + "\"";
              find = true;
            }
            else
            {
              actionText = actionText + ExportHelper.wrapKeyValuePair(actions[i][0],actions[i][1],"=");
            }
          }
          if (!find) {
            actionText = actionText + ExportHelper.wrapKeyValuePair("onchange","cascadingParam(this);","=");
          }
        }
        setProperty("actions", actionText);
      }
      int index = -1;
      String selectContent = "";
      HashMap map = new HashMap();
      List optionList = new ArrayList();
      if (dlist.isShowAll())
      {
        SelectOptionBean option = new SelectOptionBean();
        option.setValue(ExportHelper.transactValueStr("\u0007"));
        option.setContent(ExportHelper.transactStr("<All>"));
        option.setSelected("selected");
        optionList.add(option);
      }
      for (int i = 0; i < values.size(); i++)
      {
        SelectOptionBean option = new SelectOptionBean();
        if (selected != null)
        {
          String value = (String)values.get(i);
          index = ExportHelper.indexOf(selected, value);

          if ((index != -1) && (map.get(value) == null))
          {
            map.put(value, (String)texts.get(i));
            selectContent = selectContent + ExportHelper.transactStr((String)texts.get(i)) + ",";
          }
        }
        option.setValue(ExportHelper.transactValueStr((String)values.get(i)));
        option.setSelected(index != -1 ? "selected" : "");
        option.setContent(ExportHelper.transactStr((String)texts.get(i)));
        optionList.add(option);
      }

      if(selectContent.endsWith(",")){
        selectContent = selectContent.substring(0,selectContent.length()-1);
      }
      setProperty("selectContent",dlist.isShowAll()? sall: selectContent);
      if(optionList.size()>0){
        viewLogic.getViewLogic("options").setIterations(optionList.size());
        viewLogic.getViewLogic("options").getViewLogic("sid").setValue(instName);
        viewLogic.putContextValue("optionList",optionList);
      }

      if (isPointer)
        setProperty("tail", "</a>");
      else
        setProperty("tail", "</div>");

      out.append(this.toHTMLString());
    }catch(Exception e){
      throw new WRException(589866, e);
    }
    finally
    {
      super.afterRender();
    }
  }

  public String getObjcType(){
    return null;
  }
}
