/*
 * Renders one button field as an HTML fragment from its template, using the field's name, text,
 * style, title and disabled flag. The button's outer size includes the borders on both sides. The
 * HTML type attribute is read from the shared ctx, where it is set once, and defaults to "button".
 * As for barcodes, the field's action decides whether the block is a link, and the report mode's
 * action list is written into the template. Any failure is rethrown as WRException 589857.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderButton;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Button extends ComponentBase {

    public Button(JRObjectResult dsObj, RuntimeInfo runtimeInfo) {
        super(dsObj, runtimeInfo);
    }

    @Override
    public void render(RenderBuffer buffer) throws WRException {
        // beforeRender precedes the try, and afterRender in the finally block runs however the
        // method exits.
        super.beforeRender();
        try {
            String url = ExportHelper.getTemplatePath(Button.class.getName());
            initialize(url);
            DSField field = (DSField)this.dsObj;
            String instName = field.getTemplate().getInstName();
            String name = (String)field.getPropertyByName("Name").getObject();
            int[] borderWidthArray = ctx.getBorderWidthArray();
            RenderButton render = (RenderButton)field.getRender();
            //button coordinates
            int left = unit2pixel(render.getX()) - borderWidthArray[1];
            int top = unit2pixel(render.getY()) - borderWidthArray[0];
            //width and height include the border widths on both sides
            int width = unit2pixel(render.getWidth()) + borderWidthArray[1] + borderWidthArray[3];
            // For example, a height of 20 pixels with top and bottom borders of 1 gives 22.
            int height = unit2pixel(render.getHeight()) + borderWidthArray[0] + borderWidthArray[2];
            //value
            String value = ExportHelper.getRealText(field);
            //style
            boolean disable = (boolean)((Boolean)field.getPropertyByName("Disabled").getObject());
            String objTitle = (String) field.getPropertyByName("rTitle").getObject();
            String style = ExportHelper.getStyle(field, ctx);
            /*--- render pointer Or <a href=xxxx> start ---*/
            StringBuffer sb = new StringBuffer();
            // Returns true when the field has an action, and the result sets both pointer styles
            // and the tail tag.
            boolean isActon = ctx.buildRenderHeaderTag(sb, field);
            super.setProperty("head", sb.toString());
            super.setProperty("isPointer", isActon ? " cursor:pointer;" : "");
            /*--- render pointer Or <a href=xxxx> end ---*/
            /* div */
            super.setProperty("rect", ExportHelper.wrapRectangle(left, top, width, height));
            super.setProperty("id", instName);
            // The type is read from ctx and then cleared below, so it applies to this button only,
            // and the next button falls back to "button".
            String type = (String) ctx.get("type");
            if (type == null) {
                super.setProperty("type", "button");
            } else {
                super.setProperty("type", type);
            }
            // One-time parameter
            ctx.put("type",null);
            // A null name is written as an empty string.
            super.setProperty("name", name == null ? "" : name);
            super.setProperty("class", ctx.getCssName(field));
            super.setProperty("isButtonPointer", isActon ? " cursor:pointer;" : "");
            super.setProperty("style", style);
            /* button */
            super.setProperty("buttonRect", ExportHelper.wrapRectangle(0, 0, width, height));
            super.setProperty("title", objTitle);
            super.setProperty("value", ExportHelper.transactValueStr(value));
            super.setProperty("isDisable", disable ? "disabled" : "");

            /*--- render actions start ---*/
            JetRptMode jetRptMode = null;
            // In rsd mode, or without a report mode, the actions property is not set and the
            // template's view logic is left unchanged.
            if (!ctx.isRsd()) {
                JRObjectTemplate template = (JRObjectTemplate)field.getTemplate();
                jetRptMode = template.getJetRptMode();
            }
            if (jetRptMode != null) {
                RptRenderer render1 = jetRptMode.getCurrentRender();
                String[][] uniqueArray = ctx.buildActionList(render1, ctx.getDSId(field));
                StringBuffer targetLink = new StringBuffer();
                for (int i = 0; i < uniqueArray.length; i++) {
                    targetLink.append(ExportHelper.wrapKeyValuePair(uniqueArray[i][0], uniqueArray[i][1], "="));
                }
                super.setProperty("actions", targetLink.toString());
            }
            /*--- render actions end ---*/

            if(isActon){
                // Closes the link opened by the head, or the div otherwise.
                super.setProperty("tail", "</a>");
            }else{
                super.setProperty("tail", "</div>");
            }
            String result = toHTMLString();
            buffer.append(result);
        } catch (Exception e) {
            throw new WRException(589857, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        // Returns null, unlike Barcode, which returns a type name.
        return null;
    }

}
