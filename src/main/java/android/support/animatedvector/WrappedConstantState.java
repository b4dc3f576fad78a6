/*
 * Creates wrapper drawables from another constant state. Each newDrawable overload builds a fresh
 * AnimatedVectorDrawableWrapper and fills its delegateDrawable from the matching overload of the
 * wrapped state. It then registers the wrapper's callback on that delegate. Theme support and
 * changing configurations are reported from the wrapped state unchanged.
 */
package android.support.animatedvector;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

final class WrappedConstantState extends Drawable.ConstantState {
    private final Drawable.ConstantState delegateState;

    public WrappedConstantState(Drawable.ConstantState constantState) {
        delegateState = constantState;
    }

    @Override
    public final Drawable newDrawable() {
        AnimatedVectorDrawableWrapper animatedVectorDrawableWrapper = new AnimatedVectorDrawableWrapper();
        animatedVectorDrawableWrapper.delegateDrawable = delegateState.newDrawable();
        // Without this callback, invalidation and scheduling requests from the inner drawable
        // would not be forwarded to the wrapper that holds it.
        animatedVectorDrawableWrapper.delegateDrawable.setCallback(animatedVectorDrawableWrapper.callback);
        return animatedVectorDrawableWrapper;
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        AnimatedVectorDrawableWrapper animatedVectorDrawableWrapper = new AnimatedVectorDrawableWrapper();
        animatedVectorDrawableWrapper.delegateDrawable = delegateState.newDrawable(resources);
        animatedVectorDrawableWrapper.delegateDrawable.setCallback(animatedVectorDrawableWrapper.callback);
        return animatedVectorDrawableWrapper;
    }

    @Override
    public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
        AnimatedVectorDrawableWrapper animatedVectorDrawableWrapper = new AnimatedVectorDrawableWrapper();
        // Same steps as the other overloads, with the theme also handed to the wrapped state.
        animatedVectorDrawableWrapper.delegateDrawable = delegateState.newDrawable(resources, theme);
        animatedVectorDrawableWrapper.delegateDrawable.setCallback(animatedVectorDrawableWrapper.callback);
        return animatedVectorDrawableWrapper;
    }

    @Override
    public final boolean canApplyTheme() {
        return delegateState.canApplyTheme();
    }

    @Override
    public final int getChangingConfigurations() {
        return delegateState.getChangingConfigurations();
    }
}
