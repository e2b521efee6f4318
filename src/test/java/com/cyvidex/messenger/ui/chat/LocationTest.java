/*
 * Tests the location flow. `MapActivity` is opened from the chat's attach menu and returns the
 * chosen place as `extra_lat_lng`. The chat sends it as a message, and `LoadingService` downloads
 * and decrypts the row, whose `MapView` carries the place as its tag. Tapping that map starts
 * either `ViewLocationActivity` or a `geo:` intent when a maps app is installed. `centre` reads a
 * screen's camera target asynchronously through `getMapAsync`. Fine location is granted before
 * every test.
 */
package com.cyvidex.messenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.attachment.LoadingService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Picking a place on the map, sending it, location rows and the location viewer. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * The place every test expects back. The geo URI test shows it formatted with six decimals.
     */
    private static final LatLng PLACE = new LatLng(48.137, 11.575);

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static MapActivity openPicker(ChatActivity chat) {
        MapActivity picker = Robolectric.buildActivity(MapActivity.class,
                ChatHost.attach(chat, R.string.attach_location)).setup().get();
        // The picker sets `apiClient` after setup, so callers wait for it before they use the map.
        TestHost.idleUntil(() -> picker.apiClient != null);
        return picker;
    }

    /** The chat with one location message, its row downloaded and decrypted; returns its map. */
    private static MapView locationRow(ChatActivity chat) {
        // Runs the service the chat started, so the location attachment is fetched and decrypted
        // into row 0.
        ChatHost.runStartedService(LoadingService.class);
        TestHost.idleUntil(() -> ChatHost.row(chat, 0).findViewById(R.id.map) != null);
        MapView map = ChatHost.row(chat, 0).findViewById(R.id.map);
        // Idling lets map callbacks that were posted after the row appeared finish before the map
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /** Where the screen's map is centred. */
    private static LatLng centre(Activity screen) {
        // A one-element array lets the callback store its result. `getMapAsync` answers later, so
        // the method polls until the slot is filled.
        LatLng[] target = new LatLng[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> target[0] = googleMap.getCameraPosition().target);
        TestHost.idleUntil(() -> target[0] != null);
        return target[0];
    }

    @Test
    public void sendTheDevicesPlaceAndViewIt() throws Exception {
        LocationManager locations = (LocationManager) TestHost.context().getSystemService(Context.LOCATION_SERVICE);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(PLACE.latitude);
        last.setLongitude(PLACE.longitude);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // An enabled GPS provider with a known last location lets the picker centre on `PLACE`.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        String chatId = ChatHost.createChat();
        ChatActivity chat = ChatHost.open(chatId);

        MapActivity picker = openPicker(chat);
        assertEquals(PLACE, centre(picker));
        ChatHost.click(picker, R.string.send);
        assertEquals(PLACE, shadowOf(picker).getResultIntent().getParcelableExtra("extra_lat_lng"));
        // Passes the picker's result back to the chat, which sends the location. Exactly one
        // message then exists on the server.
        ChatHost.answer(chat, Activity.RESULT_OK, shadowOf(picker).getResultIntent(), 1);
        assertEquals(1, ChatHost.onServer(chatId).getMessages().size());

        MapView map = locationRow(chat);
        // The row's map is tagged with the `LatLng` it shows.
        assertEquals(PLACE, map.getTag());
        ((ViewGroup) map).getChildAt(0).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ViewLocationActivity.class.getName(), open.getComponent().getClassName());

        // The viewer built from the captured intent centres on the same place.
        assertEquals(PLACE, centre(Robolectric.buildActivity(ViewLocationActivity.class, open).setup().get()));
    }

    @Test
    public void withoutAKnownPlaceATapChoosesIt() throws Exception {
        ChatActivity chat = ChatHost.open(ChatHost.createChat());
        MapActivity picker = openPicker(chat);
        ChatHost.click(picker, R.string.send);
        // With no known location, send does nothing and the picker stays open.
        assertFalse(picker.isFinishing());

        // Tapping the map chooses the tapped point, which here comes out as (0, 0).
        ChatHost.find(picker.findViewById(R.id.map), android.view.View.class).performClick();
        ChatHost.click(picker, R.string.send);
        assertEquals(new LatLng(0, 0), shadowOf(picker).getResultIntent().getParcelableExtra("extra_lat_lng"));
    }

    /** Back from another app, the picker keeps the client it connected. */
    @Test
    public void pickerComingBackFromAnotherAppKeepsItsClient() throws Exception {
        ActivityController<MapActivity> picker = Robolectric.buildActivity(MapActivity.class,
                ChatHost.attach(ChatHost.open(ChatHost.createChat()), R.string.attach_location)).setup();
        TestHost.idleUntil(() -> picker.get().apiClient != null);
        GoogleApiClient client = picker.get().apiClient;
        // A full pause, stop, restart, start, resume cycle, as when the user returns from another
        // app.
        picker.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // `assertSame` demands the same client instance, not a newly built one.
        assertSame(client, picker.get().apiClient);
    }

    @Test
    public void aTapOpensTheMapAppWhereOneIsInstalled() throws Exception {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Once the maps package is installed, the row tap starts a `geo:` intent instead of
        // `ViewLocationActivity`.
        shadowOf(TestHost.context().getPackageManager()).installPackage(maps);
        String chatId = ChatHost.createChat();
        new MessageSender(TestHost.context(), chatId).sendLocation(PLACE);
        ChatActivity chat = ChatHost.open(chatId);

        ((ViewGroup) locationRow(chat)).getChildAt(0).performClick();
        // The URI holds latitude and longitude to six decimals twice: once as the point and once
        // as the `q` query.
        assertEquals("geo:48.137000,11.575000?q=48.137000,11.575000",
                shadowOf(chat).getNextStartedActivity().getDataString());
    }
}
