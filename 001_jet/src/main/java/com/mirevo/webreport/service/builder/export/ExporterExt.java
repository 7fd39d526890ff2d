/*
 * Turns a report page into UTF-8 HTML bytes and produces the CSS class rules for the report's
 * objects, with every step sharing one RuntimeInfo. The constructor registers the exporter in that
 * runtime info. export builds a component tree from the page through ExportHelper and renders it
 * into a RenderBuffer. generateCSS walks the object map stored under "tmpMap", and destroy
 * releases the runtime info.
 */
package com.mirevo.webreport.service.builder.export;

import com.mirevo.webreport.WRException;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import jet.datastream.DSTemplatible;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;

public class ExporterExt {

    private RuntimeInfo runtimeInfo;

    public ExporterExt(RuntimeInfo runtimeInfo) {
        this.runtimeInfo = runtimeInfo;
        // Stored under "ext$" so that code holding only the RuntimeInfo can reach this exporter.
        this.runtimeInfo.put("ext$", this);
    }

    public RuntimeInfo getRuntimeInfo() {
        return runtimeInfo;
    }

    public byte[] export() throws WRException {
        RenderBuffer buffer = new RenderBuffer();
        // When there is no page, or no component is created, the result is an empty byte array.
        if (runtimeInfo.getDSPage() != null) {
            Component component = ExportHelper.createComponent(runtimeInfo.getDSPage(), runtimeInfo);
            if (component != null) {
                component.render(buffer);
            }
        }

        try {
            // Java requires every platform to support UTF-8, so this conversion does not fail in
            // practice.
            return buffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new WRException(2, e);
        }
    }

    public void generateCSS(RenderBuffer buffer) throws WRException {
        // Expects a BidiHashMap under "tmpMap". If it is absent, the next line throws a
        // NullPointerException, which is outside the try.
        BidiHashMap bidiMap = (BidiHashMap)runtimeInfo.get("tmpMap");
        Map koMap = bidiMap.getKOMap();
        Iterator keys = koMap.keySet().iterator();
        String key; JetRptObject entry; DSTemplatible objt;
        int type;
        try {
            while (keys.hasNext()) {
                objt = null;
                key = (String)keys.next();
                entry = (JetRptObject)koMap.get(key);
                if (entry instanceof DSTemplatible) {
                    objt = (DSTemplatible) entry;
                }
                else if (entry instanceof JRObjectTemplate) {
                    objt = (JRObjectTemplate) entry;
                }
                // Entries that are neither DSTemplatible nor JRObjectTemplate get no class.
                if (objt == null)
                    continue;
                type = objt.getObjectType();
                // these object types get no CSS class
                switch (type) {
                    case 42:
                    case 72:
                    case 74:
                    case 75:
                    case 16385:
                        break;
                    default:
                        buffer.append(ExportHelper.getClazz(key, objt, runtimeInfo));
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, so later entries get no class. The page style rule below
            // is still appended.
            e.printStackTrace();
        }
        buffer.append(".pageStyle{display:block;}");
    }

    public void destroy() {
        runtimeInfo.destroy();
    }

}
