/*
 * Checks the app's network layer against the test server without driving screens. It covers the
 * start-up fetch that sets the API base URLs and shared resources, the report of a new location
 * fix, and the online heartbeat's callback. Each test waits on state the app fills asynchronously,
 * either static globals or the server's record, not on views.
 */
package com.jalbevex.sime;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.bean.system.OnlineBean;
import com.jalbevex.sime.util.SharedPrefs;
import com.zhy.http.okhttp.model.BaseModel;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.SimeServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The network layer: start-up, location report, online heartbeat. */
public class NetworkTest extends AppTestBase {

    @Test
    public void startFetchesDomainThenResources() {
        // The test waits only for the resources; the URLs and tokens checked below must be set by
        // then.
        waitFor(() -> AppGlobals.getResources() != null);
        assertEquals(server.baseUrl(), ApiUrls.getBaseUrl());
        // The file base is the API base with "files/" appended.
        assertEquals(server.baseUrl() + "files/", ApiUrls.getCosBaseUrl());
        assertEquals(SimeServer.SUBSCRIBE_UID, AppGlobals.primaryToken);
        assertEquals(SimeServer.SECRETARY_UID, AppGlobals.secondaryToken);
        assertEquals("level/wealth_1.png", AppGlobals.getResources().getWealth().get("1"));
    }

    @Test
    public void locationChangeIsReported() throws Exception {
        Map<String, Object> user = newUser("abc12345");
        storeLogin(user);
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        // A city and province are stored first, so the check at the end can show that a new fix
        // does not overwrite them.
        SharedPrefs.getInstance(app(), "location_file_name").putString("location_city_file", "上海");
        SharedPrefs.getInstance(app(), "location_file_name").putString("location_province_file", "上海");
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        android.os.Bundle address = new android.os.Bundle();
        address.putString("province", "北京");
        address.putString("city", "北京市");
        fix.setExtras(address);
        // The fix carries province and city in its extras, and the server is expected to record
        // that city for the user.
        shadowOf(lm).simulateLocation(fix);

        // Location updates start only here, after the provider is enabled and the fix is queued.
        MyApp.getInstance().startLocation();

        waitFor(() -> "北京市".equals(server.userCity((String) user.get("uid"))));
        // the first stored pair stays
        assertEquals("上海", SharedPrefs.getInstance(app(), "location_file_name").getString("location_city_file", null));
    }

    @Test
    public void onlineHeartbeatHandsTheReplyOn() throws Exception {
        storeLogin(newUser("abc12345"));
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MyApp.getInstance().addCommonRootParams();
        // The reply can arrive off the test thread, so it is kept in an AtomicReference, which
        // makes it visible to the polling lambda.
        AtomicReference<BaseModel<OnlineBean>> reply = new AtomicReference<>();
        MyApp.getInstance().fetchOnlineUsers(reply::set);
        waitFor(() -> reply.get() != null);
        // The reply's c field must be 200, and its payload shows the new user's gold as 0.
        assertEquals(200, reply.get().getC());
        assertEquals(0, reply.get().getP().getGold());
    }
}
