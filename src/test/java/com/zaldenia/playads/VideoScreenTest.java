/*
 * Checks the video ad screen with Robolectric's media player shadow. It covers the countdown and
 * the skip button that appears after 5 s, and that skipping, closing or the end of playback swap
 * the video for the promotion. It also checks that a player error reaches the listener, and that
 * finishing during playback releases the player and leaves no scheduled task. play opens the
 * screen, registers the cached video's content as the media info key and fires the surface
 * callbacks so playback starts.
 */
package com.zaldenia.playads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.media.MediaPlayer;
import android.view.*;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;

import java.io.*;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public class VideoScreenTest extends ScreenTestBase {

	@Test
	public void playsTheVideoThenThePromotion() throws Exception {
		play(new MediaInfo(10000, 0));
		idle(2200);
		// 2.2 s into a 10 s video, 7.8 s remain, which is shown as 8.
		assertEquals("8", ((android.widget.TextView) view("view_count_down")).getText().toString());
		// The skip button is still hidden at 4999 ms and shown at 5000 ms.
		idle(2799);
		assertEquals(View.INVISIBLE, view("view_skip").getVisibility());
		idle(1);
		assertEquals(View.VISIBLE, view("view_skip").getVisibility());
		view("view_skip").performClick();
		// INVISIBLE is 4 and GONE is 8, so the AND equals 4 only if both views are INVISIBLE; the
		// OR on the next line equals VISIBLE (0) only if both views are VISIBLE.
		assertEquals(View.INVISIBLE, view("view_video").getVisibility() & view("view_count_down").getVisibility());
		assertEquals(View.VISIBLE, view("btn_close").getVisibility() | view("btn_game_info").getVisibility());
		view("btn_download").performClick();
		assertOpened(PlayAdsType.VIDEO, 13);
	}

	@Test
	public void closeOrTheEndShowsThePromotionAnErrorIsReported() throws Exception {
		MediaInfo info = new MediaInfo(3000, 0);
		// Three rounds with a 3 s video: round 0 closes after 1 s, round 1 plays to the end at 3
		// s, and round 2 hits an error scheduled at 1 s, which leaves the video view visible. No
		// round finishes the activity.
		for (int c = 0; c < 3; c++) {
			if (c == 2) {
				info.scheduleErrorAtOffset(1000, 1, 2);
			}
			play(info);
			idle(1000);
			if (c == 0) {
				view("btn_close").performClick();
			}
			idle(c == 1 ? 2000 : 0);
			assertEquals(c == 2 ? View.VISIBLE : View.INVISIBLE, view("view_video").getVisibility());
			assertFalse(screen.get().isFinishing());
		}
		assertEquals("error MediaPlayer error:1, extra:2.", listener.events.get(listener.events.size() - 1));
	}

	@Test
	public void finishingWhilePlayingReleasesThePlayer() throws Exception {
		play(new MediaInfo(10000, 0));
		Object delegate = field(screen.get(), "delegate").get(screen.get());
		MediaPlayer player = (MediaPlayer) field(delegate, "mediaPlayer").get(delegate);
		screen.get().finish();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// A zero next-task time means nothing is left queued on the main looper after finishing.
		assertEquals(Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());
	}

	/** Opens the screen and plays the stored video with that info, as the device would. */
	private void play(MediaInfo info) throws Exception {
		listener.events.clear();
		// The transform turns the file descriptor the player receives into its content as text, so
		// it matches the key built from the cached file below.
		DataSource.setFileDescriptorTransform((fd, offset) -> content(new FileInputStream(fd)));
		open(PlayAdsType.VIDEO);
		// Promotion 13's video cache file, located through a Promo built from its id alone.
		File file = new Promo(new JSONObject("{\"id\": 13}")).getVideoCacheFile(app);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(content(new FileInputStream(file))), info);
		SurfaceView video = view("view_video");
		// Calls surfaceCreated on each registered callback, as the device would when the surface
		// appears.
		for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(video.getHolder());
		}
		idle(0);
	}

	/** The content read as text: the key of the media info. */
	private static String content(InputStream in) {
		try {
			// ISO-8859-1 maps each byte to one char, so any file content gives the same string key
			// for the same bytes.
			return new String(in.readAllBytes(), "ISO-8859-1");
		} catch (IOException e) {
			return e.toString();
		}
	}
}
