/*
 * Checks that opening Home for a registered user sends the server a device report carrying this
 * device's id and a "virtual" field.
 */
package com.talribex.swingers.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.ScreenUtils;

import org.json.JSONObject;
import org.junit.Test;

import apiserver.ServerFixture;

/** J78: Home's start check reports the device's integrity to the server. */
public class StartupPresenterTest extends AppTestCase {

    @Test
    public void homeReportsTheDevice() throws Exception {
        register("device@example.com", "secret123");
        start(HomeActivity.class);
        String deviceId = ScreenUtils.getDeviceId(app());
        // The report stored by the server is polled for through waitFor, then parsed as JSON.
        JSONObject report = new JSONObject(waitFor(() -> ServerFixture.deviceReport(server, deviceId)));
        assertEquals(deviceId, report.getString("device_id"));
        // Only the presence of the "virtual" field is checked, not its value.
        assertTrue(report.has("virtual"));
    }
}
