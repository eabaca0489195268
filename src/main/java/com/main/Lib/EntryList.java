/*
 * Keeps an ordered list of MediaFile entries built from path strings, folding extra paths of a
 * burst or time-lapse file into the entry that already holds that file. Two index lists record
 * where those entries sit so add searches only them, and removeAt rebuilds both after each
 * removal.
 */
package com.main.Lib;

import app.browse.MediaFile;
import java.util.ArrayList;

public class EntryList 
{	
	/**
	 * burstIndices and timelapseIndices hold positions into entries for burst and time-lapse files
	 * and must stay in ascending order and in step with entries.
	 */
	private ArrayList<MediaFile> entries = null;
	private ArrayList<Integer> burstIndices = null;
	private ArrayList<Integer> timelapseIndices = null;
	
	public EntryList()
	{
		entries = new ArrayList<MediaFile>();
		burstIndices = new ArrayList<Integer>();
		timelapseIndices = new ArrayList<Integer>();
	}

	/**
	 * Returns the live list, not a copy, so removing through it leaves the index lists pointing at
	 * shifted entries.
	 */
	public final ArrayList<MediaFile> getEntries() { return entries; }
	
	public int count()
	{
		return(entries.size());
	}
	
	public int typeAt(int index)
	{
		return(entries.get(index).fileType);
	}
	
	public MediaFile entryAt(int index)
	{
		return(entries.get(index));
	}
	
	public void addAll(ArrayList<String> newEntries)
	{
		for(int i = 0; i < newEntries.size(); i++)
		{
			// STATE_4 is below the default threshold of 5, so each path is logged unless
			// LOG_THRESHOLD has been lowered.
			DebugUtil.logIfAllowed(newEntries.get(i), DebugUtil.STATE_4);	
			add(newEntries.get(i));
		}
	}
	
	/**
	 * Only burst and time-lapse files are merged: a new path whose file matches an existing entry is
	 * added to that entry instead of creating another. Every other type is always appended, even
	 * when it repeats.
	 */
	public void add(String newEntry)
	{
		int dupIndex = -1;
		boolean dupFound = false;		
		
		String fileName = MediaFile.fileNameOf(newEntry);
		// The type comes from the file name alone and only selects which index list to search; the
		// new entry is filed by its own fileType.
		int fileType = MediaFile.typeOf(fileName);			
	
		if(fileType == MediaFile.TYPE_BURST_PHOTO)
		{
			for(int i = 0; i < burstIndices.size(); i++)
			{
				dupIndex = burstIndices.get(i);
				
				if(entries.get(dupIndex).isSameFile(newEntry) == true)
				{
					entries.get(dupIndex).addPath(newEntry);					
					dupFound = true;
					break;
				}
			}
		}
		else if(fileType == MediaFile.TYPE_TIMELAPSE_PHOTO)
		{
			for(int i = 0; i < timelapseIndices.size(); i++)
			{
				dupIndex = timelapseIndices.get(i);
				
				if(entries.get(dupIndex).isSameFile(newEntry) == true)
				{
					entries.get(dupIndex).addPath(newEntry);						
					dupFound = true;
					break;
				}
			}
		}
		
		if(dupFound == false)
		{
			MediaFile mf = new MediaFile(newEntry);
			
			entries.add(mf);

			if(mf.fileType == MediaFile.TYPE_BURST_PHOTO)
			{
				// The entry was just appended, so its index is size minus one, which keeps each
				// index list ascending.
				burstIndices.add(entries.size() - 1);
			}
			else if(mf.fileType == MediaFile.TYPE_TIMELAPSE_PHOTO)
			{
				timelapseIndices.add(entries.size() - 1);
			}			
		}		
	}
	
	public void removeAt(int index)
	{
		int dupIndex = 0;
		
		// Throws for an out-of-range index before either index list is touched.
		entries.remove(index);

		ArrayList<Integer> newIndices = new ArrayList<Integer>();
		// Indices below index stay, the removed one is dropped, and later ones shift down by one:
		// burst indices [1, 4, 7] after removeAt(4) become [1, 6].
		for(int i = 0; i < burstIndices.size(); i++)
		{
			dupIndex = burstIndices.get(i);
			
			if(dupIndex < index)
			{
				newIndices.add(dupIndex);
			}
			else if(dupIndex == index)
			{
			}
			else if(dupIndex > index)
			{
				dupIndex--;
				newIndices.add(dupIndex);
			}
		}
		burstIndices.clear();
		burstIndices = newIndices;


		newIndices = new ArrayList<Integer>();
		for(int i = 0; i < timelapseIndices.size(); i++)
		{
			dupIndex = timelapseIndices.get(i);
			
			if(dupIndex < index)
			{
				newIndices.add(dupIndex);
			}
			else if(dupIndex == index)
			{
			}
			else if(dupIndex > index)
			{
				dupIndex--;
				newIndices.add(dupIndex);
			}
		}
		timelapseIndices.clear();
		timelapseIndices = newIndices;		
	}
	
	/**
	 * Linear scan comparing full paths exactly; returns the first match or -1.
	 */
	public int indexOf(String fullPathName)
	{
		int index = -1;
		
		if(entries != null)
		{
			for(int i = 0; i < entries.size(); i++)
			{				
				if(entries.get(i).getFullPath().equals(fullPathName) == true)
				{
					index = i;
					break;
				}
			}
		}
		
		return(index);
	}
	
	public ArrayList<MediaFile> copyEntries()
	{
		ArrayList<MediaFile> copy = new ArrayList<MediaFile>();
		
		for(int i = 0; i < entries.size(); i++)
		{
			// Each element comes from its own copy() call, so adding or removing in the returned
			// list leaves this one unchanged.
			copy.add(entries.get(i).copy());
		}
		
		return(copy);
	}

}
