/*
 * Collects one FixIAP per fix_info element. startElement opens a record and remembers the current
 * child name, characters copies that child's text into the matching setter, and endElement adds
 * the finished record to the list that getFixIAPs returns.
 */
package com.lanmerix.saxXML;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler
{
	private List<FixIAP> fixiaps;
	private FixIAP fixiap;
	private String elementName;
	/**
	 * The text of one element can arrive over several characters calls. It builds up here and the
	 * setter is called again with the full text each time; startElement clears it.
	 */
	private StringBuilder elementText = new StringBuilder();
	private static final String FIX_INFO = "fix_info";
	private static final String NUM_COUNT = "num_count";
	private static final String NUM_ADD = "num_add";
	private static final String PACKAGE_NAME = "package_name";
	private static final String DEVICE_CHECK = "device_check";
	@Override
	public void characters(char[] ch, int start, int length)
	{
		if(null != fixiap)
		{
			elementText.append(ch,start,length);
			String text = elementText.toString();
			if(DEVICE_CHECK.equals(elementName))
			{
				fixiap.setDevice(text);
			}
			else if(NUM_ADD.equals(elementName))
			{
				fixiap.setNum_Add(text);
			}
			else if(PACKAGE_NAME.equals(elementName))
			{
				fixiap.setpackage_name(text);
			}
			else if(NUM_COUNT.equals(elementName))
			{
				fixiap.setNum_Count(text);
			}
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) {
		if(FIX_INFO.equals(localName)&&null != fixiap)
		{
			fixiaps.add(fixiap);
			fixiap = null;
		}
		// Clearing the name keeps text that comes between tags, such as whitespace after a closing
		// tag, out of the last field.
		elementName = null;
	}

	public List<FixIAP> getFixIAPs()
	{
		return fixiaps;
	}

	public void setFixIAPs(List<FixIAP> fixiaps)
	{
		this.fixiaps = fixiaps;
	}

	@Override
	public void startDocument() {
		// The list exists only once parsing starts, so getFixIAPs returns null before parse and a
		// fresh list for each document.
		fixiaps = new ArrayList<FixIAP>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if(FIX_INFO.equals(localName))
		{
			fixiap = new FixIAP();
		}
		elementName = localName;
		elementText.setLength(0);
	}
}
