/*
 * Robolectric tests that check how MainActivityCode plays its song, keeps the seek bar in step,
 * loads its ads, handles the song's end, back and destroy, opens the download link, and replays.
 * Each test builds a fresh activity through setup, so the song is already playing when the test
 * begins. Time passes only through idle, which runs the main looper's due tasks: the activity's
 * progress updates and the player's completion. The ad classes load at once with no network, so ad
 * state can be checked right away.
 */
package com.quavilio.hamobikaasef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCodeTest {

    // The song's length as the device's decoder would report it; Robolectric decodes no audio.
    private static final int SONG_MS = 3000;

    private ActivityController<MainActivityCode> controller;
    private MainActivityCode activity;

    @Before
    public void start() {
        // Every data source reports a 3000 ms length, so the player's duration and the seek bar's
        // max come out as 3000. The provider is set before setup because the song starts during
        // setup.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        controller = Robolectric.buildActivity(MainActivityCode.class).setup();
        activity = controller.get();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that time.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startPlaysTheSongWithTheSeekBarFollowingAndLoadsTheAds() {
        assertTrue(activity.player.isPlaying());
        idle(1000);
        assertEquals(SONG_MS, activity.progress.getMax());
        // A 50 ms tolerance means that after 1000 ms the bar must read between 950 and 1050.
        assertEquals(1000, activity.progress.getProgress(), 50);
        idle(1000);
        assertEquals(2000, activity.progress.getProgress(), 50);

        assertEquals("إعلان", ((AdView) activity.findViewById(R.id.adView_main_activity_layout)).getText());
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void dragOnTheSeekBarSeeksButTheAppsOwnProgressDoesNot() {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.progress).getOnSeekBarChangeListener();
        // Passing fromUser as true acts as a drag, so the activity should seek the player to 2000.
        listener.onProgressChanged(activity.progress, 2000, true);
        idle(0);
        assertEquals(2000, activity.player.getCurrentPosition(), 50);

        // A progress change made from code reaches the listener with fromUser false, so the player
        // must stay near 2000.
        activity.progress.setProgress(500);
        idle(0);
        assertEquals(2000, activity.player.getCurrentPosition(), 50);
    }

    @Test
    public void songEndHidesTheSeekBarKeepingItsSpace() {
        // 4000 ms runs past the 3000 ms end, so the completion fires.
        idle(SONG_MS + 1000);
        assertFalse(activity.player.isPlaying());
        assertEquals(View.INVISIBLE, activity.progress.getVisibility());
    }

    @Test
    public void backResetsThePlayerAndClosesTheScreenThenDestroyReleasesItAndStopsTheTimer() {
        MediaPlayer player = activity.player;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back only resets the player to IDLE. Release comes later, at destroy.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        idle(2000);
        controller.pause().stop().destroy();
        // END means destroy released the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        idle(0);
        // A zero next-task time means nothing is left queued, so the repeating timer has stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void downloadShowsTheInterstitialThenOpensTheSongInABrowser() {
        activity.findViewById(R.id.download).performClick();
        // The ad's show opens an AlertDialog, so a dialog proves the ad was shown before the
        // browser intent.
        assertNotNull(ShadowDialog.getLatestDialog());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://files.example/song.mp3"), intent.getData());
    }

    @Test
    public void downloadWithNoBrowserShowsTheToast() {
        // With checkActivities on, startActivity throws when no activity resolves the intent,
        // which drives the toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.download).performClick();
        assertEquals("لا يوجد متصفح إنترنت مثبت على الجهاز.", ShadowToast.getTextOfLatestToast());
    }

    private void tapReplayAndCheckTheSongRestarts() {
        MediaPlayer old = activity.player;
        activity.findViewById(R.id.replay).performClick();
        assertNotSame(old, activity.player);
        // The old player must be released, not just dropped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrue(activity.player.isPlaying());
        assertEquals(View.VISIBLE, activity.progress.getVisibility());
        assertEquals(SONG_MS, activity.progress.getMax());
        assertEquals(0, activity.progress.getProgress());
        idle(SONG_MS + 1000);
        assertEquals(View.GONE, activity.progress.getVisibility());
    }

    @Test
    public void replayWhilePlayingRestartsTheSong() {
        idle(1000);
        tapReplayAndCheckTheSongRestarts();
    }

    @Test
    public void replayAfterTheSongEndedRestartsIt() {
        idle(SONG_MS + 1000);
        tapReplayAndCheckTheSongRestarts();
    }
}
