/*
 * Plain holder that is filled field by field and read back by SaxXmlTest, which matches device and
 * package_name and turns num_add and num_count into ints.
 */
package com.lanmerix.saxXML;

// One fix_info record of the game server: what a device has bought.
public class FixIAP
{
	private String device;
	private String package_name;
	/**
	 * Kept as text; Integer.parseInt in SaxXmlTest throws if it is not a whole number.
	 */
	private String num_add;
	private String num_count;

	public String getDevice()
	{
		return device;
	}

	public void setDevice(String device)
	{
		this.device = device;
	}

	public String getpackage_name()
	{
		return package_name;
	}

	public void setpackage_name(String package_name)
	{
		this.package_name = package_name;
	}

	public String getNum_Add()
	{
		return num_add;
	}

	public void setNum_Add(String num_add)
	{
		this.num_add = num_add;
	}

	public String getNum_Count()
	{
		return num_count;
	}

	public void setNum_Count(String num_count)
	{
		this.num_count = num_count;
	}
}
