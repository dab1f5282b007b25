package com.ixnovio.relib;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Display texts for a list, each with a parallel unique value (such as a database id kept as a
 * string), so that a list position maps back to its value.
 */
public class ListviewAdapterToUniqueId
{
	private ArrayList<String> texts = new ArrayList<String>();
	private ArrayList<String> uniqueValues = new ArrayList<String>();

	/**
	 * A copy of the other adapter's pairs; null gives an empty adapter.
	 */
	public ListviewAdapterToUniqueId(ListviewAdapterToUniqueId other)
	{
		if (other != null)
			addValues(other);
	}

	public ListviewAdapterToUniqueId(String[] texts, String[] uniqueValues)
	{
		this.texts.addAll(Arrays.asList(texts));
		this.uniqueValues.addAll(Arrays.asList(uniqueValues));
	}

	public void addValue(String text, String uniqueValue)
	{
		texts.add(text);
		uniqueValues.add(uniqueValue);
	}

	public void addValues(ListviewAdapterToUniqueId more)
	{
		texts.addAll(more.texts);
		uniqueValues.addAll(more.uniqueValues);
	}

	public String[] getListViewAdapter()
	{
		return texts.toArray(new String[0]);
	}

	public String getAdapterValue(int position)
	{
		return texts.get(position);
	}

	public String getParallelUniqueValue(int position)
	{
		return uniqueValues.get(position);
	}
}
