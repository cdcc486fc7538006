package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Plain stand-in for the Leonids particle renderer, which no registry serves: while it emits, it
 * shows the particle drawable in the activity's content at the emitter view; cancel() removes it.
 * The motion settings are taken and not rendered.
 */
public class ParticleSystem {

    private final Activity activity;
    private final int drawableResId;
    private ImageView particle;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.drawableResId = drawableResId;
    }

    public void setAcceleration(float acceleration, int angle) {
    }

    public void setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
    }

    public void setFadeOut(long milliseconds, Interpolator interpolator) {
    }

    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        cancel();
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        particle = new ImageView(activity);
        particle.setImageResource(drawableResId);
        particle.setX(location[0]);
        particle.setY(location[1]);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(particle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void cancel() {
        if (particle != null) {
            ((ViewGroup) particle.getParent()).removeView(particle);
            particle = null;
        }
    }
}
