/*
 * Checks that parseGeoPoint takes the point from the first result of a web geocode answer and
 * returns null when there is no result to read.
 */
package com.huawei.rcs.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 21, address search: when the device geocoder fails, the web geocode answer gives the point;
 * an answer without results gives none (never 0,0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocateUtilsTest {

    @Test
    public void geocodeAnswerGivesItsFirstLocationAndEmptyAnswerNone() throws Exception {
        // The answer carries two results, so the checks show that only the first (53.9, 27.56) is
        // used and the second (1, 2) is ignored.
        JSONObject answer = new JSONObject("{\"results\":[{\"geometry\":{\"location\":"
                + "{\"lat\":53.9,\"lng\":27.56}}},{\"geometry\":{\"location\":{\"lat\":1,\"lng\":2}}}],"
                + "\"status\":\"OK\"}");

        LatLng point = LocateUtils.parseGeoPoint(answer);

        assertEquals(53.9, point.latitude, 1e-9);
        assertEquals(27.56, point.longitude, 1e-9);
        assertNull(LocateUtils.parseGeoPoint(new JSONObject("{\"results\":[],\"status\":\"ZERO_RESULTS\"}")));
        // An object with no results key at all also yields null rather than throwing.
        assertNull(LocateUtils.parseGeoPoint(new JSONObject()));
    }
}
