/*
 * Builds a DocumentTag listing the text and picture components placed on the cover, content and
 * back pages of a report set. load reads the set under a per-path read lock and hands it to
 * buildDocumentTag. That method walks the bodies of the first report only, tracking page start and
 * end markers and gathering each page panel's header and footer contents. JetLabelToLabelDef and
 * addLabelDef call each other to descend through containers and tabular cells. When they reach
 * text fields and pictures, each becomes a LabelDef routed by its page usage.
 */
package com.mirevo.webreport.service.provider;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.service.DocumentTag;
import com.mirevo.webreport.service.util.EngineInfo2ComponentDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.concurrent.ReadWriteLock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JException;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextField;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.util.IntVector;

public class DocumentTagLoader
		implements
			Loader {

	/**
	 * The lock covers only reading the file, and the tag is built after unlock. userInfo must hold
	 * the tag's ID under "rkey".
	 */
	public Object load(String resourcePath, Map userInfo) throws JException {
		DocumentTag documentTag = null;
		JetRptReportSet jrrsTmp = null;

		ReadWriteLock lock = ReadWriteLock.getReadWriteLock(resourcePath);

		String message = "B-tryLockForReading: " + resourcePath + " with "
				+ lock;
		Logger.logT(message);

		lock.tryLockForReading();

		message = "A-tryLockForReading: " + resourcePath + " with " + lock;
		Logger.logT(message);

		try {
			jrrsTmp = ReportTools.loadReportSet(resourcePath, null, false,
					null);
		} catch (Exception e) {
			throw new JException(e);
		} finally {
			message = "B-unlock: " + resourcePath + " with " + lock;
			Logger.logT(message);
			lock.unlock();
			message = "A-unlock: " + resourcePath + " with " + lock;
			Logger.logT(message);
		}
		ID key = (ID) userInfo.get("rkey");
		documentTag = new DocumentTag(key, resourcePath);
		documentTag.setJetRptReportSet(jrrsTmp);
		buildDocumentTag(documentTag, jrrsTmp);
		return documentTag;
	}

	public Object clone(Object in) {
		return (!(in instanceof DocumentTag)) ? null : ((DocumentTag) in)
				.cloneIt();
	}

	private void buildDocumentTag(DocumentTag documentTag,
			JetRptReportSet jrrs) {

		// Only the first named report is examined; a set without reports yields a tag with no
		// style and no elements.
		String[] reportNames = jrrs.getAllReportsName();
		if (reportNames == null || reportNames.length == 0)
			return;
		JetRptReport jrr = jrrs.getReport(reportNames[0]);

		KVMapDef templateReportTmp = TemplateKit.getReportTemplateName(jrr);
		// The template's string form is written back onto the report, and its "style" entry
		// becomes the tag's report style.
		jrr.templateName.set(templateReportTmp.toString());

		// set report style
		documentTag.setReportStyle((String) (templateReportTmp.get("style")));

		BasicComponentLogic basicComponentLogic = ObjectLogicFactory
				.getBasicComponentLogic();

		List allReportBodies = new ArrayList();
		basicComponentLogic.getAllPosterityComponentByClass(jrr,
				JetRptReportBody.class, allReportBodies);
		if (allReportBodies == null)
			return;
		for (Iterator bodiesIt = allReportBodies.iterator(); bodiesIt.hasNext();) {
			JetRptReportBody reportBody = (JetRptReportBody) bodiesIt.next();
			Vector children = reportBody.getChildren();
			if (children == null || children.isEmpty())
				continue;
			// Page state runs from a JetRptPageStart to the next JetRptPageEnd. usage comes from
			// the panel's pageUsage, and pageSizeFound turns true when that usage is 1.
			boolean isInPage = false;
			JetRptPagePanel jrpgPagePanel = null;
			int usage = -1;
			boolean pageSizeFound = false;
			int childrenSize = children.size();
			for (int i = 0; i < childrenSize; i++) {
				JetObject child = (JetObject) children.get(i);
				Class objectClass = child.getClass();
				// Classes are compared exactly, so subclasses of these marker and component types
				// do not match.
				if (JetRptPageStart.class.equals(objectClass)) {
					isInPage = true;
					jrpgPagePanel = ((JetRptPageStart) child).getPagePanel();
					usage = ((Integer) jrpgPagePanel.pageUsage.getValue())
							.intValue();
					// A usage 1 page also supplies the tag's page size. For any usage, the panel's
					// header contents are collected as soon as the start marker is seen.
					if (usage == 1) {
						pageSizeFound = true;
						documentTag.setPageSizeInfo(TemplateKit.buildPageDef(
								jrpgPagePanel, templateReportTmp));
					}

					List allPointPageHeaders = new ArrayList();
					basicComponentLogic
							.getAllPosterityComponentByClass(jrpgPagePanel,
									JetRptPageHeaderPanel.class,
									allPointPageHeaders);
					if (allPointPageHeaders == null)
						continue;
					for (Iterator headersIt = allPointPageHeaders.iterator(); headersIt
							.hasNext();) {
						JRObjectTemplate ppHeader = (JRObjectTemplate) headersIt
								.next();
						JetLabelToLabelDef(documentTag, ppHeader, usage);
					}
				}

				// At the end marker the footer contents of the same panel are collected and the
				// page state resets, so fields outside a start and end pair are ignored.
				if (JetRptPageEnd.class.equals(objectClass)) {
					List allPointFooters = new ArrayList();
					basicComponentLogic.getAllPosterityComponentByClass(
							jrpgPagePanel, JetRptPageFooterPanel.class,
							allPointFooters);
					if (allPointFooters == null)
						continue;
					for (Iterator footersIt = allPointFooters.iterator(); footersIt
							.hasNext();) {
						JRObjectTemplate ppFooter = (JRObjectTemplate) footersIt
								.next();
						JetLabelToLabelDef(documentTag, ppFooter, usage);
					}
					isInPage = false;
					jrpgPagePanel = null;
					pageSizeFound = false;
				} else if (JetRptTextField.class.equals(objectClass)
						|| JetRptPicture.class.equals(objectClass)) {
					// Body-level text fields and pictures are kept only inside a page whose usage
					// is not 1. For example, inside a usage 0 page they become cover elements,
					// while inside a usage 1 page they are skipped.
					if (pageSizeFound != false || !isInPage)
						continue;
					JRObjectTemplate object = (JRObjectTemplate) child;
					addLabelDef(documentTag, object, usage);
				}
			}
		}

		DoctagDef doctagDef = documentTag.getDoctagDef();
		// Multi-panel mode is set when either the cover or the back element list in the DoctagDef
		// is non-null.
		if (doctagDef.getCoverPageElements() != null
				|| doctagDef.getBackPageElements() != null) {
			documentTag.setMultiPanels(true);
		}
	}

	/**
	 * Children come from the tabular cells for a tabular and from getChildren otherwise. Each
	 * template child goes to addLabelDef, and other children are skipped.
	 */
	private void JetLabelToLabelDef(DocumentTag documentTag,
			JRObjectTemplate template, int usage) {
		Vector children = null;
		if (template instanceof JetRptTabular) {
			children = collectTabularCells((JetRptTabular) template);
		} else {
			children = template.getChildren();
		}

		if (children == null)
			return;

		for (Iterator it = children.iterator(); it.hasNext();) {
			JetObject child = (JetObject) it.next();
			if (child instanceof JRObjectTemplate) {
				addLabelDef(documentTag, (JRObjectTemplate) child, usage);
			}
		}
	}

	/**
	 * Flattens the tabular tree entry by entry. Each entry is an IntVector of cell IDs that are
	 * looked up in order, so the cells come out in tree order.
	 */
	private Vector collectTabularCells(JetRptTabular tabular) {
		Vector cells = new Vector();
		Vector tree = tabular.getTabularTree();
		int treeSize = tree.size();
		for (int i = 0; i < treeSize; i++) {
			IntVector idOfRow = (IntVector) tree.get(i);
			int idOfRowSize = idOfRow.size();
			for (int j = 0; j < idOfRowSize; j++) {
				cells.add(tabular.getTabularCell(idOfRow.elementAt(j)));
			}
		}
		return cells;
	}

	private void addLabelDef(DocumentTag documentTag,
			JRObjectTemplate template, int usage) {
		String propertyName = null;
		int resourceType = -1;

		// Every template visited, container or not, has its "position" property set to "static"
		// through the view logic before its class is checked.
		Class templateClass = template.getClass();
		JetProperty property = (JetProperty) template.getPropertyByName("position");
		property.set("static");
		ObjectLogicFactory.getViewLogic().setProperty(template, property);
		if (JetRptTextField.class.equals(templateClass)) {
			propertyName = "Text";
			resourceType = ResourceTypes.LABEL.intType();
		} else if (JetRptPicture.class.equals(templateClass)) {
			propertyName = "PictureName";
			resourceType = ResourceTypes.IMAGE.intType();
		} else {
			// Any other template is treated as a container and searched again for text fields and
			// pictures.
			JetLabelToLabelDef(documentTag, template, usage);
			return;
		}

		// Text fields contribute their Text value and pictures their PictureName. Only text labels
		// have further properties copied by EngineInfo2ComponentDef.
		JetProperty labelProperty = template.getProperty(propertyName);
		String labelText = labelProperty.getValue().toString();

		LabelDef labelDef = new LabelDef(labelText);
		labelDef.setResourceType(resourceType);
		labelDef.setInstName(template.getInstName());
		labelDef.setDispName(template.getDisplayName());

		if (resourceType == ResourceTypes.LABEL.intType()) {
			EngineInfo2ComponentDef.JetLabelToLabelDef(template, labelDef);
		}

		// Usage 0, 1 and 2 map to the cover, content and back lists; -1 or any other value drops
		// the label silently.
		switch (usage) {
			case 0 :
				documentTag.addCoverPageElement(labelDef);
				break;
			case 1 :
				documentTag.addContentPageElement(labelDef);
				break;
			case 2 :
				documentTag.addBackPageElement(labelDef);
				break;
			default :
				break;
		}
	}
}
