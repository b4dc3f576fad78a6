/*
 * Shows a filterable list of classification rules from ClassificationAdapter, and lets premium
 * users add a rule linking a from activity to a to activity. Text typed in the filter box goes to
 * FilterWatcher, which sets the adapter filter and reloads. updateVisibility then switches between
 * the help panel, the bare list and the list with the filter box. In the add dialog, the picker
 * callbacks write fromActivityId and toActivityId on the activity, and ConfirmRuleListener reads
 * both to store the rule through ActivityCache.setInterval. Users who are not premium get a prompt
 * that opens BillingActivity instead.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.R;
import com.galvivo.adapters.ClassificationAdapter;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;

import android.text.Editable;
import android.text.TextWatcher;
import android.content.DialogInterface;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.adapters.OnItemChangedListener;
import com.galvivo.model.Activity2;
import android.graphics.Color;
import android.content.Intent;
import com.galvivo.billingclient.BillingActivity;

public class ClassificationActivity extends android.support.v7.app.AppCompatActivity {

    private Unbinder unbinder;

    /**
     * Package-visible so the nested listeners can set its filter, reload it and read its item
     * count.
     */
    ClassificationAdapter adapter;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Taken from the launching intent; while it is non-zero, updateVisibility never takes the
     * short-list branch that hides the filter box.
     */
    private long activityId;

    static ErrorLogger LOG = a_2.crashLogger.withTag(ClassificationActivity.class.getSimpleName());

    @BindView
    EditText editTextActivity;

    @BindView
    LinearLayout helpRoot;

    @BindView
    ImageView imageViewHelp;

    @BindView
    RecyclerView recyclerViewCassification;

    /**
     * Ids of the activities chosen in the add dialog. FromPicked and ToPicked write them and
     * ConfirmRuleListener reads them. They stay set after a rule is saved, so a later dialog's
     * pickers are handed the previous choices.
     */
    long fromActivityId;
    long toActivityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classifications);
        unbinder = ButterKnife.bind(this);

        adapter = new ClassificationAdapter(this);
        recyclerViewCassification.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerViewCassification.setLayoutManager(layoutManager);
        imageViewHelp.setVisibility(View.GONE);
        // Loads the adapter and applies the visibility rules before the adapter is attached, so
        // the first layout already shows the right views.
        reloadAdapter();
        recyclerViewCassification.setAdapter(adapter);

        // Attached before the intent text is set below, so that prefilled text goes through
        // FilterWatcher and filters the list.
        editTextActivity.addTextChangedListener(new FilterWatcher(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong returns 0 when the key is absent, which counts as no incoming
            // activity.
            activityId = extras.getLong("activityId");
            if (activityId != 0) editTextActivity.setText(ActivityCache.getKey(activityId));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.classification, menu);
        // The action bar may be absent, hence the null check before enabling up navigation and
        // setting the title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Classifications");
        }

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {

            android.support.v7.app.AlertDialog.Builder toptionsListDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            android.view.View popupPresetSelection = a_2.layoutInflater.inflate(R.layout.classification_help, null);
            toptionsListDialogBuilder.setView(popupPresetSelection);
            // HelpDismissListener only dismisses the dialog and does not keep the activity passed
            // to it.
            toptionsListDialogBuilder.setPositiveButton("Great !", new HelpDismissListener(this));

            toptionsListDialogBuilder.show();
            // Sets the same preference 40 that updateVisibility sets when the list is empty.
            AppPreferences.setBoolean(40, true);
            return true;
        }
        if (item.getItemId() == R.id.action_add) {

            // Premium users get the rule editor; other users get a subscribe prompt instead.
            if (Subscription.isPremium()) {
                // new popup for classification choices
                android.support.v7.app.AlertDialog.Builder toptionsListDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                android.view.View popupPresetSelection = getLayoutInflater().inflate(
                        R.layout.classification_pop, null);
                toptionsListDialogBuilder.setView(popupPresetSelection);
                ImageView btnAvalid = (ImageView) popupPresetSelection.findViewById(R.id.btn_valid_classification);
                ImageView btnAcancel = (ImageView) popupPresetSelection.findViewById(R.id.btn_cancel_classification);
                ImageView btnAclete = (ImageView) popupPresetSelection.findViewById(R.id.btn_delete_classification);
                // A new rule has nothing to delete, so the delete button is hidden.
                btnAclete.setVisibility(View.GONE);

                final ImageView ic_classify_from = (ImageView) popupPresetSelection.findViewById(R.id.ic_classify_from);
                final ImageView ic_classify_to = (ImageView) popupPresetSelection.findViewById(R.id.ic_classify_to);

                final TextView tclassifyFrom = (TextView) popupPresetSelection.findViewById(R.id.tv_classify_from);
                final TextView tclassifyTo = (TextView) popupPresetSelection.findViewById(R.id.tv_classify_to);

                final TextView tclassifyTitle = (TextView) popupPresetSelection.findViewById(R.id.tv_title_classification);

                // Created before the buttons are wired, because ConfirmRuleListener and
                // HideRuleDialogListener both need the dialog to close it.
                final AlertDialog dialog = toptionsListDialogBuilder.create();

                // setup new classification
                tclassifyTitle.setText("New classification");
                // The to side stays hidden until FromPicked receives a from activity with a
                // non-empty name.
                ic_classify_to.setVisibility(View.GONE);
                tclassifyTo.setVisibility(View.GONE);

                tclassifyFrom.setOnClickListener(new FromPickerListener(this, tclassifyFrom, ic_classify_from, tclassifyTo, ic_classify_to));

                tclassifyTo.setOnClickListener(new ToPickerListener(this, tclassifyTo, ic_classify_to));

                // Confirm validates both labels, saves the rule and closes the dialog; cancel only
                // hides it.
                btnAvalid.setOnClickListener(new ConfirmRuleListener(this, tclassifyFrom, tclassifyTo, dialog));

                btnAcancel.setOnClickListener(new HideRuleDialogListener(this, dialog));

                dialog.show();
            } else {

                android.support.v7.app.AlertDialog.Builder toptionsListDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                toptionsListDialogBuilder.setTitle("New classification");
                toptionsListDialogBuilder.setMessage("Classifications are only available to premium users");
                // AlertDialog buttons close the prompt by default, so only Subscribe does anything
                // further.
                toptionsListDialogBuilder.setPositiveButton("Subscribe", new SubscribeListener(this));

                toptionsListDialogBuilder.setNegativeButton("Cancel", new CancelSubscribeListener(this));

                AlertDialog toptionsListDialog = toptionsListDialogBuilder.create();
                toptionsListDialog.show();
            }
            return true;
        }
        // Items not handled here return false so they are not consumed.
        return false;
    }

    public void reloadAdapter() {
        // Reloading first lets the visibility choice see the new item count.
        adapter.reload();
        updateVisibility();
    }

    /**
     * Chooses among three states. An empty list shows help, plus the filter box while a filter is
     * typed. Fewer than 8 items with no incoming activityId and an empty filter hide the filter
     * box. Otherwise both the filter box and the list are shown.
     */
    public void updateVisibility() {
        // Empty is tested first, so help shows even when a filter caused the empty result. In that
        // case the box stays visible so the filter can be cleared.
        if (adapter.getItemCount()==0) {
            editTextActivity.setVisibility(editTextActivity.length() > 0 ? View.VISIBLE : View.GONE);
            helpRoot.setVisibility(View.VISIBLE);
            recyclerViewCassification.setVisibility(View.GONE);
            AppPreferences.setBoolean(40, true);
        } else if (adapter.getItemCount() < 8 && activityId==0 && editTextActivity.length() == 0) {
            editTextActivity.setVisibility(View.GONE);
            helpRoot.setVisibility(View.GONE);
            recyclerViewCassification.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            editTextActivity.setVisibility(View.VISIBLE);
            helpRoot.setVisibility(View.GONE);
            recyclerViewCassification.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the visibility states on each return, without reloading the adapter.
        updateVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is set in onCreate; the binding throws IllegalStateException if it is unbound
        // twice.
        unbinder.unbind();
    }

    static final class FilterWatcher implements TextWatcher {
       private ClassificationActivity activity;

       FilterWatcher(ClassificationActivity activity) {
          this.activity = activity;
       }

       @Override
       public final void afterTextChanged(Editable editable) {
          // The filter is set before reloading so the reload uses the new text; clearing the box
          // passes an empty string.
          this.activity.adapter.setFilter(editable.toString());
          this.activity.reloadAdapter();
       }

       /**
        * Only the final text is used, so the per-change callbacks do nothing.
        */
       @Override
       public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
       }

       @Override
       public final void onTextChanged(CharSequence s, int start, int before, int count) {
       }
    }

    static final class HelpDismissListener implements DialogInterface.OnClickListener {
       HelpDismissListener(ClassificationActivity activity) {
       }

       @Override
       public final void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
       }
    }

    static final class FromPickerListener implements View.OnClickListener {
       final ClassificationActivity activity;
       final TextView fromLabel;
       final ImageView fromIcon;
       final TextView toLabel;
       final ImageView toIcon;

       FromPickerListener(ClassificationActivity activity, TextView fromLabel, ImageView fromIcon, TextView toLabel, ImageView toIcon) {
          this.activity = activity;
          this.fromLabel = fromLabel;
          this.fromIcon = fromIcon;
          this.toLabel = toLabel;
          this.toIcon = toIcon;
       }

       @Override
       public final void onClick(View view) {
          // Unlike ToPickerListener, this picker also calls excludeHiddenItems. Both pickers pass
          // their stored id to setFromTime and hide the new option.
          ActivityPickerDialog picker = new ActivityPickerDialog(this.activity);
          picker.setFromTime(this.activity.fromActivityId);
          picker.excludeHiddenItems();
          picker.hideNewOption();
          picker.setPrimaryListener(new FromPicked(this));
          picker.show();
       }
    }

    static final class FromPicked implements OnItemChangedListener {
       private FromPickerListener owner;

       FromPicked(FromPickerListener owner) {
          this.owner = owner;
       }

       @Override
       public final void onItemChanged(Activity2 chosenActivity, boolean secondaryActivitySelected) {
          // Stores the id on the activity, where ConfirmRuleListener reads it, and shows the
          // chosen name and icon in the dialog.
          this.owner.activity.fromActivityId = chosenActivity.id;
          this.owner.fromLabel.setText(chosenActivity.fullName);
          ActivityIconManager.bindIcon(this.owner.fromIcon, this.owner.activity.fromActivityId, null, true, false, 1, 0);
          // Reveals the to label and icon once the from label has text, and hides them again if
          // the chosen name is empty. An earlier to choice is kept either way.
          if(this.owner.fromLabel.getText().length() > 0) {
             this.owner.toLabel.setVisibility(View.VISIBLE);
             this.owner.toIcon.setVisibility(View.VISIBLE);
          } else {
             this.owner.toLabel.setVisibility(View.GONE);
             this.owner.toIcon.setVisibility(View.GONE);
          }

       }
    }

    static final class ToPickerListener implements View.OnClickListener {
       final ClassificationActivity activity;
       final TextView label;
       final ImageView icon;

       ToPickerListener(ClassificationActivity activity, TextView label, ImageView icon) {
          this.activity = activity;
          this.label = label;
          this.icon = icon;
       }

       @Override
       public final void onClick(View view) {
          ActivityPickerDialog picker = new ActivityPickerDialog(this.activity);
          // Starts from the previously chosen toActivityId, which persists across dialogs.
          picker.setFromTime(this.activity.toActivityId);
          picker.hideNewOption();
          picker.setPrimaryListener(new ToPicked(this));
          picker.show();
       }
    }

    static final class ToPicked implements OnItemChangedListener {
       private ToPickerListener owner;

       ToPicked(ToPickerListener owner) {
          this.owner = owner;
       }

       @Override
       public final void onItemChanged(Activity2 chosenActivity, boolean secondaryActivitySelected) {
          // Stores the id for ConfirmRuleListener; unlike FromPicked, it changes no other view.
          this.owner.activity.toActivityId = chosenActivity.id;
          this.owner.label.setText(chosenActivity.fullName);
          ActivityIconManager.bindIcon(this.owner.icon, this.owner.activity.toActivityId, null, true, false, 1, 0);
       }
    }

    static final class ConfirmRuleListener implements View.OnClickListener {
       private ClassificationActivity activity;
       private TextView fromLabel;
       private TextView toLabel;
       private AlertDialog dialog;

       ConfirmRuleListener(ClassificationActivity activity, TextView fromLabel, TextView toLabel, AlertDialog dialog) {
          this.activity = activity;
          this.fromLabel = fromLabel;
          this.toLabel = toLabel;
          this.dialog = dialog;
       }

       @Override
       public final void onClick(View view) {
          // Validation uses the label text, which the picker callbacks set together with the ids.
          if(this.fromLabel.getText().length() > 0 && this.toLabel.getText().length() > 0) {
             ActivityCache.setInterval(this.activity.fromActivityId, this.activity.toActivityId);
             this.activity.adapter.reload();
             new StringBuilder(" ").append(this.activity.fromActivityId).append(" ").append(this.activity.toActivityId);
             this.dialog.dismiss();
             this.activity.adapter.notifyDataSetChanged();
             // A count of exactly 1 is taken to mean this was the first rule, so updateVisibility
             // switches from the help panel to the list. Any other count keeps the current layout.
             if(this.activity.adapter.getItemCount() == 1) {
                this.activity.updateVisibility();
             }
          } else if(this.fromLabel.getText().length() <= 0) {
             this.fromLabel.setHintTextColor(Color.RED);
          } else if(this.toLabel.getText().length() <= 0) {
             this.toLabel.setHintTextColor(Color.RED);
          }

       }
    }

    static final class HideRuleDialogListener implements View.OnClickListener {
       private AlertDialog dialog;

       HideRuleDialogListener(ClassificationActivity activity, AlertDialog dialog) {
          this.dialog = dialog;
       }

       @Override
       public final void onClick(View view) {
          // hide() leaves the dialog undismissed; each add action builds a new dialog anyway.
          this.dialog.hide();
       }
    }

    static final class SubscribeListener implements DialogInterface.OnClickListener {
       private ClassificationActivity activity;

       SubscribeListener(ClassificationActivity activity) {
          this.activity = activity;
       }

       @Override
       public final void onClick(DialogInterface dialog, int which) {
          a_2.analyticsEvents.a("APP_NAV", "SubscribeFromClassification");
          // The navigation event is recorded before the billing screen starts.
          this.activity.startActivity(new Intent(this.activity, BillingActivity.class));
       }
    }

    static final class CancelSubscribeListener implements DialogInterface.OnClickListener {
       CancelSubscribeListener(ClassificationActivity activity) {
       }

       /**
        * Does nothing; the AlertDialog's default dismissal is the only effect.
        */
       @Override
       public final void onClick(DialogInterface dialog, int which) {
       }
    }
}
