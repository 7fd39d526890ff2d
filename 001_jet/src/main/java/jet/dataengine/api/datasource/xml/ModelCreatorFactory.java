package jet.dataengine.api.datasource.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import jet.dataengine.api.DSException;

/**
 * Gives the model creator of a source's kind: jet.dataengine.xml.XSDCreator, XMLCreator or
 * SOAPCreator, made with the source. A source of no known kind is error 4100.
 */
public class ModelCreatorFactory {

	private static final String[] CREATORS = {null, "jet.dataengine.xml.XSDCreator",
		"jet.dataengine.xml.XMLCreator", "jet.dataengine.xml.SOAPCreator"};

	public static ModelCreator create(XMLModelSource source) throws DSException {
		int type = source.getType();
		if (type < XMLModelSource.XSD || type > XMLModelSource.SOAP)
			throw new DSException(4100, new Object[] {String.valueOf(type)});
		try {
			Constructor c = Class.forName(CREATORS[type]).getDeclaredConstructor(XMLModelSource.class);
			c.setAccessible(true);
			return (ModelCreator) c.newInstance(source);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof DSException)
				throw (DSException) e.getTargetException();
			throw new DSException(4100, e.getTargetException());
		} catch (ReflectiveOperationException e) {
			throw new DSException(4100, e);
		}
	}
}
