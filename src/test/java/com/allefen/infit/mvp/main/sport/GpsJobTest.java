package com.allefen.infit.mvp.main.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allefen.infit.GPSService;
import com.allefen.infit.HostLocationClient;
import com.allefen.infit.TestBackend;
import com.allefen.infit.third_lib.event.GPSEvent;
import com.allefen.infit.third_lib.location.RealmGPS;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.amap.api.location", shadows = HostLocationClient.class)
public class GpsJobTest {

    @Test
    public void fixesAreStoredUnderTheSportAndAddUpToTheDistance() throws Exception {
        TestBackend.loggedIn(TestBackend.newPhone());
        GPSService service = Robolectric.buildService(GPSService.class).create().get();
        service.onStartCommand(new Intent(GPSService.ACTION_STARTGPS).putExtra(GPSService.ACTION_ID, 777L), 0, 1);
        HostLocationClient.fix(39.9000, 116.4000);
        HostLocationClient.fix(39.9010, 116.4000);
        HostLocationClient.fix(39.9020, 116.4000);

        GPSEvent event = EventBus.getDefault().getStickyEvent(GPSEvent.class);
        assertEquals(222.4, event.getTotalDistance(), 1.0);
        assertEquals(3, Realm.getDefaultInstance().where(RealmGPS.class).equalTo("id", 777L).findAll().size());

        // after the stop command no fix counts
        service.onStartCommand(new Intent(GPSService.ACTION_STOPGPS), 0, 2);
        HostLocationClient.fix(39.9100, 116.4000);
        assertTrue(Realm.getDefaultInstance().where(RealmGPS.class).equalTo("id", 777L).findAll().size() == 3);
    }
}
