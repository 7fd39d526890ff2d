package com.mirevo.webreport.service.util;

import java.util.Vector;

import com.mirevo.webreport.beans.LabelDef;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * Turns the engine's report objects into the component definitions of the web report services.
 */
public final class EngineInfo2ComponentDef {

	private EngineInfo2ComponentDef() {
	}

	/**
	 * Copies onto the label the settings of the text object it shows (font, colors, borders,
	 * alignment ...): every property whose value isn't its default, as its unit string. The text
	 * itself is the label's text, so "Text" is left out.
	 */
	public static void JetLabelToLabelDef(JetObject template, LabelDef labelDef) {
		Vector props = template.getPropertyList();
		for (int i = 0; props != null && i < props.size(); i++) {
			JetProperty p = (JetProperty) props.elementAt(i);
			if (p.isDefault() || "Text".equals(p.getName()))
				continue;
			String value = p.toUnitString();
			if (value != null)
				labelDef.setProperty(p.getName(), value);
		}
	}
}
