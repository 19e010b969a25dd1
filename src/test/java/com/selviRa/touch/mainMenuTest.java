package com.selviRa.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class mainMenuTest {

	@Test
	public void startsTheAppAndOpensEachScreen() throws Exception {
		TestServer.base();
		ActivityManager.MemoryInfo memory=new ActivityManager.MemoryInfo();
		// The shadowed memory figures must reach Hooker unchanged.
		memory.availMem=300;
		memory.totalMem=1000;
		Context app=RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		mainMenu menu=Robolectric.buildActivity(mainMenu.class).setup().get();

		assertSame(app, Hooker.appContext);
		// available, on a mobile network: Robolectric's default
		assertEquals(1|2, Hooker.networkState);
		assertEquals(300, Hooker.availMemory);
		assertEquals(1000, Hooker.totalMemory);
		// The share URL arrives from a request that is not awaited here, so it is polled for up to
		// 10 seconds.
		long until=System.currentTimeMillis()+10000;
		while (!TestServer.SHARE_URL.equals(HttpApi.getShareUrl()) && System.currentTimeMillis()<until)
			Thread.sleep(20);
		assertEquals(TestServer.SHARE_URL, HttpApi.getShareUrl());

		// Buttons and screens pair up by index.
		int[] buttons={R.id.adButton, R.id.payButton, R.id.shopButton};
		Class<?>[] screens={adView.class, alipayMenu.class, paySelect.class};
		for (int i=0;i<buttons.length;i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each click is checked
			// against its own start.
			Intent started=shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
