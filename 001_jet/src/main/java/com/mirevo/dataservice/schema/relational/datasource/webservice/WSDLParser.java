/*
 * Parses a WSDL document from a URL or file path into one of two result shapes. The document is
 * first read into a namespace-aware DOM, and the root element decides the path. A WSDL 1.1
 * `definitions` root is handed to WSDL4J and returned as a raw `Definition`. Any other root goes
 * to Woden with validation on, and the resulting component model is copied by the private map
 * methods into this package's `*Impl` objects. On both paths a policy extension deserializer is
 * registered for every parent type and policy QName before reading, then asked afterwards for the
 * resolved `PolicyMap`.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.parser.WSDL11PolicyExtensionDeserializer;
import com.mirevo.webservice.policy.parser.WSDL20PolicyExtensionDeserializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.dataengine.api.DSException;

import org.apache.woden.WSDLSource;
import org.apache.woden.internal.ErrorReporterImpl;
import org.apache.woden.wsdl20.Binding;
import org.apache.woden.wsdl20.BindingFaultReference;
import org.apache.woden.wsdl20.BindingMessageReference;
import org.apache.woden.wsdl20.BindingOperation;
import org.apache.woden.wsdl20.Description;
import org.apache.woden.wsdl20.Interface;
import org.apache.woden.wsdl20.InterfaceFault;
import org.apache.woden.wsdl20.InterfaceFaultReference;
import org.apache.woden.wsdl20.InterfaceMessageReference;
import org.apache.woden.wsdl20.InterfaceOperation;
import org.apache.woden.wsdl20.extensions.soap.SOAPConstants;
import org.apache.woden.wsdl20.xml.DescriptionElement;
import org.apache.woden.xml.XMLAttr;
import org.apache.ws.commons.schema.XmlSchema;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WSDLParser {
    /**
     * Holds exactly one of two outcomes: `def` is set only on the WSDL 1.1 path and `desc` only on
     * the Woden path, with the other left null, so callers can test which field is non-null. Being
     * a non-static inner class, it is created through a throwaway `WSDLParser` instance.
     */
    public class ParseResult {
        public com.mirevo.dataservice.api.wsdl20.Description desc;
        public PolicyMap policy;
        public Definition def;

        public ParseResult(DescriptionImpl desc, PolicyMap policy) {
            this.desc = desc;
            this.policy = policy;
        }

        public ParseResult(Definition def, PolicyMap policy) {
            this.def = def;
            this.policy = policy;
        }
    }

    /**
     * Returns on the WSDL 1.1 branch from inside the first try block; otherwise control falls
     * through to the Woden block, which reuses the DOM `document` and `documentURI` set here.
     * Every checked failure from either reader, I/O, parser setup or XML parsing is rethrown as a
     * `DSException` with code 0 and the cause message as its only argument.
     */
    public static ParseResult parse(String location, String serviceName, String bindingName) throws DSException {
        Document document = null;
        String documentURI = null;
        try {
            URL url;
            try {
                // A string that is not a valid URL, such as a bare path like `/tmp/a.wsdl` with no
                // scheme, is retried as a local file. The file's URI form then serves as the
                // system id and base URI.
                url = new URL(location);
            } catch (MalformedURLException e) {
                File f = new File(location);
                url = f.toURI().toURL();
            }
            InputStream inputStream = url.openStream();
            InputSource isrc = new InputSource(inputStream);
            // The system id lets the DOM parser resolve relative references against the document's
            // own location.
            isrc.setSystemId(url.toString());
            documentURI = url.toString();
            DocumentBuilderFactory docbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required because the root check below uses `getLocalName` and
            // `getNamespaceURI`. Without it, DOM leaves the local name null for elements.
            docbf.setNamespaceAware(true);
            docbf.setValidating(false);
            // These standard SAX feature switches, together with
            // `setExpandEntityReferences(false)`, stop the parser from pulling in external general
            // or parameter entities while building the DOM.
            docbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docbf.setExpandEntityReferences(false);
            Node start;
            try {
                document = docbf.newDocumentBuilder().parse(isrc);
                start = document.getDocumentElement();
            } finally {
                // Closing in `finally` releases the stream even when parsing throws. The
                // `SAXException` still propagates to the outer handler.
                inputStream.close();
            }
            String localName = start.getLocalName();
            // WSDL 1.1 documents are read with WSDL4J, everything else with Woden
            if ("http://schemas.xmlsoap.org/wsdl/".equals(start.getNamespaceURI())
                    && localName.equals("definitions")) {
                boolean verbose = false;
                Definition def = null;
                // Verbose output is switched off so that WSDL4J reading prints no progress
                // messages.
                WSDLReader wsdlReader = WSDLFactory.newInstance().newWSDLReader();
                wsdlReader.setFeature("javax.wsdl.verbose", verbose);
                WSDL11PolicyExtensionDeserializer deserializer = new WSDL11PolicyExtensionDeserializer();
                ExtensionRegistry ereg = new ExtensionRegistry();
                Collection parentTypes = WSDL11PolicyExtensionDeserializer.parentTypes;
                // Registers the same deserializer instance for each combination of parent element
                // type and policy or policy-reference QName. For example, two parent types with
                // one policy QName and one reference QName give four registrations, all pointing
                // at one object.
                for (Object parentType : parentTypes) {
                    Class pType = (Class) parentType;
                    for (Object policyQName : WSDL11PolicyExtensionDeserializer.policyQNames) {
                        ereg.registerDeserializer(pType, (QName) policyQName, deserializer);
                    }
                    for (Object policyRefQName : WSDL11PolicyExtensionDeserializer.policyReferenceQNames) {
                        ereg.registerDeserializer(pType, (QName) policyRefQName, deserializer);
                    }
                }
                wsdlReader.setExtensionRegistry(ereg);
                // WSDL4J reads from the already parsed DOM rather than refetching the location.
                // `documentURI` is passed so imports are resolved relative to the document.
                def = wsdlReader.readWSDL(documentURI, document);
                PolicyMap polMap;
                // Runs after `readWSDL` because it needs the `Definition` produced by that call.
                // It uses the same deserializer instance that was registered for the policy
                // elements.
                polMap = deserializer.resolvePolicyAttachments(def);
                return (new WSDLParser()).new ParseResult(def, polMap);
            }
        } catch (WSDLException we) {
            throw new DSException(0, new Object[]{we.getMessage()}, we);
        } catch (IOException ie) {
            throw new DSException(0, new Object[]{ie.getMessage()}, ie);
        } catch (ParserConfigurationException e) {
            throw new DSException(0, new Object[]{e.getMessage()}, e);
        } catch (SAXException e) {
            throw new DSException(0, new Object[]{e.getMessage()}, e);
        }

        Description description = null;
        DescriptionElement definitionsElement = null;
        PolicyMap polMap = null;
        try {
            // get a WSDL 2.0 reader and enable WSDL validation
            org.apache.woden.WSDLReader wsdlReader = org.apache.woden.WSDLFactory.newInstance().newWSDLReader();
            // With validation enabled, Woden checks the description while reading. Its errors
            // surface as `org.apache.woden.WSDLException` and are rethrown as `DSException`.
            wsdlReader.setFeature("http://ws.apache.org/woden/features/validation", true);
            WSDL20PolicyExtensionDeserializer deserializer = new WSDL20PolicyExtensionDeserializer();
            ErrorReporterImpl errorReporter = new ErrorReporterImpl();
            // The registry needs an error reporter at construction. The registration loop that
            // follows mirrors the WSDL 1.1 one, using Woden's registry and the WSDL 2.0
            // deserializer's QName sets.
            org.apache.woden.wsdl20.extensions.ExtensionRegistry ereg = new org.apache.woden.wsdl20.extensions.ExtensionRegistry(errorReporter);
            Collection c = WSDL20PolicyExtensionDeserializer.parentTypes;
            for (Object parentType : c) {
                Class pType = (Class) parentType;
                for (Object policyQName : WSDL20PolicyExtensionDeserializer.policyQNames) {
                    ereg.registerDeserializer(pType, (QName) policyQName, deserializer);
                }
                for (Object policyRefQName : WSDL20PolicyExtensionDeserializer.policyReferenceQNames) {
                    ereg.registerDeserializer(pType, (QName) policyRefQName, deserializer);
                }
            }
            wsdlReader.setExtensionRegistry(ereg);

            // parse the WSDL
            WSDLSource wsdlSource = wsdlReader.createWSDLSource();
            wsdlSource.setBaseURI(new URI(documentURI));
            wsdlSource.setSource(document);
            description = wsdlReader.readWSDL(wsdlSource);
            // The cast requires the object returned by `readWSDL` to also implement
            // `DescriptionElement`, which the deserializer's resolve method takes.
            polMap = deserializer.resolvePolicyAttachments((DescriptionElement) description);
        } catch (org.apache.woden.WSDLException e) {
            throw new DSException(0, new Object[]{e.getMessage()}, e);
        } catch (URISyntaxException e) {
            throw new DSException(0, new Object[]{e.getMessage()}, e);
        }
        // get the <wsdl:description> element
        definitionsElement = description.toElement();
        // get the list of extension elements
        definitionsElement.getExtensionElements();
        definitionsElement.getExtensionElementsOfType(null);

        // Each mapping call below builds an array parallel to, and in the same order as, the
        // corresponding Woden array. An empty section in the document yields a zero-length array
        // rather than null.
        DescriptionImpl impl = new DescriptionImpl();
        BindingImpl bindings[] = getBinding(description);
        InterfaceImpl interfaces[] = mapInterfaces(description);
        ServiceImpl services[] = mapServices(description);
        impl.setBindings(bindings);
        impl.setInterfaces(interfaces);
        impl.setServices(services);
        impl.setTargetNamespace(description.toElement().getTargetNamespace());
        org.apache.woden.wsdl20.xml.TypesElement typesElement = description.toElement().getTypesElement();
        // A description without a types element gives an empty schema array, so `setXmlSchemas`
        // always receives an array, possibly of length zero.
        org.apache.woden.schema.Schema[] nativeSchemas = typesElement == null
                ? new org.apache.woden.schema.Schema[0] : typesElement.getSchemas();
        ArrayList xmlSchemas = new ArrayList();
        // Collects each Woden schema's underlying `XmlSchema` in document order. The results are
        // then copied into a typed array for the setter.
        for (int i = 0; i < nativeSchemas.length; i++) {
            XmlSchema xmlSchema = nativeSchemas[i].getSchemaDefinition();
            xmlSchemas.add(xmlSchema);
        }
        XmlSchema wrappedSchemas[] = new XmlSchema[xmlSchemas.size()];
        xmlSchemas.toArray(wrappedSchemas);
        impl.setXmlSchemas(wrappedSchemas);
        return (new WSDLParser()).new ParseResult(impl, polMap);
    }

    /**
     * Produces one `ServiceImpl` per Woden service, in the same order.
     */
    private static ServiceImpl[] mapServices(Description description) {
        org.apache.woden.wsdl20.Service[] services = description.getServices();
        ServiceImpl[] ret = new ServiceImpl[services.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = mapService(services[i]);
        }
        return ret;
    }

    /**
     * Copies the service's QName and its interface's QName, plus one `EndpointImpl` per endpoint.
     * Each endpoint keeps its binding's QName, its name as a string and its address.
     */
    private static ServiceImpl mapService(org.apache.woden.wsdl20.Service service) {
        ServiceImpl ret = new ServiceImpl();
        ret.setInterfaceName(service.getInterface().getName());
        ret.setName(service.getName());
        org.apache.woden.wsdl20.Endpoint[] endpoints = service.getEndpoints();
        EndpointImpl[] eps = new EndpointImpl[endpoints.length];
        for (int i = 0; i < eps.length; i++) {
            eps[i] = new EndpointImpl();
            eps[i].setBindingName(endpoints[i].getBinding().getName());
            eps[i].setName(endpoints[i].getName().toString());
            eps[i].setAddress(endpoints[i].getAddress());
        }
        ret.setEndpoints(eps);
        return ret;
    }

    /**
     * Each `InterfaceImpl` gets the interface name, its faults from `getAllInterfaceFaults` and
     * its operations from `mapOperations`. Nested elements are thus built depth first, per
     * interface.
     */
    private static InterfaceImpl[] mapInterfaces(Description description) {
        org.apache.woden.wsdl20.Interface[] woda_ifaces = description.getInterfaces();
        InterfaceImpl[] ret = new InterfaceImpl[woda_ifaces.length];
        for (int i = 0; i < woda_ifaces.length; i++) {
            ret[i] = new InterfaceImpl();
            ret[i].setName(woda_ifaces[i].getName());
            InterfaceFaultImpl faults[] = getAllInterfaceFaults(woda_ifaces[i]);
            ret[i].setInterfaceFaults(faults);
            InterfaceOperationImpl operations[] = mapOperations(woda_ifaces[i]);
            ret[i].setInterfaceOperations(operations);
        }
        return ret;
    }

    /**
     * Copies each operation's name, message exchange pattern and style, then its fault and message
     * references. The references are mapped from that same operation.
     */
    private static InterfaceOperationImpl[] mapOperations(Interface i) {
        InterfaceOperation[] operations = i.getInterfaceOperations();
        InterfaceOperationImpl[] ret = new InterfaceOperationImpl[operations.length];
        for (int j = 0; j < ret.length; j++) {
            ret[j] = new InterfaceOperationImpl();
            ret[j].setName(operations[j].getName());
            ret[j].setMessageExchangePattern(operations[j].getMessageExchangePattern());
            ret[j].setStyle(operations[j].getStyle());
            InterfaceFaultReferenceImpl[] faultRefs = mapFaultReferences(operations[j]);
            ret[j].setInterfaceFaultReferences(faultRefs);
            InterfaceMessageReferenceImpl[] msgRef = mapMessageReferences(operations[j]);
            ret[j].setInterfaceMessageReferences(msgRef);
        }
        return ret;
    }


    /**
     * Each fault reference keeps its direction, the QName of the interface fault it points to, and
     * its message label as a string.
     */
    private static InterfaceFaultReferenceImpl[] mapFaultReferences(InterfaceOperation operation) {
        InterfaceFaultReference[] refs = operation.getInterfaceFaultReferences();
        InterfaceFaultReferenceImpl[] ret = new InterfaceFaultReferenceImpl[refs.length];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = new InterfaceFaultReferenceImpl();

            ret[i].setDirection(convertDirection(refs[i].getDirection()));

            ret[i].setInterfaceFaultName(refs[i].getInterfaceFault().getName());
            ret[i].setMessageLabel(refs[i].getMessageLabel().toString());
        }
        return ret;
    }

    /**
     * Anything that does not equal Woden's `IN` constant maps to `OUT`. The result is therefore
     * always one of the two values and never null.
     */
    private static Direction convertDirection(org.apache.woden.wsdl20.enumeration.Direction direction) {
        if (((Object) direction).equals(org.apache.woden.wsdl20.enumeration.Direction.IN)) {
            return Direction.IN;
        }
        return Direction.OUT;
    }

    /**
     * Message references carry direction, content model, label string and a converted element
     * declaration. The declaration stays null when Woden reports none.
     */
    private static InterfaceMessageReferenceImpl[] mapMessageReferences(InterfaceOperation operation) {
        InterfaceMessageReference[] messageReferences = operation.getInterfaceMessageReferences();
        InterfaceMessageReferenceImpl[] refs = new InterfaceMessageReferenceImpl[messageReferences.length];

        for (int i = 0; i < refs.length; i++) {
            refs[i] = new InterfaceMessageReferenceImpl();
            refs[i].setDirection(convertDirection(messageReferences[i].getDirection()));
            refs[i].setMessageContentModel(messageReferences[i].getMessageContentModel());
            refs[i].setMessageLabel(messageReferences[i].getMessageLabel().toString());
            refs[i].setElementDeclaration(convert(messageReferences[i].getElementDeclaration()));
        }
        return refs;
    }

    /**
     * Returns null for a null input so that messages and faults without an element declaration
     * stay null. Otherwise only the element's QName is carried over to the new object.
     */
    private static ElementDeclaration convert(org.apache.woden.wsdl20.ElementDeclaration ed) {
        if (ed == null)
            return null;
        ElementDeclarationImpl impl = new ElementDeclarationImpl();
        impl.setName(ed.getName());
        return impl;
    }

    /**
     * Builds one `InterfaceFaultImpl` per fault returned by Woden's `getAllInterfaceFaults`. Each
     * keeps the fault's name, content model and converted element declaration.
     */
    private static InterfaceFaultImpl[] getAllInterfaceFaults(Interface interface_) {
        InterfaceFault[] allIfaceFaults = interface_.getAllInterfaceFaults();
        InterfaceFaultImpl[] ret = new InterfaceFaultImpl[allIfaceFaults.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new InterfaceFaultImpl();
            ret[i].setName(allIfaceFaults[i].getName());
            ret[i].setMessageContentModel(allIfaceFaults[i].getMessageContentModel());
            ElementDeclaration elementDeclaration = convert(allIfaceFaults[i].getElementDeclaration());
            ret[i].setElementDeclaration(elementDeclaration);
        }

        return ret;
    }

    /**
     * Maps each binding with its name, interface QName and type, plus any SOAP version, then its
     * faults and operations.
     */
    private static BindingImpl[] getBinding(Description description) {
        org.apache.woden.wsdl20.Binding[] bindings = description.getBindings();
        BindingImpl[] bndgs = new BindingImpl[bindings.length];
        for (int i = 0; i < bndgs.length; i++) {
            bndgs[i] = new BindingImpl();
            bndgs[i].setName(bindings[i].getName());
            bndgs[i].setInterfaceName(bindings[i].getInterface().getName());
            bndgs[i].setType(bindings[i].getType());
            // The SOAP version is an optional extension attribute on the binding element. When it
            // is absent, `setSoapVersion` is never called for that binding.
            XMLAttr soapVersionAttr = bindings[i].toElement().getExtensionAttribute(SOAPConstants.Q_ATTR_SOAP_VERSION);
            if (soapVersionAttr != null) {
                String soapVersion = (String) soapVersionAttr.getContent();
                bndgs[i].setSoapVersion(soapVersion);
            }
            BindingFaultImpl[] fault = mapBindingFaults(bindings[i]);
            bndgs[i].setBindingFaults(fault);
            BindingOperationImpl[] bindingOperationImpls = mapBindingOperations(bindings[i]);
            bndgs[i].setBindingOperations(bindingOperationImpls);
        }
        return bndgs;
    }

    /**
     * Each binding operation is linked to its interface operation only by that operation's QName,
     * stored as `refName`, followed by its fault and message references.
     */
    private static BindingOperationImpl[] mapBindingOperations(Binding binding) {
        BindingOperation[] bindingOperations = binding.getBindingOperations();
        BindingOperationImpl[] ret = new BindingOperationImpl[bindingOperations.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new BindingOperationImpl();
            ret[i].setRefName(bindingOperations[i].getInterfaceOperation().getName());
            ret[i].setBindingFaultReferences(mapBindingFaultReferences(bindingOperations[i]));
            ret[i].setBindingMessageReferences(mapBindingMessageReferences(bindingOperations[i]));
        }
        return ret;
    }

    /**
     * Each binding message reference keeps only the message label of the interface message
     * reference it binds.
     */
    private static BindingMessageReferenceImpl[] mapBindingMessageReferences(BindingOperation operation) {
        BindingMessageReference[] messageReferences = operation.getBindingMessageReferences();
        BindingMessageReferenceImpl[] ret = new BindingMessageReferenceImpl[messageReferences.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new BindingMessageReferenceImpl();
            ret[i].setMessageLabel(messageReferences[i].getInterfaceMessageReference().getMessageLabel().toString());
        }
        return ret;
    }

    /**
     * Each binding fault reference records the QName of the underlying interface fault and the
     * label of the interface fault reference it binds.
     */
    private static BindingFaultReferenceImpl[] mapBindingFaultReferences(BindingOperation operation) {
        BindingFaultReference[] faultReferences = operation.getBindingFaultReferences();
        BindingFaultReferenceImpl[] ret = new BindingFaultReferenceImpl[faultReferences.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new BindingFaultReferenceImpl();
            ret[i].setInterfaceFaultReferenceName(faultReferences[i].getInterfaceFaultReference().getInterfaceFault().getName());
            ret[i].setMessageLabel(faultReferences[i].getInterfaceFaultReference().getMessageLabel().toString());
        }
        return ret;
    }

    /**
     * Each binding fault is recorded only by the QName of the interface fault it binds.
     */
    private static BindingFaultImpl[] mapBindingFaults(org.apache.woden.wsdl20.Binding binding) {
        org.apache.woden.wsdl20.BindingFault[] faults = binding.getBindingFaults();
        BindingFaultImpl[] ret = new BindingFaultImpl[faults.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new BindingFaultImpl();
            ret[i].setInterfaceFaultName(faults[i].getInterfaceFault().getName());
        }
        return ret;
    }

    /**
     * Runs `parse` against a remote document with no service or binding name and prints the
     * returned `ParseResult` through its default `toString`.
     */
    public static void main(String[] args) throws DSException {
        String wsdl1 = "c://temp/Sample.wsdl";
        ParseResult result = parse("http://www.weather.gov/forecasts/xml/DWMLgen/wsdl/ndfdXML.wsdl", null, null);
        System.out.println(result);
    }
}
