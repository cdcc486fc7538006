/*
 * Runs one screen where a chosen figure (1, 2 or 3) plays as a frame animation and switches among
 * normal, dance, bless, talk and aarti modes, each mode with its own looping MediaPlayer. The
 * current mode lives both in the flag fields and in each mode button's tag. Every mode handler
 * silences the other modes' players and resets the other buttons' tags and images. It then reads
 * the clicked button's tag to turn its own mode on or off. Talk mode passes audio between a Record
 * thread and a Playback object through talk_handler messages. A bell, background cycling, falling
 * flowers and an interstitial ad on back press complete the screen.
 */
package com.prilavia.dance.ganesha;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.plattysoft.leonids.ParticleSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class EditorActivity extends Activity implements View.OnClickListener {
    /**
     * Absolute path of the latest recording file name made by getFilename, which deletes the file
     * at the old path before storing a new one, so old recordings do not pile up in the folder.
     */
    String recordfile;
    Activity editor_activity = null;
    InterstitialAd ad_mob_interstitial;
    /**
     * bg_count indexes BG_ARRAY and bg_Click keeps it in 0..4. selectedganesha picks the figure,
     * and the drawable branches handle only 1, 2 and 3. height and width are the display size in
     * pixels read in onCreate.
     */
    int bg_count = 0, selectedganesha, height, width;
    /**
     * Each mode handler sets its own flag true and the other four mode flags false, and onCreate
     * starts with flagnormal true. A mode's flag stays true after its button toggles the mode off,
     * so Sound_Click and ChangeGanesha_Click still treat that mode as current.
     */
    Boolean flagsound = true, flagbless = false, flagnormal = false, flagdance = false, flagtalk = false, flagrecord = false, flagaarti = false;
    Handler handler;
    MediaPlayer mediaPlayerbell, mediaPlayer_dance, mediaPlayer_bless, mediaPlayer_talk, mediaPlayernormal, mediaPlayer_aarti;
    RelativeLayout bg_main;
    FrameLayout main_layout;
    ImageView ganesha, bell, aarti, bt_diva;
    Button btndance, btnbless, btnnormal, btntalk, btnaarti, btn_fall, popup;
    ParticleSystem particle_system;
    AdRequest interstitial_adRequest;

    static Integer freqset[];
    AudioTrack track;

    private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    private MediaRecorder recorder = null;
    private int currentFormat = 0;
    private float mScale;
    /**
     * currentFormat indexes both arrays. file_exts holds a single entry, so currentFormat must
     * stay 0 for getFilename to index it. At 0 the recorder uses MPEG_4 while the name ends in
     * .3gp.
     */
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_3GP};
    /**
     * Sample id returned by spool.load in stopRecording. The load-complete listener plays this
     * field rather than its sampleId argument. It holds -1 until the first load.
     */
    int soundId = -1;
    private SoundPool spool;
    private int soundID;
    private Record record = null;
    private Playback playback = null;
    /**
     * Ten entries alternating two flower drawables, so a uniform index from 0 to 9 picks each
     * drawable in 5 of 10 cases.
     */
    private int[] LEAVES = {
            R.drawable.flower1, R.drawable.flower2,
            R.drawable.flower1, R.drawable.flower2,
            R.drawable.flower1, R.drawable.flower2,
            R.drawable.flower1, R.drawable.flower2,
            R.drawable.flower1, R.drawable.flower2,
    };

    /**
     * Five backgrounds, indexed by bg_count in bg_Click; index 0 is never chosen again after the
     * first click unless bg_count wraps from 4.
     */
    public int[] BG_ARRAY = {
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3,
            R.drawable.bg_4,
            R.drawable.bg_5,
    };

    /**
     * Filled by getRectSize in onCreate. startAnimation reads its height for the sideways range
     * and its bottom for the fall distance.
     */
    private Rect mDisplaySize = new Rect();

    /**
     * Each flower view that mHandler adds to main_layout is also appended here.
     */
    private ArrayList<View> mAllImageViews = new ArrayList<View>();

    /**
     * Posted by the SoundPool load listener in stopRecording to end the talk animation. It always
     * sets the g1_g1 still frame, whatever selectedganesha holds.
     */
    Runnable reset_figure = new Runnable() {
        @Override
        public void run() {
            ganesha.setBackgroundResource(R.drawable.g1_g1);
            // Removes any other copies of this runnable still queued on handler, so one reset ends
            // that round of the talk animation.
            handler.removeCallbacks(reset_figure);
        }
    };

    /**
     * Each message adds one randomly chosen flower view to main_layout and starts its fall.
     * ExeTimerTask sends these with EMPTY_MESSAGE_WHAT, and the message contents are not read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final Random rand = new Random();
            // nextInt(10) gives 0 to 9, a valid index into the ten-entry LEAVES array.
            final int imgResID = rand.nextInt(LEAVES.length);
            Drawable aniDrawable = getResources().getDrawable(LEAVES[imgResID]);
            ImageView imgFlower = (ImageView) LayoutInflater.from(EditorActivity.this).inflate(R.layout.ani_image_view, null);

            imgFlower.setImageDrawable(aniDrawable);

            main_layout.addView(imgFlower);

            mAllImageViews.add(imgFlower);

            final RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) imgFlower.getLayoutParams();
            // The top margin is scaled by density: at density 2.0 it is -300 px, which places the
            // flower above the top edge before it falls. Width and height are a fixed 50 px, not
            // scaled.
            layoutParam.setMargins(0, (int) (-150 * mScale), 0, 0);
            layoutParam.width = 50;
            layoutParam.height = 50;

            startAnimation(imgFlower);
        }
    };

    /**
     * Created in a field initializer on the activity's thread, so the no-argument Handler binds to
     * that thread's looper. Messages from the Record thread and Playback therefore run on the UI
     * thread, where the view calls below are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler talk_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // MSG_RECORD shows the selected figure's still frame and starts recording unless it
                // is already recording. MSG_PLAYBACK shows the talk animation and plays back the
                // bytes under DATA_SIZE and DATA_ARRAY in the message data.
                switch (msg.what) {
                    // The still frame replaces any running talk animation before listening starts
                    // again.
                    case Constants.MSG_RECORD:
                        if (selectedganesha == 1) {
                            ganesha.setBackgroundResource(R.drawable.g1_g1);
                        } else if (selectedganesha == 2) {
                            ganesha.setBackgroundResource(R.drawable.g2_g1);
                        } else if (selectedganesha == 3) {
                            ganesha.setBackgroundResource(R.drawable.g3_g1);
                        }
                        // The isRec check keeps a second MSG_RECORD from restarting a recording
                        // that is already running.
                        if (record != null) {
                            if (!record.isRec()) {
                                record.startRecord();
                            }
                        }
                        break;

                    case Constants.MSG_PLAYBACK:
                        if (selectedganesha == 1) {
                            ganesha.setBackgroundResource(R.drawable.anim_talk_ganesha1);
                        } else if (selectedganesha == 2) {
                            ganesha.setBackgroundResource(R.drawable.anim_talk_ganesha2);
                        } else if (selectedganesha == 3) {
                            ganesha.setBackgroundResource(R.drawable.anim_talk_ganesha3);
                        }
                        // The cast holds only because the anim_talk drawables are
                        // AnimationDrawables. Calling start is needed, since setting the
                        // background alone does not run the frames.
                        final AnimationDrawable frameAnimation = (AnimationDrawable) ganesha.getBackground();
                        frameAnimation.start();

                        // A new Playback is made for each MSG_PLAYBACK and is given this handler.
                        playback = new Playback(talk_handler);
                        // Both values are read from the message Bundle and passed to setData
                        // unchanged before start.
                        int size = msg.getData().getInt(Constants.DATA_SIZE);
                        byte[] array = msg.getData().getByteArray(Constants.DATA_ARRAY);
                        playback.setData(size, array);
                        playback.start();
                        break;

                }
            } catch (Exception e) {
                // Any exception from either branch becomes a long toast, so a failure in one
                // message does not stop the handler from taking later messages.
                Toast.makeText(getApplicationContext(), "Error in Thread=" + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Attached to the recorder in startRecording. It only shows the error codes and does not stop
     * or reset the recorder.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Toast.makeText(EditorActivity.this, "Error: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Attached in startRecording. It shows the info codes as a warning toast and takes no other
     * action.
     */
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            Toast.makeText(EditorActivity.this, "Warning: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the screen in normal mode: it sizes the figure, starts the normal animation and
     * looping main music, and starts the recording thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.activity_editor);

            editor_activity = this;

            bg_main = findViewById(R.id.bg_main);
            btn_fall = findViewById(R.id.btn_fall);

            main_layout = findViewById(R.id.main);
            final Display display = getWindowManager().getDefaultDisplay();
            // getRectSize fills mDisplaySize with the display's usable size in pixels.
            display.getRectSize(mDisplaySize);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            display.getMetrics(displaymetrics);
            // density converts dp to pixels. At 2.0, the 150 * mScale used for the flowers becomes
            // 300 px.
            mScale = displaymetrics.density;

            // Copied from the helper's static field. Only the values 1, 2 and 3 select drawables
            // in the branches below.
            selectedganesha = PrilaViaHelper.ganeshaselected;

            height = display.getHeight();
            width = display.getWidth();


            aarti = findViewById(R.id.aarti);
            bt_diva = findViewById(R.id.bt_diva);
            ganesha = findViewById(R.id.imageView_ganesha);
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha2);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha3);
            }

            // The figure and the aarti overlay both get the full width and a height of width +
            // 100. For example, a 1080 px wide display gives 1080 x 1180.
            ViewGroup.LayoutParams ganesha_params = ganesha.getLayoutParams();
            ganesha_params.width = width;
            ganesha_params.height = width + 100;

            ViewGroup.LayoutParams aarti_params = aarti.getLayoutParams();
            aarti_params.width = width;
            aarti_params.height = width + 100;

            bell = findViewById(R.id.imageViewbell);
            btndance = findViewById(R.id.button_dance);
            btnbless = findViewById(R.id.button_bless);
            btnnormal = findViewById(R.id.button_normal);
            btntalk = findViewById(R.id.button_talk);
            btnaarti = findViewById(R.id.button_aarti);
            popup = findViewById(R.id.imageView_popup);

            bell.setOnClickListener(this);

            // Start frame Ganesha Animation
            final AnimationDrawable frameAnimation = (AnimationDrawable) ganesha.getBackground();
            frameAnimation.start();

            // MediaPlayer.create returns an already prepared player, so start can be called right
            // away without prepare.
            mediaPlayernormal = MediaPlayer.create(getApplicationContext(), R.raw.mainmusic);
            mediaPlayernormal.start();
            mediaPlayernormal.setLooping(true);
            flagnormal = true;
            handler = new Handler();

            // Moves the bell above its siblings in the same parent so the figure does not cover
            // it.
            bell.bringToFront();

            // Normal mode is active initially
            btnnormal.setTag("normal");
            // The tag "normal" marks normal mode as on, so the next click on this button turns it
            // off.
            btnnormal.setBackgroundResource(R.drawable.normal_hover);

            // Start the voice recording thread
            record = new Record(talk_handler);
            record.start();

        } catch (Exception e) {
        }
    }

    /**
     * Steps the figure 1 → 2 → 3 → 1 and redraws it for the first set flag, checked in the order
     * normal, bless, dance, talk, aarti. For dance it also replaces the track to match the new
     * figure; for talk and aarti it shows the still frame.
     */
    public void ChangeGanesha_Click(View v) {

        if (selectedganesha == 3) {
            selectedganesha = 1;
        } else if (selectedganesha < 4) {
            selectedganesha++;
        }

        if (flagnormal == true) {
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha2);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha3);
            }
            final AnimationDrawable frameAnimation = (AnimationDrawable) ganesha.getBackground();
            frameAnimation.start();
        } else if (flagbless == true) {
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.anim_bless_ganesha1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.anim_bless_ganesha2);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.anim_bless_ganesha3);
            }
            final AnimationDrawable frameAnimation = (AnimationDrawable) ganesha.getBackground();
            frameAnimation.start();
        } else if (flagdance == true) {
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.anim_dance_ganesha1);
                // The first dance track of the session is made here, when no dance player exists
                // yet.
                if (flagsound == true && mediaPlayer_dance == null) {
                    mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dancing);
                    mediaPlayer_dance.start();
                    mediaPlayer_dance.setLooping(true);
                } else if (flagsound == true) {
                    // The old dance player is released before a new one is made, so two dance
                    // tracks never overlap. Figure 1 uses the dancing track, and figures 2 and 3
                    // share dance2. With the sound off, no track starts.
                    mediaPlayer_dance.release();
                    mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dancing);
                    mediaPlayer_dance.start();
                    mediaPlayer_dance.setLooping(true);
                }
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.anim_dance_ganesha2);
                if (flagsound == true && mediaPlayer_dance == null) {
                    mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dance2);
                    mediaPlayer_dance.start();
                    mediaPlayer_dance.setLooping(true);
                } else if (flagsound == true) {
                    mediaPlayer_dance.release();
                    mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dance2);
                    mediaPlayer_dance.start();
                    mediaPlayer_dance.setLooping(true);
                }
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.anim_dance_ganesha3);
                if (flagsound == true && mediaPlayer_dance == null) {
                    mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dance2);
                    mediaPlayer_dance.start();
                    mediaPlayer_dance.setLooping(true);
                } else if (flagsound == true) {
                    mediaPlayer_dance.release();
                    mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dance2);
                    mediaPlayer_dance.start();
                    mediaPlayer_dance.setLooping(true);
                }

            }
            final AnimationDrawable frameAnimation = (AnimationDrawable) ganesha.getBackground();
            frameAnimation.start();
        } else if (flagtalk == true) {
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.g1_g1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.g2_g1);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.g3_g1);
            }

        } else if (flagaarti == true) {
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.g1_g1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.g2_g1);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.g3_g1);
            }

        }
    }

    /**
     * Toggles the sound button, whose tag holds "On" or "Off"; a tag other than On, ignoring case,
     * counts as Off. Turning sound off stops every player, the bell's included. Turning it on
     * either restarts the talk cycle or rebuilds the players of the modes whose flags are set.
     */
    public void Sound_Click(View v) {
        if (popup.getVisibility() == View.VISIBLE) {
            popup.setVisibility(View.GONE);
        }
        // The button must carry a tag, or getTag() returns null here.
        if (v.getTag().toString().equalsIgnoreCase("On")) {
            flagsound = false;
            v.setBackgroundResource(R.drawable.sound_off);
            v.setTag("Off");
            if (mediaPlayer_bless != null) {
                mediaPlayer_bless.stop();
            }
            if (mediaPlayer_dance != null) {
                mediaPlayer_dance.stop();
            }
            if (mediaPlayer_talk != null) {
                mediaPlayer_talk.stop();
            }
            if (mediaPlayerbell != null) {
                mediaPlayerbell.stop();
            }
            if (mediaPlayernormal != null) {
                mediaPlayernormal.stop();
            }
            if (mediaPlayer_aarti != null) {
                mediaPlayer_aarti.stop();
            }
        } else {
            flagsound = true;
            v.setBackgroundResource(R.drawable.sound_on);
            v.setTag("On");
            // In talk mode, no music is restarted. Instead, listening restarts from a clean queue.
            if (flagtalk == true) {
                if (record != null) {
                    if (record.isAlive()) {
                        record.stopRecord();
                        talk_handler.removeMessages(Constants.MSG_RECORD);
                        talk_handler.removeMessages(Constants.MSG_LISTEN);
                        talk_handler.removeMessages(Constants.MSG_PLAYBACK);
                        // With the queue just cleared, this one MSG_RECORD is the only pending
                        // message, so recording restarts exactly once.
                        talk_handler.sendEmptyMessage(Constants.MSG_RECORD);
                        if (mediaPlayer_bless != null) {
                            mediaPlayer_bless.stop();
                        }
                        if (mediaPlayer_dance != null) {
                            mediaPlayer_dance.stop();
                        }
                        if (mediaPlayer_talk != null) {
                            mediaPlayer_talk.stop();
                        }
                        if (mediaPlayerbell != null) {
                            mediaPlayerbell.stop();
                        }
                        if (mediaPlayernormal != null) {
                            mediaPlayernormal.stop();
                        }
                        if (mediaPlayer_aarti != null) {
                            mediaPlayer_aarti.stop();
                        }
                    }
                }
            } else {
                if (flagnormal == true) {
                    // Players stopped when sound was switched off can't be restarted, so each
                    // active mode's stopped player is released and a new one made.
                    if (mediaPlayernormal != null) {
                        mediaPlayernormal.release();
                    }
                    mediaPlayernormal = MediaPlayer.create(getApplicationContext(), R.raw.mainmusic);
                    mediaPlayernormal.start();
                    mediaPlayernormal.setLooping(true);
                }
                if (flagbless == true) {
                    if (mediaPlayer_bless != null) {
                        mediaPlayer_bless.release();
                    }
                    mediaPlayer_bless = MediaPlayer.create(getApplicationContext(), R.raw.blessaarati);
                    mediaPlayer_bless.start();
                    mediaPlayer_bless.setLooping(true);
                }
                if (flagdance == true) {
                    if (mediaPlayer_dance != null) {
                        mediaPlayer_dance.release();
                    }
                    // Figure 1 gets the dancing track; any other value of selectedganesha gets
                    // dance2.
                    mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), selectedganesha == 1 ? R.raw.dancing : R.raw.dance2);
                    mediaPlayer_dance.start();
                    mediaPlayer_dance.setLooping(true);
                }
                if (flagaarti == true) {
                    if (mediaPlayer_aarti != null) {
                        mediaPlayer_aarti.release();
                    }
                    mediaPlayer_aarti = MediaPlayer.create(getApplicationContext(), R.raw.ganesha_aarti);
                    mediaPlayer_aarti.start();
                    mediaPlayer_aarti.setLooping(true);
                }
            } // not in flag-talk
        }

    }


    /**
     * Leaving the screen silences the mode players and ends recording. onResume only handles ads,
     * so the music stays off until a mode or sound button rebuilds it.
     */
    @Override
    public void onPause() {
        super.onPause();
        Stop_Music();
    }

    /**
     * Stop_Music runs here too, so a pause followed by a stop calls it twice. Its null checks and
     * isAlive check let the second call skip work that the first already did.
     */
    @Override
    public void onStop() {
        super.onStop();
        Stop_Music();
    }

    /**
     * Stops the five mode players but leaves the bell's player alone. If the recording thread is
     * running, it stops and closes it and clears pending talk messages, so no queued MSG_RECORD
     * starts recording again.
     */
    public void Stop_Music() {
        if (mediaPlayernormal != null) {
            mediaPlayernormal.stop();
        }
        if (mediaPlayer_dance != null) {
            mediaPlayer_dance.stop();
        }
        if (mediaPlayer_talk != null) {
            mediaPlayer_talk.stop();
        }
        if (mediaPlayer_bless != null) {
            mediaPlayer_bless.stop();
        }
        if (mediaPlayer_aarti != null) {
            mediaPlayer_aarti.stop();
        }
        // record must already be set, as onCreate does; there is no null check here.
        if (record.isAlive()) {
            record.stopRecord();
            record.close();
            talk_handler.removeMessages(Constants.MSG_RECORD);
            talk_handler.removeMessages(Constants.MSG_LISTEN);
            talk_handler.removeMessages(Constants.MSG_PLAYBACK);

        }
    }

    public void dance_click(View v) {
        try {

            popup.setVisibility(View.GONE);
            // Recording stops and pending talk_handler messages are cleared first, so a queued
            // message can't restart recording or playback after the mode changes.
            if (record != null) {
                if (record.isAlive()) {
                    record.stopRecord();
                    talk_handler.removeMessages(Constants.MSG_RECORD);
                    talk_handler.removeMessages(Constants.MSG_LISTEN);
                    talk_handler.removeMessages(Constants.MSG_PLAYBACK);
                }
            }

            // Dance also clears flagrecord. bless, aarti and normal leave it as it was.
            flagdance = true;
            flagbless = false;
            flagnormal = false;
            flagtalk = false;
            flagaarti = false;
            flagrecord = false;
            if (mediaPlayer_bless != null) {
                mediaPlayer_bless.stop();
            }
            if (mediaPlayernormal != null) {
                mediaPlayernormal.stop();
            }
            if (mediaPlayer_talk != null) {
                mediaPlayer_talk.stop();
            }
            if (mediaPlayer_aarti != null) {
                mediaPlayer_aarti.stop();
            }

            // Resetting the other buttons to their "not_" tags means their next click takes the
            // turn-on branch.
            btnbless.setTag("not_bless");
            btntalk.setTag("not_talk");
            btnnormal.setTag("not_normal");
            btnaarti.setTag("not_aarti");

            btnbless.setBackgroundResource(R.drawable.bless);
            btnnormal.setBackgroundResource(R.drawable.normal);
            btntalk.setBackgroundResource(R.drawable.talk);
            btnaarti.setBackgroundResource(R.drawable.aarti);
            // Ends the falling flowers that aarti mode may have started.
            if (particle_system != null) {
                particle_system.cancel();
            }
            // Hides the aarti overlay and shows the diva button again, as every handler does
            // except aarti turning on.
            aarti.setVisibility(View.GONE);
            bt_diva.setVisibility(View.VISIBLE);
            // "not_dance" means dance is off, so this click turns it on. Any other tag is treated
            // as dancing and turns it off.
            if (v.getTag().toString().equalsIgnoreCase("not_dance")) {
                v.setTag("dancing");
                v.setBackgroundResource(R.drawable.dance_hover);
                if (selectedganesha == 1) {
                    ganesha.setBackgroundResource(R.drawable.anim_dance_ganesha1);
                } else if (selectedganesha == 2) {
                    ganesha.setBackgroundResource(R.drawable.anim_dance_ganesha2);
                } else if (selectedganesha == 3) {
                    ganesha.setBackgroundResource(R.drawable.anim_dance_ganesha3);
                }

                final AnimationDrawable frameAnimation = (AnimationDrawable) ganesha.getBackground();
                frameAnimation.start();
                // With sound off, only the animation runs and no dance player is created or
                // restarted.
                if (flagsound == true) {
                    if (selectedganesha == 2 || selectedganesha == 3) {
                        if (mediaPlayer_dance == null) {
                            mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dance2);
                            mediaPlayer_dance.start();
                            mediaPlayer_dance.setLooping(true);
                        } else {

                            // A stopped MediaPlayer can't be started again until it is prepared,
                            // so it is released and a fresh player is created instead. A player
                            // that is still playing is left running so the track doesn't restart.
                            if (!mediaPlayer_dance.isPlaying()) {
                                mediaPlayer_dance.release();
                                mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dance2);
                                mediaPlayer_dance.start();
                                mediaPlayer_dance.setLooping(true);
                            }
                        }
                    } else {
                        if (mediaPlayer_dance == null) {
                            mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dancing);
                            mediaPlayer_dance.start();
                            mediaPlayer_dance.setLooping(true);
                        } else {
                            if (!mediaPlayer_dance.isPlaying()) {
                                mediaPlayer_dance.release();
                                mediaPlayer_dance = MediaPlayer.create(getApplicationContext(), R.raw.dancing);
                                mediaPlayer_dance.start();
                                mediaPlayer_dance.setLooping(true);
                            }

                        }
                    } // not g2 or g3
                } // sound is on
            } else // already dancing: stop
            {
                // The still frame replaces the dance animation and the track stops. flagdance
                // stays true.
                if (selectedganesha == 1) {
                    ganesha.setBackgroundResource(R.drawable.g1_g1);
                } else if (selectedganesha == 2) {
                    ganesha.setBackgroundResource(R.drawable.g2_g1);
                } else if (selectedganesha == 3) {
                    ganesha.setBackgroundResource(R.drawable.g3_g1);
                }

                if (mediaPlayer_dance != null) {
                    mediaPlayer_dance.stop();
                }
                v.setTag("not_dance");
                v.setBackgroundResource(R.drawable.dance);

            }
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught and printed here; other exceptions reach the
            // caller.
            e.printStackTrace();
        }

    }

    /**
     * Turns bless mode on or off the same way dance_click does, using the tags "not_bless" and
     * "bless" and one looping bless track.
     */
    public void bless_click(View v) {
        // Recording stops and talk messages are cleared first, so a queued MSG_RECORD cannot start
        // recording after bless takes over.
        if (record != null) {
            if (record.isAlive()) {
                record.stopRecord();
                talk_handler.removeMessages(Constants.MSG_RECORD);
                talk_handler.removeMessages(Constants.MSG_LISTEN);
                talk_handler.removeMessages(Constants.MSG_PLAYBACK);
            }
        }
        popup.setVisibility(View.GONE);

        flagdance = false;
        flagbless = true;
        flagnormal = false;
        flagtalk = false;
        flagaarti = false;
        if (mediaPlayernormal != null) {
            mediaPlayernormal.stop();
        }
        if (mediaPlayer_dance != null) {
            mediaPlayer_dance.stop();
        }
        if (mediaPlayer_talk != null) {
            mediaPlayer_talk.stop();
        }
        if (mediaPlayer_aarti != null) {
            mediaPlayer_aarti.stop();
        }


        btndance.setTag("not_dance");
        btntalk.setTag("not_talk");
        btnnormal.setTag("not_normal");
        btnaarti.setTag("not_aarti");

        btndance.setBackgroundResource(R.drawable.dance);
        btnnormal.setBackgroundResource(R.drawable.normal);
        btntalk.setBackgroundResource(R.drawable.talk);
        btnaarti.setBackgroundResource(R.drawable.aarti);
        if (particle_system != null) {
            particle_system.cancel();
        }
        aarti.setVisibility(View.GONE);
        bt_diva.setVisibility(View.VISIBLE);
        // "not_bless" means bless is off. Any other tag turns bless off in the else branch.
        if (v.getTag().toString().equalsIgnoreCase("not_bless")) {
            v.setTag("bless");
            v.setBackgroundResource(R.drawable.bless_hover);
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.anim_bless_ganesha1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.anim_bless_ganesha2);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.anim_bless_ganesha3);
            }
            final AnimationDrawable frameAnimation = (AnimationDrawable) ganesha.getBackground();
            frameAnimation.start();
            if (flagsound == true) {
                if (mediaPlayer_bless == null) {

                    mediaPlayer_bless = MediaPlayer.create(getApplicationContext(), R.raw.blessaarati);
                    mediaPlayer_bless.start();
                    mediaPlayer_bless.setLooping(true);
                } else {
                    // A bless player that is still playing is left alone. A stopped one is
                    // released and replaced, because a stopped MediaPlayer needs prepare before it
                    // can start again.
                    if (!mediaPlayer_bless.isPlaying()) {
                        mediaPlayer_bless.release();
                        mediaPlayer_bless = MediaPlayer.create(getApplicationContext(), R.raw.blessaarati);
                        mediaPlayer_bless.start();
                        mediaPlayer_bless.setLooping(true);
                    }

                }
            }
        } else {
            // Shows the selected figure's still frame and stops the bless track; flagbless stays
            // true.
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.g1_g1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.g2_g1);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.g3_g1);
            }

            if (mediaPlayer_bless != null) {
                mediaPlayer_bless.stop();
            }
            v.setTag("not_bless");
            v.setBackgroundResource(R.drawable.bless);
        }
    }

    /**
     * Turns talk mode on or off. Unlike the other modes, turning it on does not stop the recording
     * thread but starts the listen cycle. mediaPlayer_talk is not stopped here.
     */
    public void talk_click(View v) {
        popup.setVisibility(View.GONE);

        flagdance = false;
        flagbless = false;
        flagnormal = false;
        flagrecord = false;
        flagtalk = true;
        flagaarti = false;
        // Stops the other modes' players so their music does not play while the microphone is
        // listening.
        if (mediaPlayer_bless != null) {
            mediaPlayer_bless.stop();
        }
        if (mediaPlayer_dance != null) {
            mediaPlayer_dance.stop();
        }
        if (mediaPlayernormal != null) {
            mediaPlayernormal.stop();
        }
        if (mediaPlayer_aarti != null) {
            mediaPlayer_aarti.stop();
        }

        btndance.setTag("not_dance");
        btnbless.setTag("not_bless");
        btnnormal.setTag("not_normal");
        btnaarti.setTag("not_aarti");

        btndance.setBackgroundResource(R.drawable.dance);
        btnnormal.setBackgroundResource(R.drawable.normal);
        btnbless.setBackgroundResource(R.drawable.bless);
        btnaarti.setBackgroundResource(R.drawable.aarti);
        if (particle_system != null) {
            particle_system.cancel();
        }
        aarti.setVisibility(View.GONE);
        bt_diva.setVisibility(View.VISIBLE);
        // Turning talk on queues MSG_RECORD, which starts recording. The popup stays visible while
        // talk is on.
        if (v.getTag().toString().equalsIgnoreCase("not_talk")) {
            if (!record.isAlive()) {
                record.start();
            }
            talk_handler.sendEmptyMessage(Constants.MSG_RECORD);
            v.setTag("talk");
            v.setBackgroundResource(R.drawable.talk_hover);
            popup.setVisibility(View.VISIBLE);
        } else {
            // Turning talk off hides the popup, stops recording, and clears every pending talk
            // message so playback cannot start afterwards.
            popup.setVisibility(View.GONE);
            v.setTag("not_talk");
            v.setBackgroundResource(R.drawable.talk);
            if (record != null) {
                if (record.isAlive()) {
                    record.stopRecord();
                    talk_handler.removeMessages(Constants.MSG_RECORD);
                    talk_handler.removeMessages(Constants.MSG_LISTEN);
                    talk_handler.removeMessages(Constants.MSG_PLAYBACK);

                }
            }
        }
    }

    /**
     * Turns aarti mode on or off. On shows the figure's normal animation with the aarti overlay,
     * falling flowers and the looping aarti track. Off removes all three.
     */
    public void aarti_click(View v) {
        if (record != null) {
            if (record.isAlive()) {
                record.stopRecord();
                talk_handler.removeMessages(Constants.MSG_RECORD);
                talk_handler.removeMessages(Constants.MSG_LISTEN);
                talk_handler.removeMessages(Constants.MSG_PLAYBACK);
            }
        }
        popup.setVisibility(View.GONE);

        flagdance = false;
        flagbless = false;
        flagnormal = false;
        flagtalk = false;
        flagaarti = true;
        if (mediaPlayernormal != null) {
            mediaPlayernormal.stop();
        }
        if (mediaPlayer_dance != null) {
            mediaPlayer_dance.stop();
        }
        if (mediaPlayer_talk != null) {
            mediaPlayer_talk.stop();
        }
        if (mediaPlayer_bless != null) {
            mediaPlayer_bless.stop();
        }
        // Unlike the other handlers, this one does not cancel the particles or hide the overlay up
        // front, because its own branches handle both.
        btndance.setTag("not_dance");
        btntalk.setTag("not_talk");
        btnnormal.setTag("not_normal");
        btnbless.setTag("not_bless");
        btndance.setBackgroundResource(R.drawable.dance);
        btnnormal.setBackgroundResource(R.drawable.normal);
        btntalk.setBackgroundResource(R.drawable.talk);
        btnbless.setBackgroundResource(R.drawable.bless);
        if (v.getTag().toString().equalsIgnoreCase("not_aarti")) {
            v.setTag("aarti");
            v.setBackgroundResource(R.drawable.aarti_hover);
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha2);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha3);
            }
            final AnimationDrawable frameAnimation1 = (AnimationDrawable) ganesha.getBackground();
            frameAnimation1.start();

            // The overlay's background must be an AnimationDrawable for the cast below. The
            // overlay is shown and the diva button hidden while aarti is on.
            aarti.setBackgroundResource(R.drawable.anim_aarti);
            final AnimationDrawable frameAnimation = (AnimationDrawable) aarti.getBackground();
            frameAnimation.start();
            aarti.setVisibility(View.VISIBLE);
            bt_diva.setVisibility(View.GONE);

            // Falling flowers
            particle_system = new ParticleSystem(this, 100, R.drawable.flower1, 3000);
            // The acceleration is 0.00013 at an angle of 90 degrees. In screen coordinates, where
            // y grows downward, this pulls the particles down. There are up to 100 particles, each
            // living 3000 ms.
            particle_system.setAcceleration(0.00013f, 90);
            // The x speed is fixed at 0 and the y speed at 0.05, so flowers start straight down at
            // one speed.
            particle_system.setSpeedByComponentsRange(0.000f, 0.000f, 0.05f, 0.05f);
            // Each particle fades over the last 200 ms of its life, with the fade speeding up
            // toward the end.
            particle_system.setFadeOut(200, new AccelerateInterpolator());
            // At 10 particles per second with a 3000 ms life, about 30 flowers are live at once,
            // well under the cap of 100.
            particle_system.emitWithGravity(btn_fall, 80, 10);

            // With sound off, the visuals run and no aarti player is created.
            if (flagsound == true) {

                if (mediaPlayer_aarti == null) {

                    mediaPlayer_aarti = MediaPlayer.create(getApplicationContext(), R.raw.ganesha_aarti);
                    mediaPlayer_aarti.start();
                    mediaPlayer_aarti.setLooping(true);
                } else {
                    if (!mediaPlayer_aarti.isPlaying()) {
                        mediaPlayer_aarti.release();
                        mediaPlayer_aarti = MediaPlayer.create(getApplicationContext(), R.raw.ganesha_aarti);
                        mediaPlayer_aarti.start();
                        mediaPlayer_aarti.setLooping(true);
                    }
                }
            }
        } else {
            // This branch follows the on branch, which set the tag to "aarti" and created
            // particle_system.
            try {
                particle_system.cancel();
                aarti.setVisibility(View.GONE);
                bt_diva.setVisibility(View.VISIBLE);
                if (selectedganesha == 1) {
                    ganesha.setBackgroundResource(R.drawable.g1_g1);
                } else if (selectedganesha == 2) {
                    ganesha.setBackgroundResource(R.drawable.g2_g1);
                } else if (selectedganesha == 3) {
                    ganesha.setBackgroundResource(R.drawable.g3_g1);
                }

                if (mediaPlayer_aarti != null) {
                    mediaPlayer_aarti.stop();
                }
                v.setTag("not_aarti");
                v.setBackgroundResource(R.drawable.aarti);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Cycles bg_count 0 → 1 → 2 → 3 → 4 → 0 and shows that background. Because bg_count starts at
     * 0, the first click shows bg_2. The < 5 test holds for every value from 0 to 3.
     */
    public void bg_Click(View v) {
        if (bg_count == 4) {
            bg_count = 0;
        } else if (bg_count < 5) {
            bg_count = bg_count + 1;
        }
        bg_main.setBackgroundResource(BG_ARRAY[bg_count]);
    }

    /**
     * Drops one flower view: after a random delay it rotates, drifts sideways and falls past the
     * bottom of the display as a ValueAnimator runs from 0 to 1. The accelerating interpolator
     * makes the fall speed up.
     */
    public void startAnimation(final ImageView aniView) {
        try {
            // Rotation turns about the view's center. Before layout the width and height can be 0,
            // which puts the pivot at the top-left corner.
            aniView.setPivotX(aniView.getWidth() / 2);
            aniView.setPivotY(aniView.getHeight() / 2);

            long max = Constants.MAX_DELAY;
            long mRunDelay;
            final Random rand = new Random();
            // The delay is a random value in [0, MAX_DELAY) ms, so MAX_DELAY must be positive and
            // fit in an int.
            mRunDelay = rand.nextInt((int) max);

            final ValueAnimator valAnim = ValueAnimator.ofFloat(0f, 1f);
            valAnim.setDuration(Constants.ANIM_DURATION);
            valAnim.setInterpolator(new AccelerateInterpolator());
            valAnim.setStartDelay(mRunDelay);

            valAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int min = -100;
                int max = mDisplaySize.height();
                int x = 40;
                final Random r = new Random();
                // movex is uniform over [-100, display height], and x = 40 shifts it. On a 1920 px
                // tall display, the final sideways move lies between -140 and 1880 px.
                final int movex = r.nextInt(max - min + 1) + min;
                // Math.random() * 101 truncates to 0 to 100, so the final rotation is 50 to 150
                // degrees.
                final int rotationAmount = (int) (Math.random() * 101) + 50;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();

                    aniView.setRotation(rotationAmount * value);
                    aniView.setTranslationX((movex - x) * value);
                    // The fall ends at the display bottom plus 150 * density. With a bottom of
                    // 1920 and density 2, that is 2220 px, which covers the -300 px starting
                    // margin.
                    aniView.setTranslationY((mDisplaySize.bottom + mScale * 150) * value);
                }
            });
            valAnim.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns normal mode on or off the same way the other handlers do, using the tags "not_normal"
     * and "normal" and the looping main music.
     */
    public void normal_click(View v) {
        if (record != null) {
            if (record.isAlive()) {
                record.stopRecord();
                talk_handler.removeMessages(Constants.MSG_RECORD);
                talk_handler.removeMessages(Constants.MSG_LISTEN);
                talk_handler.removeMessages(Constants.MSG_PLAYBACK);
            }
        }
        popup.setVisibility(View.GONE);
        flagdance = false;
        flagbless = false;
        flagnormal = true;
        flagtalk = false;
        flagaarti = false;
        if (mediaPlayer_bless != null) {
            mediaPlayer_bless.stop();
        }
        if (mediaPlayer_dance != null) {
            mediaPlayer_dance.stop();
        }
        if (mediaPlayer_talk != null) {
            mediaPlayer_talk.stop();
        }
        if (mediaPlayer_aarti != null) {
            mediaPlayer_aarti.stop();
        }

        btnbless.setTag("not_bless");
        btndance.setTag("not_dance");
        btntalk.setTag("not_talk");
        btnaarti.setTag("not_aarti");

        btndance.setBackgroundResource(R.drawable.dance);
        btntalk.setBackgroundResource(R.drawable.talk);
        btnbless.setBackgroundResource(R.drawable.bless);
        btnaarti.setBackgroundResource(R.drawable.aarti);
        if (particle_system != null) {
            particle_system.cancel();
        }
        aarti.setVisibility(View.GONE);
        bt_diva.setVisibility(View.VISIBLE);
        // onCreate sets the tag to "normal", so the first click on this button takes the off
        // branch.
        if (v.getTag().toString().equalsIgnoreCase("not_normal")) {
            v.setTag("normal");
            v.setBackgroundResource(R.drawable.normal_hover);
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha2);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.anim_normal_ganesha3);
            }
            final AnimationDrawable frameAnimation = (AnimationDrawable) ganesha.getBackground();
            frameAnimation.start();
            if (flagsound == true) {
                if (mediaPlayernormal == null) {

                    mediaPlayernormal = MediaPlayer.create(getApplicationContext(), R.raw.mainmusic);
                    mediaPlayernormal.start();
                    mediaPlayernormal.setLooping(true);
                } else {
                    // A player that is still playing keeps going. A stopped one is released and
                    // replaced, because a stopped MediaPlayer cannot start again without prepare.
                    if (!mediaPlayernormal.isPlaying()) {
                        mediaPlayernormal.release();
                        mediaPlayernormal = MediaPlayer.create(getApplicationContext(), R.raw.mainmusic);
                        mediaPlayernormal.start();
                        mediaPlayernormal.setLooping(true);
                    }
                }
            }
        } else {
            if (selectedganesha == 1) {
                ganesha.setBackgroundResource(R.drawable.g1_g1);
            } else if (selectedganesha == 2) {
                ganesha.setBackgroundResource(R.drawable.g2_g1);
            } else if (selectedganesha == 3) {
                ganesha.setBackgroundResource(R.drawable.g3_g1);
            }

            // Stops the main music; flagnormal stays true, so turning sound back on restarts this
            // track.
            mediaPlayernormal.stop();
            v.setTag("not_normal");
            v.setBackgroundResource(R.drawable.normal);

        }
    }

    /**
     * Returns the file's length in ms from its METADATA_KEY_DURATION metadata. Any failure,
     * including a missing key that makes parseLong throw, returns 0. stopRecording turns that 0
     * into a reset delay of -300.
     */
    public Long getFileDuration(String file) {
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(file);
            String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(duration);
        } catch (Exception e) {
        }
        return 0L;
    }

    /**
     * Runs on a Timer thread, so it only sends a message; mHandler then does the view work on the
     * UI thread.
     */
    private class ExeTimerTask extends TimerTask {
        @Override
        public void run() {

            mHandler.sendEmptyMessage(Constants.EMPTY_MESSAGE_WHAT);
        }
    }

    /**
     * Handles bell taps. On "Stand" it starts the swing and a new bell sound. On "Move" it stops
     * both. When the swing animation ends, the listener stops the sound and restores the idle tag
     * and image.
     */
    @Override
    public void onClick(final View v) {

        // A new rotate animation and end listener are made on every tap. The listener is used only
        // when the "Stand" branch starts the animation.
        Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_bell);
        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mediaPlayerbell != null) {
                    mediaPlayerbell.stop();
                }
                bell.setTag("Stand");
                bell.setImageResource(R.drawable.bell);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });

        // The bell's tag holds its state: "Stand" when idle and "Move" while ringing. Only the
        // bell uses this listener, so v is the bell.
        if (v.getTag().toString().equalsIgnoreCase("Stand")) {
            bell.startAnimation(rotate);
            // A new player is made for each ring, and the last ring's player is released.
            if (mediaPlayerbell != null) {
                mediaPlayerbell.release();
            }
            mediaPlayerbell = MediaPlayer.create(getApplicationContext(), R.raw.bell);
            mediaPlayerbell.start();
            v.setTag("Move");
            mediaPlayerbell
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                        }
                    });
        } else {
            // Stops the sound, cancels the swing and marks the bell idle again before the
            // animation's own end listener runs.
            if (mediaPlayerbell != null) {
                mediaPlayerbell.stop();
            }
            v.clearAnimation();
            v.setTag("Stand");
            v.setBackgroundResource(R.drawable.bell);
        }
    }

    /**
     * Records from the microphone to a fresh file. The setters run in the order MediaRecorder
     * requires: source, output format, encoder, then output file. After that come prepare and
     * start. If prepare or start fails, the error is printed and recorder keeps the unstarted
     * instance.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(output_formats[currentFormat]);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // getFilename deletes the previous recording before returning the new path, so it should
        // be called once per recording.
        recorder.setOutputFile(getFilename());
        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a path of the form <external storage>/AudioRecorder/<current millis>.3gp. It creates
     * the folder if needed and stores the result in recordfile.
     */
    private String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, AUDIO_RECORDER_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Delete the previous recording before naming a new one
        if (recordfile != null && !recordfile.isEmpty()) {
            new File(recordfile).delete();
        }
        recordfile = file.getAbsolutePath() + "/" + System.currentTimeMillis() + file_exts[currentFormat];
        return recordfile;
    }

    /**
     * Ends the recording and releases the recorder, then loads the file into a new one-stream
     * SoundPool. When the load completes, the listener plays the sound and runs the talk
     * animation. Any exception here is dropped without a message.
     */
    private void stopRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            // Each call creates a new SoundPool that can play one stream at a time on the music
            // stream. The earlier pool held in spool is replaced but not released here.
            spool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            spool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Play the recording at a higher pitch and animate while it lasts
                    spool.play(soundId, 1.0f, 1.0f, 0, 0, 1.6f);
                    long duration = getFileDuration(recordfile);
                    // The still frame is posted 300 ms before the file's recorded length. For
                    // example, a 2000 ms recording posts the reset at 1700 ms. If getFileDuration
                    // fails it returns 0, so the delay is -300 and the reset runs at once.
                    handler.postDelayed(reset_figure, duration - 300);
                    if (selectedganesha == 0) {
                        ganesha.setBackgroundResource(R.drawable.anim_talk_ganesha1);
                    } else if (selectedganesha == 1) {
                        ganesha.setBackgroundResource(R.drawable.anim_talk_ganesha2);
                    } else if (selectedganesha == 2) {
                        ganesha.setBackgroundResource(R.drawable.anim_talk_ganesha3);
                    }
                    final AnimationDrawable frameAnimation = (AnimationDrawable) ganesha.getBackground();
                    frameAnimation.start();
                }
            });
            // load returns the sample id before the file finishes loading. The id is stored in
            // soundId here, so it is set by the time the listener plays it.
            soundId = spool.load(recordfile, 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // The ad logic runs on every resume, so each return to this screen can load a new
        // interstitial.
        super.onResume();
        AdMobConsent();
    }

    /**
     * Does nothing when REMOVE_ADS is set or the device is offline. Users flagged EEA_USER load an
     * ad only after ADS_CONSENT_SET and otherwise start the consent process. All other users load
     * an ad directly.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (PrilaViaClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        PrilaViaClass.DoConsentProcess(this, editor_activity);
                    }
                } else {
                    LoadAd();
                }
            }
        }
    }

    /**
     * *****************Load Interstitial Ad******************************
     */
    private void LoadAd() {
        try {
            Bundle extras;
            // The "npa" extra set to "1" asks AdMob for non-personalized ads when
            // SHOW_NON_PERSONALIZE_ADS is set.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                extras = new Bundle();
                extras.putString("npa", "1");
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build(); // Basic Interstitial Ad Request
            }
            // Start loading the ad in the background.
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(PrilaViaHelper.ad_mob_interstitial_id);

            ad_mob_interstitial.loadAd(interstitial_adRequest);

            // Ad Listener
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdLoaded() {

                }

                // Closing the ad finishes the screen, so the back press that showed the ad also
                // leaves the screen after the user dismisses it.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the mode players and the recording thread first, so nothing plays behind the ad or the
     * exit transition. With ads on, leaving waits for the ad to close or happens at once if no ad
     * is ready.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayernormal != null) {
            mediaPlayernormal.stop();
        }
        if (mediaPlayer_dance != null) {
            mediaPlayer_dance.stop();
        }
        if (mediaPlayer_talk != null) {
            mediaPlayer_talk.stop();
        }
        if (mediaPlayer_bless != null) {
            mediaPlayer_bless.stop();
        }
        if (mediaPlayer_aarti != null) {
            mediaPlayer_aarti.stop();
        }
        // record must be set here too; there is no null check.
        if (record.isAlive()) {
            record.stopRecord();
            record.close();
            talk_handler.removeMessages(Constants.MSG_RECORD);
            talk_handler.removeMessages(Constants.MSG_LISTEN);
            talk_handler.removeMessages(Constants.MSG_PLAYBACK);

        }

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            super.onBackPressed();
            BackScreen();
        }
    }

    /**
     * **********************Interstitial Ad Show****************************
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        } else BackScreen();
    }

    /**
     * Finishes the activity and applies the slide animations to this exit transition;
     * overridePendingTransition is called right after finish for that reason.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
