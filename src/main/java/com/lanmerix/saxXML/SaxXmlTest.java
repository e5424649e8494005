/*
 * Fetches the restore list for one device over HTTP and parses it into FixIAP records. It copies
 * the counts of the first record whose device and package match into Wc2Activity, then shows the
 * success message. With no matching record nothing is set and no success is shown.
 */
package com.lanmerix.saxXML;

import com.lanmerix.wc2.Wc2Activity;
import com.lanmerix.wc2.ecService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

// Restores purchases: asks the game server for this device's fix_info records.
public class SaxXmlTest
{
	public void testSaxXml(String androidId)
				throws 	ParserConfigurationException,
						SAXException,
						IOException
	{
		// Blocks until the server answers; the device id is URL-encoded into the query string.
		InputStream in = new URL(ecService.getServer() + "restore?device="
				+ URLEncoder.encode(androidId, "UTF-8")).openStream();
		try
		{
			for (FixIAP fixiap : SaxReadxml.saxXml(in))
			{
				if (androidId.equals(fixiap.getDevice())
						&& Wc2Activity.PACKAGE_NAME.equals(fixiap.getpackage_name()))
				{
					Wc2Activity.getNum_Add = Integer.parseInt(fixiap.getNum_Add());
					Wc2Activity.getNum_Count = Integer.parseInt(fixiap.getNum_Count());
					Wc2Activity.ShowGetDataSuccess();
					return;
				}
			}
		}
		finally
		{
			// Runs on the early return and on parse errors alike, so the stream is always closed.
			in.close();
		}
	}
}
