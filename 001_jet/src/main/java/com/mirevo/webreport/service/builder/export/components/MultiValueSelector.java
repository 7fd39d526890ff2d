package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderMultipleValuesSelect;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class MultiValueSelector extends ComponentBase {

    public MultiValueSelector(JRObjectResult dsObj, RuntimeInfo info) {
        super(dsObj, info);
    }

    @Override
    public void render(RenderBuffer rb) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(MultiValueSelector.class.getName()));

            DSField tmp = (DSField) dsObj;
            Render render = tmp.getRender();
            String name = ((JetRptRefParameterField) tmp.getTemplate()).param.getDispName();
            ParamDesc paramDesc = (ParamDesc) ctx.getParamDesc(null).get(name);
            Boolean allowAll = paramDesc.isAllowAll();
            Boolean allowInput = paramDesc.isAllowTypeIn();
            Boolean multipleS = paramDesc.isMultipleValue();
            Boolean isAll = paramDesc.isAllSelected();

            // get border width
            int bw = unit2pixel(tmp.getTemplate().getBorderWidth(tmp));
            setProperty("inputH", String.valueOf(geom.getH() - 2 * bw)); // border width
            setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH()));
            setProperty("cssClass", ctx.getCssName(tmp));
            setProperty("dsid", ctx.getDSId(tmp));
            setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, geom.getW() - 22, geom.getH()));
            setProperty("iconRect", ExportHelper.wrapRectangle(geom.getW() - 22, 0, 22, geom.getH()));
            setProperty("id", tmp.getTemplate().getInstName());
            setProperty("pname", name);
            String values = isAll.booleanValue() ? "\u0007" : getValues(((RenderMultipleValuesSelect) render).getSelectedValues());
            String texts = getTexts(((RenderMultipleValuesSelect) render).getSelectedTexts());
            texts = texts.replace("^", ",");
            texts = isAll.booleanValue() ? "<All>" : texts;
            setProperty("selectValues", ExportHelper.transactValueStr(values));
            setProperty("selectTexts", ExportHelper.transactValueStr(texts));

            values = getValues(((RenderMultipleValuesSelect) render).getValues());
            texts = getTexts(((RenderMultipleValuesSelect) render).getTexts());
            setProperty("allValues", ExportHelper.transactValueStr(values));
            setProperty("allTexts", ExportHelper.transactValueStr(texts));

            setProperty("allowTypeIn", String.valueOf(allowInput));
            setProperty("allowAll", String.valueOf(allowAll));
            setProperty("isAll", String.valueOf(isAll));
            setProperty("isMultiple", String.valueOf(multipleS));
            setProperty("multiselect", ctx.getDhtmlImgPath() + "dotmultiselect.gif");

            JetRptMode rptMode = null;
            if (!ctx.isRsd()) {
                JRObjectTemplate tmpl = (JRObjectTemplate) tmp.getTemplate();
                rptMode = tmpl.getJetRptMode();
            }

            if (rptMode != null) {
                RptRenderer viewer = rptMode.getCurrentRender();
                String actionList[][] = ctx.buildActionList(viewer, ctx.getDSId(tmp));
                String actionStr = "";
                if (ctx.get("BindCascading") == null) {
                    for (int i = 0; i < actionList.length; i++) {
                        actionStr = actionStr + ExportHelper.wrapKeyValuePair(actionList[i][0], actionList[i][1], "=");
                    }
                } else {
                    boolean hasOnChange = false;
                    for (int i = 0; i < actionList.length; i++) {
                        if (actionList[i][0].equalsIgnoreCase("onchange")) {
                            actionStr += " " + actionList[i][0] + "=" + "\"" + "cascadingParam(this);" + " " + actionList[i][1] + "\"";
                            hasOnChange = true;
                        } else {
                            actionStr += ExportHelper.wrapKeyValuePair(actionList[i][0], actionList[i][1], "=");
                        }
                    }
                    if (!hasOnChange) {
                        actionStr += ExportHelper.wrapKeyValuePair("onchange", "cascadingParam(this);", "=");
                    }

                }
                setProperty("actions", actionStr);
            }

            rb.append(this.toHTMLString());
        } catch (Exception ex) {
            throw new WRException(589874, ex);
        } finally {
            super.afterRender();
        }
    }

    public String getValues(Vector v) {
        String ret = "";
        int size = v.size();
        for (int i = 0; i < size; i++) {
            ret += v.elementAt(i);
            if (i != size - 1) {
                ret += "^";
            }
        }

        return ret;
    }

    public String getTexts(Vector v) {
        String ret = "";
        int size = v.size();
        for (int i = 0; i < size; i++) {
            ret += v.elementAt(i);
            if (i != size - 1) {
                ret += "^";
            }
        }

        return ret;
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
