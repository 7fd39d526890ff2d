package jet.dataengine.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.naming.EnumerationConstant;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;
import jet.universe.xml.XMLRefElement;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaContent;
import org.apache.ws.commons.schema.XmlSchemaContentModel;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroupBase;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentExtension;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeContent;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeList;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;

/**
 * What the model creators share: the model (metadata), the schemas' global elements by name, the
 * chosen root, and the building of an element's content from its schema declaration: its sub
 * elements (a reference to a global element through buildRefElement), attributes and type.
 * Nodes whose text needs a pattern are collected in patterns.
 */
public abstract class ModelCreatorImpl implements ModelCreator {

	static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	protected MetadataContainerImpl metadata;
	protected HashMap elements;
	protected QName rootQName;
	protected XmlSchema[] xmlSchemas;
	protected ArrayList patterns = new ArrayList();

	/** Complex types being built on the current path, so a recursive type ends. */
	private HashSet typesInBuild = new HashSet();

	public ElementNode getMetadataContainer() {
		return metadata;
	}

	/**
	 * Adds a reference to a global element of the model; creators that build from schemas find
	 * or build the referred element themselves.
	 */
	void buildRefElement(XMLElement parent, XmlSchemaElement newSchemaElement) throws DSException {
		XMLRefElement ref = new XMLRefElement(newSchemaElement.getRefName());
		ref.setMulti(multiplicity(newSchemaElement.getMaxOccurs()));
		ref.setReferdElement(metadata.getEltNodeByName(newSchemaElement.getRefName()));
		parent.add(ref);
	}

	/**
	 * Builds an element from its declaration: a named or anonymous simple type makes it a text
	 * element of that type, a complex type gives its attributes and sub elements.
	 */
	void build(XMLElement element, XmlSchemaElement schemaElement) throws DSException {
		XmlSchemaType type = schemaElement.getSchemaType();
		if (type instanceof XmlSchemaComplexType) {
			buildComplex(element, (XmlSchemaComplexType) type);
		} else {
			String base;
			if (type instanceof XmlSchemaSimpleType) {
				base = baseTypeName((XmlSchemaSimpleType) type);
				element.setArray(((XmlSchemaSimpleType) type).getContent() instanceof XmlSchemaSimpleTypeList);
			} else {
				QName typeName = schemaElement.getSchemaTypeName();
				base = typeName == null ? null : typeName.getLocalPart();
			}
			element.setSimple(true);
			String name = typeName(base, true);
			element.setType(name);
			element.setPattern(patternFor(name));
			if (XSDTypes.isNeedPattern(name))
				patterns.add(element.getXPathExpression());
		}
	}

	/**
	 * The attributes and sub elements of a complex type (its own and those of the type it
	 * extends); simple content makes the element a text element of the content's base type.
	 */
	void buildComplex(XMLElement element, XmlSchemaComplexType type) throws DSException {
		element.setSimple(false);
		element.setType(typeName(null, false));
		if (!typesInBuild.add(type))
			return;
		try {
			buildAttributes(element, type.getAttributes());
			XmlSchemaContentModel model = type.getContentModel();
			XmlSchemaContent content = model == null ? null : model.getContent();
			if (content instanceof XmlSchemaSimpleContentExtension) {
				XmlSchemaSimpleContentExtension ext = (XmlSchemaSimpleContentExtension) content;
				buildAttributes(element, ext.getAttributes());
				String name = typeName(ext.getBaseTypeName().getLocalPart(), true);
				element.setType(name);
				element.setPattern(patternFor(name));
				if (XSDTypes.isNeedPattern(name))
					patterns.add(element.getXPathExpression());
			} else if (content instanceof XmlSchemaComplexContentExtension) {
				XmlSchemaComplexContentExtension ext = (XmlSchemaComplexContentExtension) content;
				XmlSchemaType base = findType(ext.getBaseTypeName());
				if (base instanceof XmlSchemaComplexType)
					buildComplex(element, (XmlSchemaComplexType) base);
				buildAttributes(element, ext.getAttributes());
				buildParticle(element, ext.getParticle());
			}
			buildParticle(element, type.getParticle());
		} finally {
			typesInBuild.remove(type);
		}
	}

	private XmlSchemaType findType(QName name) {
		for (int i = 0; name != null && xmlSchemas != null && i < xmlSchemas.length; i++) {
			XmlSchemaType t = xmlSchemas[i].getTypeByName(name);
			if (t != null)
				return t;
		}
		return null;
	}

