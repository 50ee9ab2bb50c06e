/*
 * Checks how LastSearched keeps recent searches. Adding queries keeps the five newest first,
 * loading again from storage restores that order, and tapping a shown entry moves it to the front.
 * Each case writes the private static LastSearchedList directly, so it starts from a known stored
 * list.
 */
package com.nortero;

import static org.junit.Assert.assertEquals;

import Util.LastSearched;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LastSearchedTest {

    /** What a new process holds before loadList: the stored list only, oldest first. */
    private static void holdInMemory(List<String> stored) throws Exception {
        // Reflection is needed because the field is private, and getDeclaredField throws if the
        // name stops matching.
        Field field = LastSearched.class.getDeclaredField("LastSearchedList");
        field.setAccessible(true);
        field.set(null, new ArrayList<>(stored));
        // Clearing the sorted list stops a result left from an earlier step from passing the
        // assertion.
        LastSearched.LastSearchedListSorted = new ArrayList<>();
    }

    @Test
    public void keepsTheFiveNewestFirstAcrossARestart() throws Exception {
        LastSearched.loadList(RuntimeEnvironment.getApplication());
        for (String query : new String[] {"a", "b", "c", "d", "e", "f"}) {
            LastSearched.addItemToList(query);
        }
        List<String> newestFirst = Arrays.asList("f", "e", "d", "c", "b");
        assertEquals(newestFirst, LastSearched.LastSearchedListSorted);

        // With memory emptied, the matching order can only come from what loadList reads back from
        // storage.
        holdInMemory(Collections.<String>emptyList());
        LastSearched.loadList(RuntimeEnvironment.getApplication());
        assertEquals(newestFirst, LastSearched.LastSearchedListSorted);
    }

    @Test
    public void aTappedSearchBecomesTheNewest() throws Exception {
        LastSearched.loadList(RuntimeEnvironment.getApplication());
        for (int size = 1; size <= 5; size++) {
            for (int shown = 0; shown < size; shown++) {
                List<String> stored = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    stored.add("q" + i);
                }
                holdInMemory(stored);
                List<String> expected = new ArrayList<>(stored);
                Collections.reverse(expected);
                // For size 3 with shown 1: stored q0 q1 q2, reversed q2 q1 q0, and the tapped q1
                // moves to the front, giving q1 q2 q0.
                expected.add(0, expected.remove(shown));

                // shown is an index into the newest-first list, the order in which the overlay
                // numbers its rows.
                LastSearched.sortLastSearchList(shown);
                assertEquals("size " + size + ", tapped " + shown, expected, LastSearched.LastSearchedListSorted);
            }
        }
    }
}
