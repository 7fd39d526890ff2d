package com.mirevo.web;

/**
 * The font sizes offered to the clients; the WebOS modules' name of the web report services'
 * FontSizes.
 */
public class FontSizes extends com.mirevo.webreport.FontSizes {
}
