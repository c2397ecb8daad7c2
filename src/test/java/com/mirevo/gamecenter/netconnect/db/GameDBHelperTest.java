/*
 * Checks the local database helper directly on a Robolectric application. The login-name table
 * keeps one row per name with the newest login first, update and delete return how many rows they
 * changed, and the event table takes ContentValues rows that clear removes and counts.
 */
package com.mirevo.gamecenter.netconnect.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDBHelperTest {
    private final GameDBHelper db = new GameDBHelper(RuntimeEnvironment.getApplication());

    @Test
    public void loginHistoryKeepsNewestFirstAndUpdatesInPlace() {
        db.insertOrUpdateLoginUserName("ann", "pw1");
        db.insertOrUpdateLoginUserName("ben", "pw2");
        // Logging ann in again updates her row instead of adding one, and puts her ahead of ben.
        db.insertOrUpdateLoginUserName("ann", "pw3");
        assertArrayEquals(new String[] {"ann", "ben"}, db.queryAllUserName());
        assertEquals("pw3", db.queryPasswordByName("ann"));

        // update changes only the password; the order stays ann, ben.
        assertEquals(1, db.update("ben", "pw4"));
        assertEquals("pw4", db.queryPasswordByName("ben"));
        assertArrayEquals(new String[] {"ann", "ben"}, db.queryAllUserName());

        assertEquals(1, db.delete("ann"));
        assertArrayEquals(new String[] {"ben"}, db.queryAllUserName());
        // A name with no row reads as an empty string, not null.
        assertEquals("", db.queryPasswordByName("ann"));
    }

    @Test
    public void eventTableInsertsAndClears() {
        ContentValues event = new ContentValues();
        event.put(GameDBHelper.EVENT_ID, "e1");
        event.put(GameDBHelper.COUNT, "2");
        assertTrue(db.insert(event) > 0);
        // Inserting the same values twice gives two rows, so clear reports 2.
        db.insert(event);
        assertEquals(2, db.clear());
    }
}
