package com.lanmerix.saxXML;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler
{
	private List<FixIAP> fixiaps;
	private FixIAP fixiap;
	private String tempStr;
	private StringBuilder tempText = new StringBuilder();
	private static final String IDSTRING = "fix_info";
	private static final String NUM_COUNT = "num_count";
	private static final String NUM_ADD = "num_add";
	private static final String PACKAGE_NAME = "package_name";
	private static final String DEVICE_CHECK = "device_check";
	@Override
	public void characters(char[] ch, int start, int length)
	{
		if(null != fixiap)
		{
			tempText.append(ch,start,length);
			String Str = tempText.toString();
			if(DEVICE_CHECK.equals(tempStr))
			{
				fixiap.setDevice(Str);
			}
			else if(NUM_ADD.equals(tempStr))
			{
				fixiap.setNum_Add(Str);
			}
			else if(PACKAGE_NAME.equals(tempStr))
			{
				fixiap.setpackage_name(Str);
			}
			else if(NUM_COUNT.equals(tempStr))
			{
				fixiap.setNum_Count(Str);
			}
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) {
		if(IDSTRING.equals(localName)&&null != fixiap)
		{
			fixiaps.add(fixiap);
			fixiap = null;
		}
		tempStr = null;
	}

	public List<FixIAP> getPersons()
	{
		return fixiaps;
	}

	public void setPersons(List<FixIAP> persons)
	{
		this.fixiaps = persons;
	}

	@Override
	public void startDocument() {
		fixiaps = new ArrayList<FixIAP>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if(IDSTRING.equals(localName))
		{
			fixiap = new FixIAP();
		}
		tempStr = localName;
		tempText.setLength(0);
	}
}
