/*
 * Robolectric tests of the launch path. SplashActivity shows a privacy consent dialog on first
 * launch, stores consent under the "authority" preference, and then opens either
 * StartUpGuideActivity or HomeActivity depending on that flag, the stored startup time and any
 * launch extras. The guide's skip button and its video paging are tested too. started() finds the
 * next screen whether the activity started it directly or the router started it from the
 * application.
 */
package com.cydalin.videap.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.common.PrefsStore;
import com.cydalin.home.HomeActivity;
import com.cydalin.videap.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchGoesThroughConsentAndTheGuideToHome() {
        // setup() runs the activity through create and resume, so the consent dialog is already
        // showing and can be fetched as Robolectric's latest dialog.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_privacy_agree).performClick();

        // Agreeing must start the guide, finish the splash and write true to "authority". The
        // guide is then built from that same intent.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StartUpGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        assertTrue(PrefsStore.getBoolean("authority", false));

        StartUpGuideActivity guide = Robolectric.buildActivity(StartUpGuideActivity.class, next).setup().get();
        guide.findViewById(R.id.tvSkip).performClick();
        assertEquals(HomeActivity.class.getName(), started(guide).getComponent().getClassName());
    }

    @Test
    public void decliningClosesWithoutStoringConsent() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_decline).performClick();

        assertTrue(controller.get().isFinishing());
        assertFalse(PrefsStore.getBoolean("authority", false));
        // Declining must start no screen at all, not even home.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void laterLaunchWithConsentGoesHome() {
        // With consent given and a startup time of now, the guide is skipped and home opens.
        PrefsStore.putBoolean("authority", true);
        PrefsStore.putLong("startup_time", System.currentTimeMillis());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(HomeActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void laterLaunchAfterThreeDaysShowsTheGuideAgain() {
        PrefsStore.putBoolean("authority", true);
        // 3 * 24 * 3600 * 1000L is 259,200,000 ms, three days back, and the L makes the last
        // multiplication long. A startup time that old sends the launch to the guide again.
        PrefsStore.putLong("startup_time", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(StartUpGuideActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void launchWithExtrasGoesHomeWithThem() {
        // A launch intent that carries extras, such as a message id, must go straight to home with
        // the extra passed on unchanged.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("message_id", "42");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();

        Intent home = started(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("42", home.getStringExtra("message_id"));
    }

    @Test
    public void movingOnInTheGuidePausesThePreviousPagesVideo() {
        StartUpGuideActivity guide = Robolectric.buildActivity(StartUpGuideActivity.class).setup().get();
        // Idling lets the pager bind its first page. Robolectric's VideoView never prepares on its
        // own, so the test calls the first page's prepared listener to start it playing.
        ShadowLooper.idleMainLooper();
        VideoView first = guideVideo(guide, 0);
        shadowOf(first).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(first.isPlaying());

        // Tapping the guide moves the pager on, and one second of looper time covers the page
        // change and the start of the second video.
        guide.findViewById(R.id.startUpGuideView).performClick();
        shadowOf(guide.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, guide.viewPager.getCurrentItem());
        assertTrue(guideVideo(guide, 1).isPlaying());
        assertFalse(first.isPlaying());
    }

    private static VideoView guideVideo(StartUpGuideActivity guide, int page) {
        // The pager's first child is the RecyclerView that holds its pages.
        // findViewHolderForAdapterPosition returns null for a page that is not bound, so asking
        // for such a page throws.
        RecyclerView pages = (RecyclerView) guide.viewPager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.videoView);
    }

    /** The screen the given one opened, itself or through ARouter (which starts from the application). */
    private static Intent started(Activity from) {
        // Idling first lets a navigation posted to the main looper run before any intents are
        // read. The activity's own started intent is checked before the application's.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