	private void buildAttributes(XMLElement element, XmlSchemaObjectCollection attributes) {
		for (int i = 0; attributes != null && i < attributes.getCount(); i++) {
			XmlSchemaObject o = attributes.getItem(i);
			if (!(o instanceof XmlSchemaAttribute))
				continue;
			XmlSchemaAttribute a = (XmlSchemaAttribute) o;
			QName name = a.getRefName() != null ? a.getRefName() : new QName(a.getName());
			XMLLocalAttribute attribute = new XMLLocalAttribute(name);
			String base = a.getSchemaType() != null ? baseTypeName(a.getSchemaType())
					: a.getSchemaTypeName() == null ? null : a.getSchemaTypeName().getLocalPart();
			String typeName = typeName(base, true);
			attribute.setType(typeName);
			attribute.setPattern(patternFor(typeName));
			attribute.setDefault(a.getDefaultValue());
			attribute.setFixed(a.getFixedValue());
			element.addAttribute(attribute);
			if (XSDTypes.isNeedPattern(typeName))
				patterns.add(attribute.getXPathExpression());
		}
	}

	/** The elements of a sequence, choice or all, nested groups included. */
	private void buildParticle(XMLElement element, XmlSchemaParticle particle) throws DSException {
		if (particle instanceof XmlSchemaGroupBase) {
			XmlSchemaObjectCollection items = ((XmlSchemaGroupBase) particle).getItems();
			for (int i = 0; i < items.getCount(); i++) {
				XmlSchemaObject item = items.getItem(i);
				if (item instanceof XmlSchemaElement) {
					XmlSchemaElement child = (XmlSchemaElement) item;
					if (child.getRefName() != null) {
						buildRefElement(element, child);
					} else {
						XMLLocalElement local = new XMLLocalElement(child.getQName() != null ? child.getQName()
								: new QName(child.getName()));
						local.setMulti(multiplicity(child.getMaxOccurs()) || particle.getMaxOccurs() > 1);
						element.add(local);
						build(local, child);
						local.setDefault(child.getDefaultValue());
						local.setFixed(child.getFixedValue());
					}
				} else if (item instanceof XmlSchemaParticle) {
					buildParticle(element, (XmlSchemaParticle) item);
				}
			}
		}
	}

	/** The built-in type a simple type is made from. */
	String baseTypeName(XmlSchemaSimpleType type) {
		if (type.getQName() != null && XSD_NS.equals(type.getQName().getNamespaceURI()))
			return type.getQName().getLocalPart();
		XmlSchemaSimpleTypeContent content = type.getContent();
		if (content instanceof XmlSchemaSimpleTypeRestriction) {
			XmlSchemaSimpleTypeRestriction r = (XmlSchemaSimpleTypeRestriction) content;
			if (r.getBaseType() != null)
				return baseTypeName(r.getBaseType());
			if (r.getBaseTypeName() != null) {
				XmlSchemaType base = findType(r.getBaseTypeName());
				return base instanceof XmlSchemaSimpleType ? baseTypeName((XmlSchemaSimpleType) base)
						: r.getBaseTypeName().getLocalPart();
			}
		} else if (content instanceof XmlSchemaSimpleTypeList) {
			XmlSchemaSimpleTypeList l = (XmlSchemaSimpleTypeList) content;
			if (l.getItemType() != null)
				return baseTypeName(l.getItemType());
			if (l.getItemTypeName() != null)
				return l.getItemTypeName().getLocalPart();
		}
		return null;
	}

	/**
	 * The model's type name of a node: an element with content is "anyType"
	 * (EnumerationConstant.DATATYPE_STR_NAMES[17]); a text node keeps its built-in type, or
	 * "string" when it has none the model reads.
	 */
	String typeName(String base, boolean simple) {
		if (!simple)
			return EnumerationConstant.DATATYPE_STR_NAMES[17];
		if (base == null || XSDTypes.getXSDIntTypeByStr(base) == -1)
			return EnumerationConstant.DATATYPE_STR_NAMES[0];
		return base;
	}

	/** The pattern a date or time type's text is read with by default, else null. */
	String patternFor(String type) {
		switch (XSDTypes.getXSDIntTypeByStr(type)) {
			case XSDTypes.DATE:
				return "yyyy-MM-dd";
			case XSDTypes.TIME:
				return "HH:mm:ss";
			case XSDTypes.DATETIME:
				return "yyyy-MM-dd'T'HH:mm:ss";
			default:
				return null;
		}
	}

	/** Whether a type name is a built-in XSD type the model reads. */
	boolean isKnownType(QName type) {
		return XSD_NS.equals(type.getNamespaceURI()) && XSDTypes.getXSDIntTypeByStr(type.getLocalPart()) != -1;
	}

	/** Whether an element may occur more than once. */
	boolean multiplicity(long maxOccurs) {
		return maxOccurs > 1;
	}
}
