package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

/**
 * Builds the model of an XML data source: the root names to choose from, the chosen root, and
 * the element tree under the metadata container.
 */
public interface ModelCreator {

	QName[] getNameList() throws DSException;

	void setRootDocs(QName docsQName) throws DSException;

	void process() throws DSException;

	/** The model's top node; its children are the global elements built. */
	ElementNode getMetadataContainer();
}
