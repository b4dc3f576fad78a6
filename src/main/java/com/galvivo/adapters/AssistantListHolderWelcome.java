/*
 * Fills in the welcome card of the assistant list and handles taps on it. bind stores the card and
 * calls updateViews, and refresh calls updateViews again without a new item. updateViews reads the
 * current step from WelcomeStepResolver, picks the title and text for that step, and shows one of
 * three images, plus the progress bar at step 101. A tap during the welcome stage marks the
 * welcome as seen and opens AssistantWelcomeActivity.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantProgress;
import com.galvivo.assistant.AssistantWelcomeCard;
import com.galvivo.assistant.WelcomeStepResolver;
import com.galvivo.ui.AssistantWelcomeActivity;

public class AssistantListHolderWelcome extends AssistantListHolderGenericItem {

    @BindView
    ImageView  ivWelcome;
    @BindView
    RoundedImageView ivPlusButton;
    @BindView
    ImageView  ivWelcomeStepNothing;
    @BindView
    TextView tvWelcomeTitle;
    @BindView
    TextView tvWelcomeDeleteCard;
    @BindView
    ProgressBar pbWelcomeProgressBar;

    private AssistantWelcomeCard welcomeItem;

    public AssistantListHolderWelcome(AssistantListAdapter controller, View view ) {
        super(controller, view);
        // Fills the annotated fields through the generated AssistantListHolderWelcome_ViewBinding,
        // which binds the superclass fields first.
        ButterKnife.bind(this, view);
    }

    @Override
    final void bind(AssistantItem item, int position) {
        super.bind(item, position);
        // The cast throws ClassCastException if the adapter gives this holder any other item type.
        welcomeItem = (AssistantWelcomeCard) item;
        updateViews();
    }

    @Override
    final void prepareData() {

    }

    @Override
    final void refresh() {
        updateViews();
    }

    @Override
    final void updateViews() {
        // The bar is hidden first so that only step 101 shows it, even when a reused holder showed
        // it before.
        pbWelcomeProgressBar.setVisibility(View.GONE);
        final int step = WelcomeStepResolver.getWelcomeStep();

        tvWelcomeDeleteCard.setText(AssistantWelcomeCard.getWelcomeContent(step));
        tvWelcomeTitle.setText(AssistantWelcomeCard.getWelcomeTitle(step));

        // Steps other than 1, 99, 100 and 101 leave all three images as they were, so a recycled
        // holder keeps their earlier visibility.
        if (step == 1) {
            ivWelcome.setVisibility(View.INVISIBLE);
            ivPlusButton.setVisibility(View.VISIBLE);
            ivWelcomeStepNothing.setVisibility(View.INVISIBLE);
        }
        else if (step == 99) {
            ivWelcome.setVisibility(View.INVISIBLE);
            ivPlusButton.setVisibility(View.INVISIBLE);
            ivWelcomeStepNothing.setVisibility(View.VISIBLE);
        }
        else if (step == 100)  {
            ivWelcome.setVisibility(View.INVISIBLE);
            ivPlusButton.setVisibility(View.INVISIBLE);
            ivWelcomeStepNothing.setVisibility(View.VISIBLE);
        } else if (step == 101)  {
            ivWelcome.setVisibility(View.INVISIBLE);
            ivPlusButton.setVisibility(View.INVISIBLE);
            ivWelcomeStepNothing.setVisibility(View.VISIBLE);
            pbWelcomeProgressBar.setVisibility(View.VISIBLE);
            // The cast truncates, so a completion of 42.9 sets a progress of 42.
            int progress = (int) AssistantProgress.getInstance().getCompletionPercent();
            pbWelcomeProgressBar.setProgress(progress);
        }

        routeDrawn = true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (AssistantWelcomeCard.isWelcomeStage()) {
            AssistantWelcomeCard.markWelcomeSeen();

            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the inherited context is not an
            // Activity.
            final Intent i = new Intent(context, AssistantWelcomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        }


    }
}
