/*
 * Stand-in for the Skeleton library (not served): show() puts the skeleton layout in the bound view's
 * place, pulsing for the given duration; hide() puts the view back. The shimmer's colour and angle are
 * taken and not drawn.
 */
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class Skeleton {

    public static Builder bind(View view) {
        return new Builder(view);
    }

    public static class Builder {
        private final View mView;
        private int mLayout;
        private int mDuration = 1000;

        Builder(View view) {
            mView = view;
        }

        public Builder load(int layout) {
            mLayout = layout;
            return this;
        }

        public Builder duration(int duration) {
            mDuration = duration;
            return this;
        }

        public Builder color(int color) {
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public SkeletonScreen show() {
            ViewGroup parent = (ViewGroup) mView.getParent();
            int index = parent.indexOfChild(mView);
            View skeleton = LayoutInflater.from(mView.getContext()).inflate(mLayout, parent, false);
            // The skeleton fades between full and half opacity, whereas the library by default
            // sweeps a shimmer across it.
            Animation pulse = new AlphaAnimation(1f, 0.5f);
            pulse.setDuration(mDuration);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            parent.removeView(mView);
            parent.addView(skeleton, index, mView.getLayoutParams());
            skeleton.startAnimation(pulse);
            return () -> {
                skeleton.clearAnimation();
                parent.removeView(skeleton);
                parent.addView(mView, index);
            };
        }
    }
}
