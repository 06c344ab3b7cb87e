package com.pelsavel.drag_and_drop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest
{
	private ActivityController<Main2Activity> controller;
	private Main2Activity activity;

	// Robolectric decodes no audio: the host tells it how long each sound lasts.
	@Before
	public void registerSounds()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(600_000, 0));
	}

	// Starts the screen the way the launcher does: the MAIN/LAUNCHER intent resolved from the manifest.
	private void start()
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Main2Activity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(Main2Activity.class, launch).setup();
		activity = controller.get();
	}

	private View view(int id)
	{
		return activity.findViewById(id);
	}

	private View button(String text)
	{
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void launcherOpensTheGameScreen()
	{
		start();
		for (int id : new int[] {R.id.ball1, R.id.basket0, R.id.basket1, R.id.basket2, R.id.text38, R.id.endtext,
				R.id.response, R.id.fifty, R.id.hunderd, R.id.l1, R.id.l2, R.id.adViewMain})
		{
			assertNotNull(view(id));
			System.out.println("  " + activity.getResources().getResourceEntryName(id)
					+ (view(id).getVisibility() == View.VISIBLE ? " shown" : " hidden"));
		}
		assertEquals(View.INVISIBLE, view(R.id.ball1).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		System.out.println(activity.getLocalClassName() + " started from the launcher");
	}

	@Test
	public void rateOpensTheStoreListing()
	{
		start();
		button("Rate").performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.pelsavel.drag_and_drop", started.getDataString());
	}

	@Test
	public void quitBackAndLeavingEachFinishTheScreen()
	{
		start();
		button("Quit").performClick();
		assertTrue(activity.isFinishing());

		start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		start();
		controller.pause();
		assertTrue(activity.isFinishing());
	}
}
