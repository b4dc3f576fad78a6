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

/**
 * Lists the classifications, filters them by the text in editTextActivity, and opens a dialog for
 * adding a from/to pair, which only subscribers can use.
 */
public class ClassificationActivity extends android.support.v7.app.p {

    private Unbinder unbinder;

    ClassificationAdapter adapter;

    private RecyclerView.LayoutManager layoutManager;

    private long activityId;

    static ErrorLogger LOG = a_2.a.withTag(ClassificationActivity.class.getSimpleName());

    @BindView
    EditText editTextActivity;

    @BindView
    LinearLayout helpRoot;

    @BindView
    ImageView imageViewHelp;

    @BindView
    RecyclerView recyclerViewCassification;

    /**
     * Set by the pickers in the add dialog. Zero means nothing has been picked yet.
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
        reloadAdapter();
        recyclerViewCassification.setAdapter(adapter);

        editTextActivity.addTextChangedListener(new ClassificationActivity$1(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An activityId of 0, or a missing extra, leaves the filter empty. A nonzero id
            // pre-fills the filter, which also runs the text watcher and reloads the list.
            activityId = extras.getLong("activityId");
            if (activityId != 0) editTextActivity.setText(ActivityCache.getKey(activityId));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.classification, menu);
        // The action bar can be null depending on the theme, so it is checked before being
        // configured.
        if (g() != null) {
            g().b(true);
            g().a("Classifications");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {

            android.support.v7.app.o toptionsListDialogBuilder = new android.support.v7.app.o(this);
            android.view.View popupPresetSelection = a_2.y.inflate(R.layout.classification_help, null);
            toptionsListDialogBuilder.b(popupPresetSelection);
            toptionsListDialogBuilder.a("Great !", new ClassificationActivity$2(this));

            toptionsListDialogBuilder.c();
            // Preference 40 is set to true whenever help is shown, either here or when the list is
            // empty.
            AppPreferences.setBoolean(40, true);
            return true;
        }
        if (item.getItemId() == R.id.action_add) {

            // Non-subscribers get an upsell dialog instead of the editor.
            if (Subscription.isPremium()) {
                // new popup for classification choices
                android.support.v7.app.o toptionsListDialogBuilder = new android.support.v7.app.o(this);
                android.view.View popupPresetSelection = getLayoutInflater().inflate(
                        R.layout.classification_pop, null);
                toptionsListDialogBuilder.b(popupPresetSelection);
                ImageView btnAvalid = (ImageView) popupPresetSelection.findViewById(R.id.btn_valid_classification);
                ImageView btnAcancel = (ImageView) popupPresetSelection.findViewById(R.id.btn_cancel_classification);
                ImageView btnAclete = (ImageView) popupPresetSelection.findViewById(R.id.btn_delete_classification);
                // Delete is hidden because this dialog only creates new entries.
                btnAclete.setVisibility(View.GONE);

                final ImageView ic_classify_from = (ImageView) popupPresetSelection.findViewById(R.id.ic_classify_from);
                final ImageView ic_classify_to = (ImageView) popupPresetSelection.findViewById(R.id.ic_classify_to);

                final TextView tclassifyFrom = (TextView) popupPresetSelection.findViewById(R.id.tv_classify_from);
                final TextView tclassifyTo = (TextView) popupPresetSelection.findViewById(R.id.tv_classify_to);

                final TextView tclassifyTitle = (TextView) popupPresetSelection.findViewById(R.id.tv_title_classification);

                final AlertDialog dialog = toptionsListDialogBuilder.b();

                // setup new classification
                tclassifyTitle.setText("New classification");
                // The "to" choice stays hidden until a "from" activity has been picked.
                ic_classify_to.setVisibility(View.GONE);
                tclassifyTo.setVisibility(View.GONE);

                tclassifyFrom.setOnClickListener(new ClassificationActivity$3(this, tclassifyFrom, ic_classify_from, tclassifyTo, ic_classify_to));

                tclassifyTo.setOnClickListener(new ClassificationActivity$4(this, tclassifyTo, ic_classify_to));

                btnAvalid.setOnClickListener(new ClassificationActivity$5(this, tclassifyFrom, tclassifyTo, dialog));

                btnAcancel.setOnClickListener(new ClassificationActivity$6(this, dialog));

                dialog.show();
            } else {

                android.support.v7.app.o toptionsListDialogBuilder = new android.support.v7.app.o(this);
                toptionsListDialogBuilder.a("New classification");
                toptionsListDialogBuilder.b("Classifications are only available to premium users");
                toptionsListDialogBuilder.a("Subscribe", new ClassificationActivity$7(this));

                toptionsListDialogBuilder.b("Cancel", new ClassificationActivity$8(this));

                AlertDialog toptionsListDialog = toptionsListDialogBuilder.b();
                toptionsListDialog.show();
            }
            return true;
        }
        return false;
    }

    /**
     * Reloads the data first so that the visibility check reads the fresh item count.
     */
    public void reloadAdapter() {
        adapter.reload();
        updateVisibility();
    }

    /**
     * Chooses among three states. An empty list shows help, plus the filter box while a filter is
     * typed. Fewer than 8 items with no incoming activityId and an empty filter hide the filter
     * box. Otherwise both the filter box and the list are shown.
     */
    public void updateVisibility() {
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
        updateVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bindings are cleared after the activity is destroyed. Called more than once, this
        // throws.
        unbinder.unbind();
    }
}
