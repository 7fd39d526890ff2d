/*
 * Turns a map data object into a static map image from a web map service. getURL walks the map's
 * marker tree depth-first, keeps the visible markers, groups their coordinates by icon
 * specification and writes one markers parameter per group next to the size and map type. getImage
 * sends that URL through an optional HTTP proxy, set process-wide as system properties, and reads
 * the response with ImageIO. A failure at any step is logged and gives a null image.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.datastream.DSGMap;
import jet.datastream.DSMarker;
import jet.datastream.JRObjectResult;
import jet.util.ImagePropertiable;
import jet.util.Propertiable;

public class GMapTool {

    private static URL toHttpUrl(String urlString)
            throws IOException, URISyntaxException {
        // Only the HTTP_PROXY system property is consulted, since resolveProxy receives null here.
        Proxy httpproxy = resolveProxy(null);
        Properties props = System.getProperties();

        if (httpproxy != null) {
            String httpProxy = httpproxy.toString();
            // From the proxy's text form, the port is everything after the last ':' and the host
            // is the text between the first '/' and the first ':'. Both go into the JVM-wide
            // http.proxyHost and http.proxyPort properties, so they affect later HTTP connections
            // in the whole process.
            String port = httpProxy.substring(httpProxy.lastIndexOf(":") + 1, httpProxy.length());
            props.put("http.proxyHost", httpProxy.substring(httpProxy.indexOf("/") + 1, httpProxy.indexOf(":")));
            props.put("http.proxyPort", port);
            if (JRLog.isTrace(4)) JRLog.error(4, "httpProxy :" + httpproxy.toString());
        }

        URL url = new URL(urlString);
        return url;
    }

    public static Image getImage(DSGMap gmap) {
        String urlstr = getURL(gmap);
        URL url = null;
        try {
            url = toHttpUrl(urlstr);
        } catch (IOException ioe) {
            if (JRLog.isError(2))
                JRLog.error(2, ioe);
        } catch (URISyntaxException ue) {
            if (JRLog.isError(2))
                JRLog.error(2, ue);
        }

        BufferedImage svgImage = null;
        // If the URL could not be built, url stays null and null is returned without any network
        // access.
        if (url == null)
            svgImage = null;
        else {
            try {
                // ImageIO.read also returns null when no registered reader understands the
                // response, so a null result can mean either a read error or an unknown format.
                svgImage = ImageIO.read(url);
            }
            catch (IOException ioe) {
                if (JRLog.isError(2))
                    JRLog.error(2, ioe);
            }

        }

        return svgImage;
    }

    public void validateURL(String this_url) {

    }

    private static Proxy resolveProxy(Proxy proxy) {
        Proxy httpProxy = null;
        // An explicit proxy is returned unchanged; the only call in this class passes null, so the
        // property branch is the one that runs.
        if (proxy != null)
            httpProxy = proxy;
        else {
            String proxyhost = System.getProperty("HTTP_PROXY");
            if (proxyhost != null) {
                URI proxyUri = null;
                try {
                    proxyUri = new URI(proxyhost.indexOf("://") < 0 ? "http://" + proxyhost : proxyhost);
                    if (proxyUri.getHost() == null)
                        throw new URISyntaxException(proxyhost, "no proxy host");
                } catch (URISyntaxException exent) {
                    if (JRLog.isError(2))
                        JRLog.error(2, exent);
                    return null;
                }

                int port = (proxyUri.getPort() == -1) ? 80 : proxyUri.getPort();
                String host = proxyUri.getHost();
                InetSocketAddress proxyAddress = null;
                try {
                    // Only the first resolved address is used; an unknown host is logged and
                    // yields no proxy.
                    proxyAddress =
                            new InetSocketAddress(InetAddress.getAllByName(host)[0], port);
                } catch (UnknownHostException uhe) {
                    if (JRLog.isError(2))
                        JRLog.error(2, uhe);
                    return null;
                }
                httpProxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
            }
        }
        return httpProxy;
    }

    private static void add(DSGMap gmap, Vector allMarkers) {
        // Each direct child of the map is cast to DSMarker, so the map must hold only markers.
        Vector allChildren = gmap.getChildren();
        for (int i = 0; i < allChildren.size(); i++) {
            DSMarker marker = (DSMarker) allChildren.get(i);
            // A marker counts as visible unless CCUtil reports its Invisible property as true.
            boolean visible = !(CCUtil.getBooleanPropertyByName(marker, "Invisible"));
            if (visible) {
                allMarkers.add(marker);
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "marker : " + marker.getLat() + "," + marker.getLng()
                            + "Export_icon :" + getImageUrl(marker, "Image"));
            }
            // add the nested markers
            append(marker, allMarkers);
        }

    }

    /**
     * Recurses depth-first in pre-order, so a parent comes before its nested markers in
     * allMarkers. An invisible marker is skipped but its children are still visited: visible A
     * holding invisible B holding visible C yields A, C.
     */
    private static void append(DSMarker marker, Vector allMarkers) {
        Vector allChildren = marker.getChildren();
        for (int i = 0; i < allChildren.size(); i++) {
            DSMarker aMarker = (DSMarker) allChildren.get(i);
            boolean visible = !(CCUtil.getBooleanPropertyByName(aMarker, "Invisible"));
            if (JRLog.isTrace(6))
                JRLog.trace(6, "marker : " + aMarker.getLat() + "," + aMarker.getLng() + "; "
                        + "Export_icon :" + getImageUrl(aMarker, "Image"));
            if (visible)
                allMarkers.add(aMarker);
            append(aMarker, allMarkers);
        }

    }

    public static String getURL(DSGMap gmap) {
        StringBuffer gURL = new StringBuffer();
        gURL.append("http://maps.google.com/maps/api/staticmap?");
        String staticURL, sizeT = "size=";
        String imgSize = Unit.convertUnitToPixel(gmap.getWidth()) + "x"
                + Unit.convertUnitToPixel(gmap.getHeight());
        Number mapType = (Number) gmap.getPropertyByName("MapType").getObject();
        int mType = mapType.intValue();
        if (JRLog.isTrace(6)) JRLog.trace(6, "mType: " + mType);
        // MapType 0 to 3 selects roadmap, satellite, hybrid or terrain; any other number falls
        // back to roadmap.
        switch (mType) {
            case 0:
                staticURL = "roadmap";
                break;
            case 1:
                staticURL = "satellite";
                break;
            case 2:
                staticURL = "hybrid";
                break;
            case 3:
                staticURL = "terrain";
                break;
            default:
                staticURL = "roadmap";
                break;
        }

        Vector allMarkers = new Vector();
        //collect each visible marker of the map by order
        add(gmap, allMarkers);
        // With no visible markers, the URL fixes the centre at 0,0 and the zoom at 1 instead of
        // listing markers.
        if (allMarkers.size() == 0) {
            gURL.append("center=" + "0,0");
            gURL.append("&zoom=" + "1");
            gURL.append("&size=" + imgSize);
            gURL.append("&maptype=" + staticURL);
        } else {
            gURL.append("size=" + imgSize);
            gURL.append("&maptype=" + staticURL);
            // allIcons maps an icon spec string to the lat,lng strings of the markers drawn with
            // it; previousIcon is the first marker's list.
            Hashtable allIcons = new Hashtable();
            ArrayList previousIcon = new ArrayList();
            ArrayList changedIcon = new ArrayList();
            // first marker
            DSMarker mark0 = (DSMarker) allMarkers.get(0);
            String iconImg = getImageUrl(mark0, "Image");
            String iconShadow = "";
            String iconShadowProperty = getImageUrl(mark0, "Shadow");
            if (iconShadowProperty == null)
                iconShadow = "|shadow:false";
            // The spec is icon: followed by the image URL, with |shadow:false appended when the
            // Shadow lookup gives null.
            String firstIcon = "icon:" + iconImg + iconShadow;

            previousIcon.add(mark0.getLat() + "," + mark0.getLng());
            allIcons.put(firstIcon, previousIcon);

            for (int m = 1; m < allMarkers.size(); m++) {
                boolean noThisIcon = true;
                DSMarker mark = (DSMarker) allMarkers.get(m);

                String icImg = getImageUrl(mark, "Image");
                String icShadow = "";
                String markIconProperty = getImageUrl(mark, "Shadow");
                if (markIconProperty == null)
                    icShadow = "|shadow:false";
                String markerIcon = "icon:" + icImg + icShadow;
                //match with the old icons
                Enumeration fieldsEnum = allIcons.keys();
                while (fieldsEnum.hasMoreElements()) {
                    String iconKey = (String) fieldsEnum.nextElement();
                    if (markerIcon.equals(iconKey)) {
                        changedIcon = (ArrayList) allIcons.get(iconKey);
                        changedIcon.add(mark.getLat() + "," + mark.getLng());
                        allIcons.put(iconKey, changedIcon);
                        noThisIcon = false;
                    }
                }
                //if nothing matches then put a new icon
                if (noThisIcon == true) {
                    changedIcon = new ArrayList();
                    changedIcon.add(mark.getLat() + "," + mark.getLng());
                    allIcons.put(markerIcon, changedIcon);
                    if (JRLog.isTrace(6)) JRLog.trace(6, "icon saved: " + markerIcon);
                }

            }

            // Hashtable key order is unspecified, so groups can appear in a different order from
            // the markers, while coordinates within a group keep marker order.
            Enumeration allEnum = allIcons.keys();
            while (allEnum.hasMoreElements()) {
                String key = (String) allEnum.nextElement();

                ArrayList iconHasMarks = (ArrayList) allIcons.get(key);
                for (int g = 0; g < iconHasMarks.size(); g++) {
                    // The length is checked before each coordinate is appended, so the URL can
                    // pass 1800 characters by one entry. Once it reaches 1800, the remaining
                    // markers are dropped and sensor=false closes the URL early.
                    if (gURL.length() < 1800) {
                        if (g == 0)
                            gURL.append("&markers=" + key);
                        gURL.append("|" + iconHasMarks.get(g));
                    } else {
                        gURL.append("&sensor=false");
                        if (JRLog.isTrace(4))
                            JRLog.trace(4, "URL oversized,only "
                                    + g + "markers will be show up!");
                        if (JRLog.isTrace(4))
                            JRLog.trace(4, "finally gmap url: "
                                    + gURL);
                        return gURL.toString();
                    }

                }
            }
        }
        gURL.append("&sensor=false");
        if (JRLog.isTrace(6))
            JRLog.trace(6, gURL.toString());

        return gURL.toString();
    }

    // image URL of the given property, or the default marker icon
    static String getImageUrl(JRObjectResult markerResult, String propertyName) {

        String result = "http://labs.google.com/ridefinder/images/mm_20_red.png";
        Propertiable propertiable = markerResult.getPropertyByName(propertyName);
        // A missing property, or any property that is not an ImagePropertiable, keeps the default;
        // whatever get() returns is passed back as is.
        if (propertiable instanceof ImagePropertiable) {
            result = ((ImagePropertiable) propertiable).get();
        }

        return result;
    }

}
