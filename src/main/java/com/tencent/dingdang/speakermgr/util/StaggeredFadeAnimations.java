/*
 * Fades a list of views in sequence. Builder collects targets, each with its own delay, duration
 * and alpha range, and start then builds one alpha ObjectAnimator per target. Start delays
 * accumulate, so each view begins after the base delay plus all earlier delays. Animators leave
 * the running list when they finish, and an optional listener is told about each target.
 */
package com.tencent.dingdang.speakermgr.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class StaggeredFadeAnimations {

    public static class Builder {
        private Interpolator interpolator;
        /**
         * Added once, before the first target's delay.
         */
        private int baseDelay;
        private float translationDistance;
        private final List<AnimTarget> targets;
        /**
         * Holds the animators that have been started and have not yet ended or been cancelled.
         */
        private List<ObjectAnimator> animators;
        private TargetFinishListener listener;

        // 动画目标及其延时、时长
        public class AnimTarget {
            AnimTarget(View view, int order, int delay, int extraDelay, int duration, float startAlpha, float endAlpha) {
                this.view = view;
                this.order = order;
                this.delay = delay;
                this.extraDelay = extraDelay;
                this.duration = duration;
                this.startAlpha = startAlpha;
                this.endAlpha = endAlpha;
            }

            public View view;
            public int order;
            public int delay;
            public int extraDelay;
            public int duration;
            /**
             * These defaults are always overwritten, because the only constructor sets both alpha
             * values.
             */
            public float startAlpha = 0.0f;
            public float endAlpha = 1.0f;
            public String tag;

        }

        public interface TargetFinishListener {
            void onTargetFinished(String tag);
        }

        public Builder(int baseDelay) {
            interpolator = PathInterpolatorCompat.create(0.215f, 0.61f, 0.355f, 1f);
            translationDistance = 80;

            animators = new ArrayList<>();
            targets = new ArrayList<>();
            this.baseDelay = baseDelay;
        }

        // 添加任务,并设置开始延时和执行时间
        public Builder addTarget(View view, int delay, int duration, float startAlpha, float endAlpha) {
            // Targets play in the order they were added, since start walks this list in order.
            AnimTarget target = new AnimTarget(view, 0, delay, 0, duration, startAlpha, endAlpha);
            targets.add(target);
            return this;
        }

        //动画播放
        public void start() {
            // Delays add up but durations do not: a baseDelay of 100 with target delays 50, 0 and
            // 200 gives start delays of 150, 150 and 350 ms, whatever each fade's length.
            int totalDelay = baseDelay;
            for (final AnimTarget target : targets) {
                totalDelay += target.delay;
                ObjectAnimator animator = ObjectAnimator.ofFloat(target.view, "alpha", target.startAlpha, target.endAlpha);
                animators.add(animator);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ending and cancelling both remove the animator and report the target's
                        // tag.
                        animators.remove(animation);
                        if (listener != null) {
                            // The listener is read when the callback fires, so setListener can be
                            // called after start as long as it is called before the animation
                            // ends.
                            listener.onTargetFinished(target.tag);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animators.remove(animation);
                        if (listener != null) {
                            listener.onTargetFinished(target.tag);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setDuration(target.duration);
                animator.setStartDelay(totalDelay);
                // Each call to start creates new animators for every target, including targets
                // that have already played.
                animator.start();
            }
        }


        public void setListener(TargetFinishListener listener) {
            this.listener = listener;
        }
    }
}
