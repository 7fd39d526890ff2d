/*
 * Renders one barcode field as an HTML fragment by loading the component's template and filling
 * its named properties. The barcode image becomes a dynamic image source, placed in an absolutely
 * positioned block. The block opens with either a plain header or a link, as decided by
 * ctx.buildRenderHeaderTag, and the closing tag is chosen to match. beforeRender and afterRender
 * bracket the work, and any failure is rethrown as WRException 589856.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderBarCode;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Barcode extends ComponentBase {

    public Barcode(JRObjectResult dsObj, RuntimeInfo runtimeInfo) {
        super(dsObj, runtimeInfo);
    }

    @Override
    public void render(RenderBuffer buffer) throws WRException {
        // Called before the try, while afterRender runs in the finally block, even on the early
        // return below.
        super.beforeRender();
        try {
            String url = ExportHelper.getTemplatePath(Barcode.class.getName());
            // The template has to be loaded before any setProperty call.
            initialize(url);
            DSField field = (DSField)this.dsObj;
            String instName = field.getTemplate().getInstName();
            RenderBarCode render = (RenderBarCode)field.getRender();
            java.awt.Image image = render.getImage();
            // A barcode without an image appends nothing to the buffer.
            if (image == null)
                return;
            String value = (String)field.getPropertyByName("Message").getObject();
            String objTitle = (String)field.getPropertyByName("rTitle").getObject();
            String sourceUrl = ctx.buildDynamicSrc(image);

            int[] borderWidthArray = ctx.getBorderWidthArray();
            //barcode coordinates
            int left = unit2pixel(render.getX()) - borderWidthArray[1];
            // Border index 1 is subtracted on the horizontal axis and index 0 on the vertical one.
            // For example, an x of 100 pixels with a border of 2 gives a left of 98.
            int top = unit2pixel(render.getY()) - borderWidthArray[0];
            int width = unit2pixel(render.getWidth());
            int height = unit2pixel(render.getHeight());

            /*--- render pointer Or <a href=xxxx> start ---*/
            StringBuffer sb = new StringBuffer();
            // Writes the opening tag into sb and returns true when the field has an action. That
            // flag drives both pointer styles and the closing tag.
            boolean isActon = ctx.buildRenderHeaderTag(sb, field);
            super.setProperty("head", sb.toString());
            super.setProperty("isPointer", isActon ? " cursor:pointer;" : "");
            /*--- render pointer Or <a href=xxxx> end ---*/

            //render div
            super.setProperty("rect", ExportHelper.wrapRectangle(left, top, width, height));
            super.setProperty("id", instName);
            super.setProperty("barcodeTitle", objTitle);

            /* img */
            super.setProperty("barcodeSrc", sourceUrl);
            super.setProperty("isBarcodePointer", isActon ? " cursor:pointer;" : "");
            // The image sits at the block's origin with the block's own size.
            super.setProperty("barcodeRect", ExportHelper.wrapRectangle(0, 0, width, height));
            super.setProperty("barcodeValue", ExportHelper.transactValueStr(value));

            JetRptMode jetRptMode = null;
            // In rsd mode no report mode is read, so the actions part is hidden.
            if (!ctx.isRsd()) {
                JRObjectTemplate template = (JRObjectTemplate)field.getTemplate();
                jetRptMode = template.getJetRptMode();
            }
            if (jetRptMode != null) {
                RptRenderer render1 = jetRptMode.getCurrentRender();
                // Each key and value pair is joined with "=" and appended in array order.
                String[][] uniqueArray = ctx.buildActionList(render1, ctx.getDSId(field));
                StringBuffer targetLink = new StringBuffer();
                for (int i = 0; i < uniqueArray.length; i++) {
                    targetLink.append(ExportHelper.wrapKeyValuePair(uniqueArray[i][0], uniqueArray[i][1], "="));
                }
                super.setProperty("actions", targetLink.toString());
            }else{
                //no actions: hide the actions part of the template
                viewLogic.getViewLogic("actions").setVisible(false);
            }
            // The closing tag has to match the head: "</a>" after a link, "</div>" otherwise.
            if(isActon){
                super.setProperty("tail", "</a>");
            }else{
                super.setProperty("tail", "</div>");
            }
            String result = toHTMLString();
            buffer.append(result);
        } catch (Exception e) {
            throw new WRException(589856, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return "render_barcode";
    }

}
