/*
 * Drives EditorActivity, reached from Home through the figure choice. It checks that mode buttons
 * switch the figure animation and its looping music, that change and background clicks cycle, and
 * how the bell and sound toggle behave. It also checks that talk plays back, at a higher rate, a
 * loud sound fed to a fake microphone while the talk animation runs. setUp installs the microphone
 * and media info for every test; each test must call Open, which sets the controller that tearDown
 * destroys.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /** The microphone: what the test feeds, then silence, at about the pace a device gives it. */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * The fed sound and how much of it has been handed out; before any Feed, every read is
         * silence.
         */
        private byte[] pending = new byte[0];
        private int position = 0;

        /**
         * Replaces any unread rest of the previous sound. Synchronized because the recorder's
         * worker thread reads while the test thread feeds.
         */
        synchronized void Feed(byte[] sound) {
            pending = sound;
            position = 0;
        }

        @Override
        public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // Hands out at most size bytes of what is left and zero-fills the rest. For example, a
            // 4000-byte request with 1000 bytes left gives those 1000 bytes, then 3000 zeros.
            int fed = Math.min(size, pending.length - position);
            System.arraycopy(pending, position, data, offset, fed);
            // Zeros have level 0 in Record.Level, so the quiet after a sound lets the recorder's
            // silence count reach SILENCE_MS and send the take.
            Arrays.fill(data, offset + fed, offset + size, (byte) 0);
            position += fed;
            try {
                // Without the pause, the worker would loop over silence at full speed.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Always reports a full read, so Record never gets a negative count and keeps
            // listening until it is closed.
            return size;
        }
    }

    final Microphone microphone = new Microphone();
    ActivityController<EditorActivity> controller;
    EditorActivity editor;

    @Before
    public void setUp() {
        // Every media source reports 1000 ms length and no preparation delay, so each player can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every AudioRecord read in these tests comes from microphone.
        ShadowAudioRecord.setSource(microphone);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    void Open(int figure) throws ClassNotFoundException {
        SelectGaneshaActivity select =
                Screens.Next(Screens.FromHome(R.id.bt_start), SelectGaneshaActivity.class).get();
        // Maps figure 1 to 3 onto set_lwp1_btn to set_lwp3_btn.
        select.findViewById(new int[] {R.id.set_lwp1_btn, R.id.set_lwp2_btn, R.id.set_lwp3_btn}[figure - 1]).performClick();
        controller = Screens.Next(select, EditorActivity.class);
        editor = controller.get();
    }

    static void AssertAnimating(int animation, View view) {
        // Identifies the animation by its resource id; isRunning then checks that it was started
        // and not only set.
        assertEquals(animation, Screens.ResId(view.getBackground()));
        assertTrue(((AnimationDrawable) view.getBackground()).isRunning());
    }

    static void AssertPlaying(int sound, MediaPlayer player) {
        assertEquals(sound, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        // Each mode's music must loop, not play once.
        assertTrue(player.isLooping());
    }

    @Test
    public void modesSwitchAnimationAndMusicAndTapAgainStops() throws Exception {
        Open(1);
        AssertAnimating(R.drawable.anim_normal_ganesha1, editor.ganesha);
        AssertPlaying(R.raw.mainmusic, editor.mediaPlayernormal);

        editor.btndance.performClick();
        AssertAnimating(R.drawable.anim_dance_ganesha1, editor.ganesha);
        AssertPlaying(R.raw.dancing, editor.mediaPlayer_dance);
        assertFalse(editor.mediaPlayernormal.isPlaying());
        // Leaving normal mode tags its button not_normal and resets its picture, while the dance
        // button shows its hover picture.
        assertEquals("not_normal", editor.btnnormal.getTag());
        assertEquals(R.drawable.normal, Screens.ResId(editor.btnnormal.getBackground()));
        assertEquals(R.drawable.dance_hover, Screens.ResId(editor.btndance.getBackground()));

        editor.btnbless.performClick();
        AssertAnimating(R.drawable.anim_bless_ganesha1, editor.ganesha);
        AssertPlaying(R.raw.blessaarati, editor.mediaPlayer_bless);
        assertFalse(editor.mediaPlayer_dance.isPlaying());
        assertEquals("not_dance", editor.btndance.getTag());

        editor.btnaarti.performClick();
        AssertAnimating(R.drawable.anim_normal_ganesha1, editor.ganesha);
        AssertAnimating(R.drawable.anim_aarti, editor.aarti);
        AssertPlaying(R.raw.ganesha_aarti, editor.mediaPlayer_aarti);
        assertFalse(editor.mediaPlayer_bless.isPlaying());
        assertEquals(View.VISIBLE, editor.aarti.getVisibility());
        assertEquals(View.GONE, editor.bt_diva.getVisibility());
        // The falling flowers appear only in aarti mode.
        assertTrue(Flower(editor) != null);

        editor.btnaarti.performClick();
        // Tapping aarti again puts the figure back on the still frame g1_g1, stops the aarti music
        // and removes the flowers.
        assertEquals(R.drawable.g1_g1, Screens.ResId(editor.ganesha.getBackground()));
        assertFalse(editor.mediaPlayer_aarti.isPlaying());
        assertEquals(View.GONE, editor.aarti.getVisibility());
        assertNull(Flower(editor));
    }

    /** The falling flower that the particle system shows, or null. */
    static View Flower(EditorActivity editor) {
        ViewGroup content = editor.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Searches only the content root's direct children, matching an ImageView by its
            // flower1 drawable.
            if (child instanceof ImageView && R.drawable.flower1 == Screens.ResId(((ImageView) child).getDrawable())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void changeCyclesTheFigureInTheActiveModeAndBackgroundCycles() throws Exception {
        Open(1);
        editor.btndance.performClick();
        int[] dances = {R.drawable.anim_dance_ganesha2, R.drawable.anim_dance_ganesha3, R.drawable.anim_dance_ganesha1};
        int[] sounds = {R.raw.dance2, R.raw.dance2, R.raw.dancing};
        for (int i = 0; i < 3; i++) {
            // Each call moves to the next figure in dance mode, wrapping from 3 to 1; figures 2
            // and 3 share the dance2 sound.
            editor.ChangeGanesha_Click(null);
            AssertAnimating(dances[i], editor.ganesha);
            AssertPlaying(sounds[i], editor.mediaPlayer_dance);
        }
        // Starting from bg_1, five clicks run through bg_2 to bg_5 and wrap back to bg_1.
        int[] backgrounds = {R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_1};
        for (int background : backgrounds) {
            editor.bg_Click(null);
            assertEquals(background, Screens.ResId(editor.bg_main.getBackground()));
        }
    }

    @Test
    public void bellSwingsAndRingsAndSoundSwitchesMusicOffAndOn() throws Exception {
        Open(1);
        editor.bell.performClick();
        assertEquals("Move", editor.bell.getTag());
        assertEquals(R.raw.bell, shadowOf(editor.mediaPlayerbell).getSourceResId());
        assertTrue(editor.mediaPlayerbell.isPlaying());
        // Two seconds of looper time is enough for the swing and the bell sound to end and the tag
        // to return to Stand.
        shadowOf(editor.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Stand", editor.bell.getTag());
        assertFalse(editor.mediaPlayerbell.isPlaying());

        // The sound toggle is found by its "On" tag, since the test has no field for it.
        Button sound = editor.getWindow().getDecorView().findViewWithTag("On");
        sound.performClick();
        assertEquals(R.drawable.sound_off, Screens.ResId(sound.getBackground()));
        assertFalse(editor.mediaPlayernormal.isPlaying());
        editor.btndance.performClick();
        AssertAnimating(R.drawable.anim_dance_ganesha1, editor.ganesha);
        // With sound off, a mode change still animates but creates no dance player at all.
        assertNull(editor.mediaPlayer_dance);
        editor.ChangeGanesha_Click(null);
        AssertAnimating(R.drawable.anim_dance_ganesha2, editor.ganesha);
        assertNull(editor.mediaPlayer_dance);
        sound.performClick();
        // Turning sound back on starts the current figure's music; figure 2 in dance mode plays
        // dance2.
        AssertPlaying(R.raw.dance2, editor.mediaPlayer_dance);
    }

    /** Half a second of a loud square wave, 16-bit mono at the recording rate. */
    static byte[] Loud() {
        // Half a second at 11025 Hz: 11025 / 2 = 5512 samples, so 5512 * 2 = 11024 bytes.
        byte[] sound = new byte[Record.SAMPLE_RATE / 2 * 2];
        for (int i = 0; i < sound.length; i += 2) {
            // The sign flips every 20 samples (40 bytes). Its mean level of 8000 is far above
            // Record.THRESHOLD of 1000.
            short sample = (short) ((i / 40) % 2 == 0 ? 8000 : -8000);
            // Low byte first, the little-endian order Record.Level reads.
            sound[i] = (byte) sample;
            sound[i + 1] = (byte) (sample >> 8);
        }
        return sound;
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    static void Await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Fails the test instead of hanging if the condition does not hold within five
            // seconds.
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idles the main looper on each pass so messages posted to it get handled while the
            // worker threads run.
            Screens.Idle();
        }
    }

    /**
     * Speaks into the armed recorder and waits for its playback and the still frame. shown holds,
     * for each playback, whether the talk animation ran while it played.
     */
    void Talk(List<byte[]> played, List<Boolean> shown, byte[] loud) throws InterruptedException {
        int takes = played.size();
        microphone.Feed(loud);
        // Waits for exactly one more playback and for the figure to return to its still frame
        // g1_g1.
        Await(() -> played.size() == takes + 1 && Screens.ResId(editor.ganesha.getBackground()) == R.drawable.g1_g1);
        assertTrue(shown.get(takes));
        // Record skips the silent reads before the first loud one, so the playback starts with the
        // fed sound. Only loud.length bytes are compared because the take also keeps the trailing
        // quiet that ended it.
        assertArrayEquals(loud, Arrays.copyOf(played.get(takes), loud.length));
    }

    @Test
    public void talkPlaysWhatItHearsInARaisedVoiceAndListensAgain() throws Exception {
        List<byte[]> played = Collections.synchronizedList(new ArrayList<>());
        List<Integer> rates = Collections.synchronizedList(new ArrayList<>());
        List<Boolean> shown = Collections.synchronizedList(new ArrayList<>());
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            rates.add(format.getSampleRate());
            // Evaluated when the AudioTrack write happens, so it records whether the talk
            // animation was running during that playback.
            shown.add(Screens.ResId(editor.ganesha.getBackground()) == R.drawable.anim_talk_ganesha1
                    && ((AnimationDrawable) editor.ganesha.getBackground()).isRunning());
            played.add(data);
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            Open(1);
            byte[] loud = Loud();
            editor.btntalk.performClick();
            Screens.Idle();
            assertEquals(View.VISIBLE, editor.popup.getVisibility());
            Talk(played, shown, loud);
            // Playback.SAMPLE_RATE is 11025 * 8 / 5 = 17640 Hz, above the recording rate.
            assertTrue(rates.get(0) > Record.SAMPLE_RATE);
            // A second take shows that the recorder was armed again after the first playback.
            Talk(played, shown, loud);

            // After pause and resume, talk is tapped twice before speaking, and a third take must
            // still be recorded and played.
            controller.pause().resume();
            editor.btntalk.performClick();
            editor.btntalk.performClick();
            Screens.Idle();
            Talk(played, shown, loud);
        } finally {
            // The listener is registered through a static call, so it is removed even when the
            // test fails.
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    /** Whether a recorder's worker thread still listens. */
    static boolean Listening() {
        // Record.start names its worker "Record", and Record.close joins it, so no such live
        // thread should remain once the recorder is closed.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("Record"));
    }

    @Test
    public void backStopsEveryPlayerAndTheRecorderAndCloses() throws Exception {
        Open(3);
        editor.btnbless.performClick();
        editor.onBackPressed();
        // Back must stop both the mode's player and the normal player, end the recorder and finish
        // the screen.
        assertFalse(editor.mediaPlayer_bless.isPlaying());
        assertFalse(editor.mediaPlayernormal.isPlaying());
        assertFalse(Listening());
        assertTrue(editor.isFinishing());
    }
}
