package com.lorlara.app;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;

import com.lorlara.stubserver.Host;
import com.lorlara.stubserver.StubServer;
import com.prostreaming.ubmradio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StubServer.start();
        Host.reset();
    }

    @Test
    public void splashLoadsTheRadioAndOpensTheMainScreen() {
        MainActivity main = Host.launch(MainActivity.class).get();
        NavigationView navigation = main.findViewById(R.id.main_navigation);
        assertEquals(main.getString(R.string.menu_list_item_multi_station),
                navigation.getMenu().findItem(R.id.menu_item_stations).getTitle().toString());
    }
}
