/*
 * Checks the point-event cache: a send that fails is stored as a row in PointDBHelper, rows are
 * read back in batches as one dataList JSON, a batch is deleted once resent, and the table is
 * emptied when it grows past one hundred rows.
 */
package com.ly.sdk.point.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ly.sdk.SdkTestBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PointCacheTest extends SdkTestBase {

    @After
    public void dropInstances() throws Exception {
        for (Class<?> c : new Class<?>[]{PointDBHelper.class, PointGetDataImpl.class}) {
            // The two singletons keep their instance under different field names.
            Field f = c.getDeclaredField(c == PointDBHelper.class ? "instance" : "mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void failedSendsAreCachedAndResentInBatches() throws Exception {
        startGame();
        String url = server.url() + "/point/event";
        PointGetDataImpl points = PointGetDataImpl.getInstance(activity);
        PointDBHelper db = PointDBHelper.getDatabaseInstance(activity);
        // A JSON body the server takes returns code 200 and caches nothing.
        assertEquals(200, new JSONObject(points.doRequest(url, "{\"e\":1}")).optInt("code"));
        assertEquals(0, db.getAllCaseNum());
        // This body and the two sends to port 1, where nothing listens, are each cached, giving
        // three rows.
        points.doRequest(url, "not json");
        points.doRequest("http://127.0.0.1:1/point/event", "{\"e\":2}");
        points.doRequest("http://127.0.0.1:1/point/event", "{\"e\":3}");
        assertEquals(3, db.getAllCaseNum());

        Map.Entry<ArrayList<String>, String> batch = db.createPointByCount(1); // the row that isn't JSON
        // The row that isn't JSON is left out of dataList, which stays empty, yet its id is still
        // in the key so it can be deleted.
        assertEquals("{\"dataList\":[]}", batch.getValue());
        db.deleteData(batch.getKey());
        // Asking for up to three rows returns the two left, in the order they were inserted.
        batch = db.createPointByCount(3);
        assertEquals("{\"dataList\":[{\"e\":2},{\"e\":3}]}", batch.getValue());
        // Rows are deleted only when getResultState says the resend worked.
        if (PointGetDataImpl.getResultState(points.doRequest(url, batch.getValue(), true))) {
            db.deleteData(batch.getKey());
        }
        // With the table empty, createPointByCount returns null.
        assertNull(db.createPointByCount(3));
    }

    @Test
    public void cacheIsClearedPastOneHundredRows() {
        PointDBHelper db = PointDBHelper.getDatabaseInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Up to 101 rows are kept as they are.
        for (int i = 0; i < 101; i++) {
            db.insertData("{\"i\":" + i + "}");
        }
        assertEquals(101, db.getAllCaseNum());
        // The next insert clears the table and keeps only the new row, leaving a count of 1.
        db.insertData("{\"i\":101}");
        assertEquals(1, db.getAllCaseNum());
    }
}
