package com.selviRa.touch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class adViewTest {

	@Test
	public void finishesOnceTheAdHasClosed() {
		adView ad=Robolectric.buildActivity(adView.class).setup().get();
		// isFinishing is checked only after the tasks posted to the main looper have run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ad.isFinishing());
	}
}
