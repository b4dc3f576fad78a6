/*
 * Turns the three drawable callback requests into the owner's own invalidate, schedule and
 * unschedule calls, ignoring which drawable sent them, so a delegate's requests act on the owning
 * wrapper.
 */
package android.support.animatedvector;

import android.graphics.drawable.Drawable;

final class WrapperCallback implements Drawable.Callback {
    private AnimatedVectorDrawableWrapper owner;

    WrapperCallback(AnimatedVectorDrawableWrapper animatedVectorDrawableWrapper) {
        owner = animatedVectorDrawableWrapper;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        owner.invalidateSelf();
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        owner.scheduleSelf(runnable, when);
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        owner.unscheduleSelf(runnable);
    }
}
