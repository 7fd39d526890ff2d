/*
 * Renders a multi-value container as an HTML list box or drop-down list through a template. render
 * reads the container's position, properties and its render object's texts, values and selection.
 * It trims the size for shadow and border lines and, while a form is being written, shifts the
 * control by its enclosing section's offset. It then fills template properties and a list of
 * option beans, embeds a shadow if needed and appends the template output. indexOf finds which
 * options fall on the container's nothing indexes; those options are written with ALL_VALUE_STR as
 * their value.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;
import com.mirevo.webreport.service.builder.export.beans.SectionInfo;
import com.mirevo.webreport.service.builder.export.beans.SelectOptionBean;

import guitools.PainterConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSBody;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class MultiValueContainer extends ComponentBase {

    /**
     * Written as the option value for every option whose index appears in the container's
     * nothing-index array, while the real value goes into that option's all_value_str attribute.
     */
    public static final String ALL_VALUE_STR = "all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";

    public MultiValueContainer(JRObjectResult dsObj, RuntimeInfo info) {
        super(dsObj, info);
    }

    @Override
    public void render(RenderBuffer rb) throws WRException {
        // beforeRender runs outside the try, and afterRender runs in the finally block, so it
        // still runs after the early return for unknown render types or after an exception.
        super.beforeRender();
        try {
            // The template is loaded first; the setProperty and viewLogic calls below fill it, and
            // toHTMLString turns it into the output.
            initialize(ExportHelper.getTemplatePath(MultiValueContainer.class.getName()));

            DSMultiValueContainer mvc = (DSMultiValueContainer) dsObj;
            int x = unit2pixel(ExportHelper.getX(mvc, ctx));
            int y = unit2pixel(ExportHelper.getY(mvc, ctx));
            boolean isWritingForm = ctx.isWritingForm();
            // form controls in a report are only rendered while the form is being written
            if (ctx.isRsd() || mvc.getFormIndex() == -1 || isWritingForm) {
                String dsid = ctx.getDSId(mvc);
                String id = null;
                // Only id falls back to an empty string; Name, Shadow, Disabled, rTitle and the
                // others are cast without a null check, so any failure there ends in the
                // WRException below.
                if (mvc.getPropertyByName("id") != null)
                    id = (String) mvc.getPropertyByName("id").getObject();
                else
                    id = "";
                String instName = mvc.getTemplate().getInstName();
                String nm = (String) mvc.getPropertyByName("Name").getObject();
                String cssClass = ctx.getCssName(mvc);
                boolean hasShadow = ((Boolean) mvc.getPropertyByName("Shadow").getObject()).booleanValue();
                // With a shadow, the control is drawn smaller by the shadow width on each axis,
                // while the shadow below uses the full width and height.
                int width = unit2pixel(mvc.getWidth() -
                        (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
                int height = unit2pixel(mvc.getHeight() -
                        (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
                Render render = mvc.getRender();
                // Size is read only for a list; a drop-down list keeps size 1.
                int size = 1;
                String objType = "render_list";
                if (render instanceof RenderList) {
                    size = ((Number) mvc.getPropertyByName("Size").getObject()).intValue();
                }
                boolean disabled = ((Boolean) mvc.getPropertyByName("Disabled").getObject()).booleanValue();
                String title = (String) mvc.getPropertyByName("rTitle").getObject();
                boolean multiple = false;
                Vector texts, values;
                String[] selected = null;
                String style = ExportHelper.getStyle(mvc, ctx);
                // May be null; indexOf then reports -1 for every option, so no option is treated
                // as a nothing entry.
                int nothingIndexes[] = mvc.getNothingIndex();
                if (render instanceof RenderList) {
                    multiple = ((Boolean) mvc.getPropertyByName("Multiple").getObject()).booleanValue();
                    texts = ((RenderList) render).getTexts();
                    values = ((RenderList) render).getValues();
                    List selectedValues = ((RenderList) render).getSelectedValues();
                    // For a list with no selected values, selected stays null and no option gets
                    // the selected flag.
                    if (selectedValues != null && selectedValues.size() > 0) {
                        selected = new String[selectedValues.size()];
                        selected = (String[]) selectedValues.toArray(selected);
                    }
                } else if (render instanceof RenderDropDownList) {
                    texts = ((RenderDropDownList) render).getTexts();
                    values = ((RenderDropDownList) render).getValues();
                    objType = "render_dropdownlist";
                    // A drop-down list always yields a one-element selection array holding its
                    // single selected value.
                    selected = new String[]{((RenderDropDownList) render).getSelectedValues()};
                } else {
                    // Any other render type writes nothing.
                    return;
                }

                int innerX = 0;
                int innerY = 0;
                DSTemplatible template = mvc.getTemplate();
                Hashtable tmp = mvc.getProperties();
                int borderWidth = 0;
                // Per-side border widths in the order top, left, bottom, right, taken from the
                // context; they shrink the inner rectangle at the srect step. When borderWidth is
                // 0 this block does not write them, so they keep the context's current values.
                int[] bws = ctx.getBorderWidthArray();
                if (tmp.get("BorderWidth") != null) {
                    borderWidth = unit2pixel(((Number) template.getPropertyByName("BorderWidth").getObject()).intValue());
                }

                // For each drawn side, outside IE the border is taken off the outer size and that
                // side's entry is 0; in IE the outer size is kept and the entry holds the width.
                // Example: height 100, borderWidth 2, top and bottom lines on: non-IE gives outer
                // 96 and inner 96, IE gives outer 100 and inner 96.
                if (borderWidth > 0) {
                    if (((Number) template.getPropertyByName("TopLine").getObject()).intValue() != 0) {
                        if (!ctx.isIE()) {
                            height -= borderWidth;
                            bws[0] = 0;
                        } else
                            bws[0] = borderWidth;
                    } else
                        bws[0] = 0;
                    if (((Number) template.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
                        if (!ctx.isIE()) {
                            width -= borderWidth;
                            bws[1] = 0;
                        } else
                            bws[1] = borderWidth;
                    } else
                        bws[1] = 0;
                    if (((Number) template.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
                        if (!ctx.isIE()) {
                            height -= borderWidth;
                            bws[2] = 0;
                        } else
                            bws[2] = borderWidth;
                    } else
                        bws[2] = 0;
                    if (((Number) template.getPropertyByName("RightLine").getObject()).intValue() != 0) {
                        if (!ctx.isIE()) {
                            width -= borderWidth;
                            bws[3] = 0;
                        } else
                            bws[3] = borderWidth;
                    } else
                        bws[3] = 0;
                }

                setProperty("id", id);
                setProperty("instName", instName);
                setProperty("cssClass", cssClass);
                setProperty("dsId", dsid);
                setProperty("compType", String.valueOf(mvc.getObjectType()));
                setProperty("objType", objType);
                String confirm = "";
                Object groupName = "";
                Hashtable uids = null;
                Hashtable groups = ctx.getGroups();
                // Walks up to the nearest section or body, then searches the groups for one whose
                // uid table (element 1 of the group's Object array) has an entry for that
                // ancestor's id.
                if (isWritingForm) {
                    Enumeration enums = groups.keys();
                    Object parent = mvc.getParent();
                    // Each step up assumes the parent is a JRObjectResult until a section or body
                    // is reached.
                    while (!(parent instanceof DSSection) && !(parent instanceof DSBody)) {
                        parent = ((JRObjectResult) parent).getParent();
                    }
                    while (enums.hasMoreElements()) {
                        groupName = enums.nextElement();
                        uids = (Hashtable) (((Object[]) groups.get(groupName))[1]);
                        if (uids.get(ctx.getDSId((JRObjectResult) parent)) != null) {
                            SectionInfo sInfo = (SectionInfo) uids.get(ctx.getDSId((JRObjectResult) parent));
                            if (sInfo != null) {
                                boolean visible = true;
                                // Visibility depends on the section type codes; any other type
                                // stays visible.
                                if (sInfo.getType() == 515) {
                                    visible = sInfo.isShowParent();
                                } else if (sInfo.getType() == 519 || sInfo.getType() == 518) {
                                    visible = sInfo.isShow() && sInfo.isShowParent();
                                }
                                // Moves the control by the section's current position minus its
                                // design position; a section designed at y 100 and placed at y 250
                                // adds unit2pixel(150) to y.
                                int sdx = sInfo.getCurX() - sInfo.getX();
                                int sdy = sInfo.getCurY() - sInfo.getY();
                                x += unit2pixel(sdx);
                                y += unit2pixel(sdy);
                                setProperty("pid", sInfo.getDsid());
                                setProperty("visibility", visible ? "visible" : "hidden");
                                uids = null;
                                // Only the first matching group is applied, in the Hashtable's
                                // enumeration order.
                                break;
                            }
                            sInfo = null;
                        }
                        uids = null;
                    }
                    style = style + confirm;
                }
                // The z-index of 10 is appended to the style, and the whole style string is stored
                // under the zindex property as well as under scssStyle.
                setZIndex(10);
                style += " z-index:" + getZIndex() + "; ";
                setProperty("zindex", style);
                setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
                setProperty("sid", instName);
                setProperty("scssClass", cssClass);
                setProperty("size", String.valueOf(size));
                setProperty("name", nm);
                setProperty("scssStyle", style);
                // The inner select rectangle starts at the outer origin and is reduced by the
                // per-side widths, which are nonzero only for IE borders.
                setProperty("srect", ExportHelper.wrapRectangle(innerX, innerY,
                        width - bws[1] - bws[3],
                        height - bws[0] - bws[2]));
                setProperty("isMultiple", multiple ? "MULTIPLE" : "");
                setProperty("title", !title.equals("") ? title : "");
                setProperty("isDisabled", disabled ? " disabled" : "");

                JetRptMode rptMode = null;
                // Event attributes come only from the report mode's current renderer; in RSD mode
                // no actions property is set.
                if (!ctx.isRsd()) {
                    JRObjectTemplate tmpl = (JRObjectTemplate) mvc.getTemplate();
                    rptMode = tmpl.getJetRptMode();
                }

                if (rptMode != null) {
                    RptRenderer viewer = rptMode.getCurrentRender();
                    String actionList[][] = ctx.buildActionList(viewer, ctx.getDSId(mvc));
                    String actionStr = "";
                    // Every action pair is appended as one key=value attribute.
                    for (int i = 0; i < actionList.length; i++) {
                        actionStr = actionStr + ExportHelper.wrapKeyValuePair(actionList[i][0], actionList[i][1], "=");
                    }
                    setProperty("actions", actionStr);
                }

                int selIdx = -1;
                int nothingIdx = -1;
                List optionBeanList = new ArrayList();
                // Texts and values are read at the same index, so the text vector must be at least
                // as long as the value vector. selIdx is reassigned only when a selection exists;
                // otherwise it stays -1.
                for (int i = 0; i < values.size(); i++) {
                    SelectOptionBean optionBean = new SelectOptionBean();
                    if (selected != null) {
                        selIdx = ExportHelper.indexOf(selected, (String) values.get(i));
                    }
                    // Example: nothingIndexes {0} and i 0 give nothingIdx 0, so the option value
                    // is ALL_VALUE_STR and the escaped real value goes into all_value_str.
                    nothingIdx = indexOf(nothingIndexes, i);
                    if (nothingIdx != -1) {
                        optionBean.setAllValueStr("all_value_str=\"" + ExportHelper.transactValueStr((String) values.get(i)) + "\" ");
                    } else {
                        optionBean.setAllValueStr("");
                    }

                    String tmpStr = nothingIdx == -1 ? ExportHelper.transactValueStr((String) values.get(i)) : ALL_VALUE_STR;
                    optionBean.setValue(tmpStr);
                    optionBean.setSelected(selIdx != -1 ? "selected" : "");
                    optionBean.setContent(ExportHelper.transactStr((String) texts.get(i)));
                    optionBeanList.add(optionBean);
                }
                // The options loop in the template gets its iteration count only when at least one
                // option exists.
                if (optionBeanList.size() > 0) {
                    viewLogic.getViewLogic("options").setIterations(optionBeanList.size());
                    viewLogic.putContextValue("optionList", optionBeanList);
                }

                // The shadow is rendered into its own buffer, using the same x and y and the full,
                // untrimmed size passed to it through the context.
                if (hasShadow) {
                    ctx.put("shadowLeft", x);
                    ctx.put("shadowTop", y);
                    ctx.put("shadowWidth", unit2pixel(mvc.getWidth()));
                    ctx.put("shadowHeight", unit2pixel(mvc.getHeight()));
                    RenderBuffer tmp1 = new RenderBuffer(1024);
                    new Shadow(mvc, ctx).render(tmp1);
                    setProperty("shadow", tmp1.toString());
                } else {
                    setProperty("shadow", "");
                }

                rb.append(this.toHTMLString());
            }
        } catch (Exception ex) {
            // Any failure, including a failed property cast, is rethrown as a WRException with a
            // fixed code.
            throw new WRException(589852, ex);
        } finally {
            super.afterRender();
        }
    }

    /**
     * Scans from the end and returns the last position where the array holds index, or -1 for a
     * null array or no match; for {2, 5, 2} and index 2 it returns 2.
     */
    public static int indexOf(int indexes[], int index) {
        int ret = -1;
        if (indexes == null) {
            return ret;
        }
        int size = indexes.length;
        for (int i = size - 1; i >= 0; i--) {
            if (indexes[i] == index) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
