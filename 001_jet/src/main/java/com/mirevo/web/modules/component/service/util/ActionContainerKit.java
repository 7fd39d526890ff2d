package com.mirevo.web.modules.component.service.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.WebRptObject;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;

/**
 * The actions of a library component on the web side: the action container as a web object, the
 * actions an object's renderer sends on its events, the modes an object can be switched to when
 * it receives an action's message, and the mode switches asked for by URL parameters.
 */
public class ActionContainerKit
{
    /**
     * The action container as a web object: one child a action (its class and instance name),
     * holding its steps as converted by ReportConverterTool.
     */
    public static WebRptObject getWebRptObject(JetRptActionContainer container)
    {
        WebRptObject web = new WebRptObject();
        web.setObjectType(shortName(container));
        web.setInstanceName(container.getInstName());
        List children = new ArrayList();
        web.setChildren(children);
        Vector actions = container.getChildren();
        for (int i = 0; actions != null && i < actions.size(); i++) {
            JetObject action = (JetObject) actions.elementAt(i);
            WebRptObject webAction = new WebRptObject();
            webAction.setObjectType(shortName(action));
            webAction.setInstanceName(action.getInstName());
            List steps = new ArrayList();
            webAction.setChildren(steps);
            Vector jetSteps = action.getChildren();
            for (int j = 0; jetSteps != null && j < jetSteps.size(); j++) {
                WebRptObject step = ReportConverterTool.convertJetRpt2WebRpt((JetObject) jetSteps.elementAt(j));
                if (step != null)
                    steps.add(step);
            }
            children.add(webAction);
        }
        return web;
    }

    /**
     * Puts under "sendActions" the actions the source sends on its events: a renderer's supported
     * events, or for another object (chart legend and paper, map marker) those of the current
     * renderer of its modes and its own event-to-action items. Nothing is put when there are none.
     */
    public static void bindSendActions(WebRptObject web, Object source)
    {
        List items = new ArrayList();
        if (source instanceof RptRenderer) {
            addItems(items, ((RptRenderer) source).getSupportEvents());
        } else if (source instanceof JetObject) {
            Vector children = ((JetObject) source).getChildren();
            for (int i = 0; children != null && i < children.size(); i++) {
                Object child = children.elementAt(i);
                if (child instanceof RptEventToActionItem)
                    items.add(child);
                else if (child instanceof JetRptMode) {
                    RptRenderer renderer = ((JetRptMode) child).getCurrentRender();
                    if (renderer != null)
                        addItems(items, renderer.getSupportEvents());
                }
            }
        }
        List webItems = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            RptEventToActionItem item = (RptEventToActionItem) items.get(i);
            RptAction action = item.getRefAction();
            if (action == null)
                continue;
            WebRptObject webItem = new WebRptObject();
            webItem.setObjectType("EventToActionItem");
            webItem.put("eventType", String.valueOf(item.getEventType()));
            webItem.put("condition", join(item.getCondition()));
            if (action instanceof JetObject)
                webItem.put("action", ((JetObject) action).getInstName());
            webItems.add(webItem);
        }
        if (webItems.isEmpty())
            return;
        WebRptObject send = new WebRptObject();
        send.setObjectType("SendActions");
        send.setChildren(webItems);
        web.put("sendActions", send);
    }

    /**
     * Puts under "recieveMessages" the modes (instance names, comma separated) an action's message
     * can switch the object to; nothing for an object without modes.
     */
    public static void bindRecieveMessages(WebRptObject web, JetObject object)
    {
        Vector children = object.getChildren();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptMode && ((JetRptMode) child).getInstName() != null) {
                if (sb.length() > 0)
                    sb.append(',');
                sb.append(((JetRptMode) child).getInstName());
            }
        }
        if (sb.length() > 0)
            web.put("recieveMessages", sb.toString());
    }

    /**
     * Applies the URL parameters to a report: a parameter named after an object of the report
     * switches the object's modes to the renderer of the given render type (a number); other
     * parameters and unknown render types are left alone.
     */
    public static void applyAction(KVMapDef urlPara, JetRptReport report)
    {
        if (urlPara == null || report == null)
            return;
        for (Iterator it = urlPara.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            JetObject target = report.nameToObject(String.valueOf(e.getKey()));
            if (target == null || e.getValue() == null)
                continue;
            int renderType;
            try {
                renderType = Integer.parseInt(String.valueOf(e.getValue()).trim());
            } catch (NumberFormatException ex) {
                continue;
            }
            Vector children = target.getChildren();
            for (int i = 0; children != null && i < children.size(); i++) {
                if (children.elementAt(i) instanceof JetRptMode) {
                    JetRptMode mode = (JetRptMode) children.elementAt(i);
                    int pos = mode.getRenderPositionByType(renderType);
                    if (pos >= 0)
                        mode.setCurrentRendererAt(pos);
                }
            }
        }
    }

    private static void addItems(List items, Vector events)
    {
        for (int i = 0; events != null && i < events.size(); i++)
            items.add(events.elementAt(i));
    }

    private static String join(int[] values)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0)
                sb.append(',');
            sb.append(values[i]);
        }
        return sb.toString();
    }

    private static String shortName(Object o)
    {
        String n = o.getClass().getName();
        return n.substring(n.lastIndexOf('.') + 1);
    }
}
