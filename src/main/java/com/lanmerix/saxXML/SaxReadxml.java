/*
 * Parses an XML stream with SAX and returns the FixIAP records that XMLContentHandler collects
 * from it. External entity loading and external DTD loading are switched off before the parser is
 * created.
 */
package com.lanmerix.saxXML;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class SaxReadxml 
{
	public static List<FixIAP> saxXml(InputStream sourcexml)
				throws 	IOException,
						ParserConfigurationException,
						SAXException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// XMLContentHandler matches on localName, which SAX fills in reliably only when the parser
		// is namespace-aware.
		factory.setNamespaceAware(true);
		// Keep external entities and DTDs from being loaded
		for (String feature : new String[] {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd"})
		{
			// A parser that does not know a feature throws; catching per feature lets the
			// remaining features still be set.
			try
			{
				factory.setFeature(feature, false);
			}
			catch (ParserConfigurationException | SAXException e)
			{
				// not supported by this parser; skip it
			}
		}
		SAXParser parser = factory.newSAXParser();
		XMLContentHandler xch = new XMLContentHandler();
		parser.parse(sourcexml, xch);
		return xch.getFixIAPs();
	}
}
