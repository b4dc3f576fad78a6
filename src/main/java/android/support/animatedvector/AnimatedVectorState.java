/*
 * Holds the shared state of an animated vector drawable: the vector drawable, its animators, each
 * animator's target name and one AnimatorSet that runs them. The copying constructor builds an
 * independent state from another one. It gives the copy its own mutated drawable and cloned
 * animators, rebinds each clone to that drawable by name, then groups the clones with
 * ensureAnimatorSet. Both newDrawable overloads throw, so no drawable is ever produced from this
 * state directly.
 */
package android.support.animatedvector;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

final class AnimatedVectorState extends Drawable.ConstantState {
    AnimatorSet animatorSet;
    ArrayList<Animator> animators;
    int changingConfigurations;
    /**
     * Maps each animator in animators to the name of the node it animates inside vectorDrawable;
     * the copying constructor uses these names to rebind the clones.
     */
    ArrayMap<Animator, String> targetNames;
    VectorDrawable vectorDrawable;

    public AnimatedVectorState(AnimatedVectorState animatedVectorState, Drawable.Callback callback, Resources resources) {
        if (animatedVectorState != null) {
            changingConfigurations = animatedVectorState.changingConfigurations;
            if (animatedVectorState.vectorDrawable != null) {
                Drawable.ConstantState constantState = animatedVectorState.vectorDrawable.getConstantState();
                if (resources != null) {
                    vectorDrawable = (VectorDrawable) constantState.newDrawable(resources);
                } else {
                    vectorDrawable = (VectorDrawable) constantState.newDrawable();
                }
                // mutate gives the copy state of its own, so its animations do not change other
                // drawables created from the same constant state.
                vectorDrawable = (VectorDrawable) vectorDrawable.mutate();
                vectorDrawable.setCallback(callback);
                vectorDrawable.setBounds(animatedVectorState.vectorDrawable.getBounds());
                vectorDrawable.setAllowCaching(false);
            }
            if (animatedVectorState.animators != null) {
                int size = animatedVectorState.animators.size();
                animators = new ArrayList<>(size);
                targetNames = new ArrayMap<>(size);
                for (int i = 0; i < size; i++) {
                    Animator animator = animatedVectorState.animators.get(i);
                    // Each clone is pointed at the node with the same name in the new drawable, so
                    // the copy never animates the source state's drawable.
                    Animator clone = animator.clone();
                    String str = animatedVectorState.targetNames.get(animator);
                    clone.setTarget(vectorDrawable.getTargetByName(str));
                    animators.add(clone);
                    targetNames.put(clone, str);
                }
                ensureAnimatorSet();
            }
        }
    }

    @Override
    public final Drawable newDrawable() {
        throw new IllegalStateException("No constant state support for SDK < 24.");
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        throw new IllegalStateException("No constant state support for SDK < 24.");
    }

    @Override
    public final int getChangingConfigurations() {
        return changingConfigurations;
    }

    /**
     * Creates the set only on the first call, then hands it the current animators list to play
     * together, so all of them start at once.
     */
    public final void ensureAnimatorSet() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        animatorSet.playTogether(animators);
    }
}
