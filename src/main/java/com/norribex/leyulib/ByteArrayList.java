/*
 * Growable list of boxed bytes used as a first-in, first-out byte buffer: AddRange appends bytes
 * at the tail and CopyTo takes them off the head.
 */
package com.norribex.leyulib;

import java.util.ArrayList;
import java.util.Arrays;

public class ByteArrayList extends ArrayList<Byte> {
	public ByteArrayList()
	{		
	}
	public ByteArrayList(int a)
	{
		super(a);
	}
	public void AddRange(byte[] binary)
	{
		for(int a=0;a<binary.length;a++)
		{
			super.add(binary[a]);
		}
	}
	public void AddRange(byte[] binary,int length)
	{
		for(int a=0;a<length;a++)
		{
			super.add(binary[a]);
		}
	}
	/**
	 * Here length is an exclusive end index, not a count: index 2 and length 5 append binary[2]
	 * through binary[4].
	 */
	public void AddRange(byte[] binary,int index,int length )
	{
		for(int a=index;a<length;a++)
		{
			super.add(binary[a]);
		}
	}
	public void AddRange(Byte[] binary)
	{
		super.addAll(Arrays.asList(binary));
	}
    /**
     * Returns the first length bytes and then removes them, since RemoveRange also takes an
     * exclusive end; a length above size throws IndexOutOfBoundsException.
     */
    public byte[] CopyTo(int length)
    {
    	byte[] data = new byte[length];
    	for (int m = 0; m < length; m++)
    	{
    	   data[m]=super.get(m).byteValue();
    	}
    	RemoveRange(0, length);
    	return data;
    }
	public void RemoveRange(int index, int length)
	{			
		super.removeRange(index, length);
	}
}
