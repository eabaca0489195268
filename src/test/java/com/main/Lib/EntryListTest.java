package com.main.Lib;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The phone gallery's list: frames of one burst (B) or time-lapse (T) series in one folder make
 * one entry; everything else is one entry per file; removing an entry keeps the series lookup in
 * step with the entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntryListTest
{
    @Test
    public void seriesFramesShareOneEntry()
    {
        // Six adds make five entries. The two /d B012 frames merge; T012 and the /e frame stay
        // separate; the repeated P file becomes a second entry.
        EntryList list = new EntryList();
        list.add("/d/P0010001.JPG");
        list.add("/d/B0120002.JPG");
        list.add("/d/B0120001.JPG");
        list.add("/d/T0120001.JPG");
        list.add("/e/B0120003.JPG");
        list.add("/d/P0010001.JPG");

        assertEquals(5, list.count());
        assertEquals(2, list.entryAt(1).getSeriesCount());
        // The entry's path is B0120001 even though B0120002 was added first.
        assertEquals("/d/B0120001.JPG", list.entryAt(1).getFullPath());
        assertEquals(1, list.entryAt(2).getSeriesCount());
        assertEquals(1, list.entryAt(3).getSeriesCount());
        // A repeated non-series path is not merged. It becomes its own entry at the end.
        assertEquals("/d/P0010001.JPG", list.entryAt(4).getFullPath());

        // Entry 0 goes: the burst is now entry 0 and still takes its next frame.
        list.removeAt(0);
        list.add("/d/B0120005.JPG");
        assertEquals(4, list.count());
        assertEquals(3, list.entryAt(0).getSeriesCount());

        // The burst itself goes: a later frame of it starts a new entry.
        list.removeAt(0);
        list.add("/d/B0120006.JPG");
        assertEquals(4, list.count());
        // The new burst entry goes to the end, at index 3, not back to index 0.
        assertEquals("/d/B0120006.JPG", list.entryAt(3).getFullPath());
        assertEquals(2, list.typeAt(3));
    }
}
