package com.selviRa.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class paySelectTest {

	private String openShop(int clicksOnFirst) {
		paySelect select=Robolectric.buildActivity(paySelect.class).setup().get();
		// The shop choice dialog is already showing once the activity is set up.
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		// Each click toggles the first item: an odd count leaves it ticked and opens store-a, an
		// even count opens store-b.
		for (int i=0;i<clicksOnFirst;i++)
			shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's work runs through the main looper before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent=shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void opensTheChosenShop() {
		assertEquals("http://store-a.example/", openShop(1));
		assertEquals("http://store-b.example/?spm=0.0.0.0.dj9tcv", openShop(0));
		// ticked, then unticked
		assertEquals("http://store-b.example/?spm=0.0.0.0.dj9tcv", openShop(2));
	}

	@Test
	public void backFinishes() {
		paySelect select=Robolectric.buildActivity(paySelect.class).setup().get();
		// Backing out of the dialog must finish the activity.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(select.isFinishing());
	}
}
