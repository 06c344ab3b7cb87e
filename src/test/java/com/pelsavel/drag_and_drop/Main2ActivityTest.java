/*
 * Plays the drag-and-drop game screen under Robolectric as a player would, with the main looper
 * paused so that time only moves through idle(). Each test launches the screen through the
 * manifest's launcher intent, then clicks level and round buttons and drops the ball on baskets.
 * Helpers read the results back from the views: which drawable resource backs a view, the score
 * text, and which created MediaPlayer holds the "right" sound. The create listener set in
 * registerSounds fills players, so it must be in place before start() runs.
 */
package com.pelsavel.drag_and_drop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest
{
	/**
	 * Index k pairs BALLS[k] with BOWLS[k] as the same colour, and basket() relies on that
	 * pairing.
	 */
	private static final int[] BALLS = {R.drawable.ball0, R.drawable.ball1, R.drawable.ball2};
	private static final int[] BOWLS = {R.drawable.bowl0, R.drawable.bowl1, R.drawable.bowl2};
	private static final int[] BASKETS = {R.id.basket0, R.id.basket1, R.id.basket2};

	/**
	 * Holds every MediaPlayer created after registerSounds, in creation order; rightSound() scans
	 * it.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<Main2Activity> controller;
	private Main2Activity activity;

	// Robolectric decodes no audio: the host tells it how long each sound lasts. The "right" sound
	// is short, so it has ended before the next drop.
	@Before
	public void registerSounds()
	{
		DataSource right = DataSource.toDataSource(
				"android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.right);
		// Any other source lasts 600000 ms, longer than any test idles (at most 51 × 1600 = 81600
		// ms), so such a sound never completes on its own.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(source.equals(right) ? 100 : 600_000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	// Starts the screen the way the launcher does: the MAIN/LAUNCHER intent resolved from the manifest.
	private void start()
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails at once if the manifest's launcher activity is not Main2Activity.
		assertEquals(Main2Activity.class.getName(), launch.getComponent().getClassName());
		// setup() drives the activity through create, start, resume and visible before any test
		// reads its views.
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
		// The first match is used; get(0) throws if no view shows that text.
		return found.get(0);
	}

	private static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int image(View v)
	{
		// Returns 0 for a view with no background, otherwise the resource id its drawable was
		// loaded from, so the result compares directly against R.drawable values.
		return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private String score()
	{
		return ((TextView) view(R.id.text38)).getText().toString();
	}

	private MediaPlayer rightSound()
	{
		for (MediaPlayer player : players)
		{
			// Returns the first player loaded from R.raw.right; the null fallback makes a caller's
			// isPlaying() throw.
			if (shadowOf(player).getSourceResId() == R.raw.right) return player;
		}
		return null;
	}

	// The basket now showing the bowl of the ball's colour, or, with own false, another one.
	private View basket(boolean own)
	{
		// k becomes the index of the ball's current image in BALLS; the loop assumes the ball
		// shows one of them.
		int k = 0;
		while (BALLS[k] != image(view(R.id.ball1))) k++;
		for (int id : BASKETS)
		{
			// With own true this is the first basket showing the matching bowl; with own false it
			// is the first basket showing anything else.
			if ((image(view(id)) == BOWLS[k]) == own) return view(id);
		}
		return null;
	}

	// Touches the ball and drops it on the basket, as a drag and drop does.
	private void drop(View basket)
	{
		View ball = view(R.id.ball1);
		// The touch comes before the drop, as it would when a drag starts, and the drop carries
		// the ball as its local state.
		ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		basket.dispatchDragEvent(DragEventBuilder.newBuilder()
				.setAction(DragEvent.ACTION_DROP).setLocalState(ball).build());
		assertEquals(View.INVISIBLE, ball.getVisibility());
	}

	// Waits, as a player does, for the ball to show again after a drop: it shows once it can score.
	private void awaitBall()
	{
		View ball = view(R.id.ball1);
		// Polls in 10 ms steps for up to 3000 ms and returns quietly if the ball stays hidden,
		// leaving later assertions to fail.
		for (int waited = 0; waited < 3000 && ball.getVisibility() != View.VISIBLE; waited += 10) idle(10);
	}

	private void assertRoundStarted()
	{
		assertEquals(View.INVISIBLE, view(R.id.endtext).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.response).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.fifty).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.hunderd).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.ball1).getVisibility());
		assertEquals("0", score());
	}

	private void assertRoundEnded(String score)
	{
		assertEquals(score, score());
		assertEquals(View.VISIBLE, view(R.id.fifty).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.hunderd).getVisibility());
	}

	@Test
	public void launcherOpensTheGameScreen()
	{
		start();
		for (int id : new int[] {R.id.ball1, R.id.basket0, R.id.basket1, R.id.basket2, R.id.text38, R.id.endtext,
				R.id.response, R.id.fifty, R.id.hunderd, R.id.l1, R.id.l2, R.id.adViewMain})
		{
			assertNotNull(view(id));
			// Logs each view's resource entry name and whether it is shown.
			System.out.println("  " + activity.getResources().getResourceEntryName(id)
					+ (view(id).getVisibility() == View.VISIBLE ? " shown" : " hidden"));
		}
		// Before any round is started, the ball is hidden.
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
		// Pausing alone, with no click, finishes the screen.
		controller.pause();
		assertTrue(activity.isFinishing());

		// Leaving during a round ends the round with the screen: no sound starts afterwards.
		start();
		view(R.id.fifty).performClick();
		controller.pause();
		idle(5000);
		for (MediaPlayer player : players)
		{
			// A sound started before the pause and never stopped would still be STARTED after 5000
			// ms, because each sound lasts far longer.
			assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		}
	}

	@Test
	public void levelsSwapTheirImagesAndTimingsOnlyBetweenRounds()
	{
		start();
		view(R.id.l2).performClick();
		// After l2 is clicked, l1 shows level1 and l2 shows level21; after l1 is clicked, they
		// show level12 and level2.
		assertEquals(R.drawable.level1, image(view(R.id.l1)));
		assertEquals(R.drawable.level21, image(view(R.id.l2)));
		view(R.id.l1).performClick();
		assertEquals(R.drawable.level12, image(view(R.id.l1)));
		assertEquals(R.drawable.level2, image(view(R.id.l2)));

		view(R.id.fifty).performClick();
		// Once a round is running, clicking l2 leaves both images as they were.
		view(R.id.l2).performClick();
		assertEquals(R.drawable.level12, image(view(R.id.l1)));
		assertEquals(R.drawable.level2, image(view(R.id.l2)));

		// Level 1 brings a ball every 1000 ms, live at once: on level 2 none would be live yet.
		idle(1500);
		drop(basket(true));
		idle(1000);
		assertEquals("10", score());
	}

	@Test
	public void fiftyBallRoundScoresOnlyLiveDropsOnTheOwnBowl()
	{
		start();
		view(R.id.l2).performClick();
		view(R.id.fifty).performClick();
		assertRoundStarted();

		// Level 2: a ball every 1600 ms, live from 700 ms after it shows.
		idle(1600 + 350);
		drop(basket(true));
		awaitBall();
		drop(basket(false));
		awaitBall();
		drop(basket(true));
		assertTrue(rightSound().isPlaying());
		awaitBall();
		// Only the third drop counts: the first came too early and the second hit the wrong bowl.
		assertEquals("10", score());

		// Idling 51 × 1600 ms carries the clock past the rest of the 50 balls; the result reads as
		// the score over 50 × 10.
		idle(51 * 1600);
		assertRoundEnded("10/500");
		view(R.id.l1).performClick();
		// With the round over, the level buttons switch images again.
		assertEquals(R.drawable.level12, image(view(R.id.l1)));
	}

	@Test
	public void hundredBallRoundScoresEveryBowlLayout()
	{
		start();
		view(R.id.hunderd).performClick();
		assertRoundStarted();

		idle(1500);
		for (int ball = 1; ball <= 99; ball++)
		{
			drop(basket(true));
			assertTrue(rightSound().isPlaying());
			awaitBall();
			// After ball n the score reads n × 10; the 99th is checked instead through
			// assertRoundEnded, as "990/1000".
			if (ball < 99) assertEquals(String.valueOf(ball * 10), score());
		}
		// The end is shown as the 100th ball comes, before that ball is live.
		assertRoundEnded("990/1000");
	}
}
