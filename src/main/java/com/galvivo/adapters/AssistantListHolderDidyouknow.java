/*
 * Shows a TipCard as a card: a header and body text from the tip, and a background colour set
 * through a deferred refresh. bind runs updateViews at once and prepareData afterwards.
 * prepareData starts an AsyncTask whose empty background step only delays refresh until
 * onPostExecute runs on the main thread. Clicks open a dialog chosen by the tip's random index,
 * and the dialog's OK button removes the card through AssistantViewModel.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.TipCard;
import com.galvivo.apptracking.UsageTracker;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.PermissionDialogFragment;

public class AssistantListHolderDidyouknow extends AssistantListHolderGenericItem {

    /**
     * Set in bind; updateViews, refresh and onClick all read whichever tip was bound most
     * recently.
     */
    TipCard item3;
    /**
     * Static, so every instance shares one logger, named after the class's simple name.
     */
    static final ErrorLogger LOG = android.support.design.b.a_2.crashLogger.a(AssistantListHolderDidyouknow.class.getSimpleName());


    public AssistantListHolderDidyouknow(AssistantListAdapter adapter, View view) {
        super(adapter, view);
    }

    @BindView(R.id.layout_assistant_main) View contentLayout;
    @BindView(R.id.assistant_item_didyouknow_content) TextView contentTextView;
    @BindView(R.id.assistant_item_didyouknow_header) TextView contentTitleView;

    /**
     * The texts are set at once. The background colour follows later through prepareData, so for a
     * short time a reused holder can show the new text on the old colour.
     */
    @Override
    final void bind(AssistantItem item, int position) {
        super.bind(item, position);
        item3 = (TipCard)item;
        updateViews();
        prepareData();
    }

    /**
     * Each call starts a new task. Because refresh reads item3 only when onPostExecute runs, a
     * holder rebound before the task finishes paints the newer tip's colour.
     */
    @Override
    final void prepareData(){
        new AsyncTask<Void, Integer, Void>(){

            @Override
            protected Void doInBackground(Void... volumes) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                refresh();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    @Override
    final void updateViews() {
        contentTitleView.setText(item3.getTipText());
        contentTextView.setText(item3.getDetails());
    }

    @Override
    final void refresh(){
        contentLayout.setBackgroundColor(item3.getColor());
    }

    /**
     * super.onClick runs before the switch. Only indexes 6 and 7 open a dialog; any other index
     * does nothing more.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (item3.getRandomIndex()){
            case 6:
                // Casting the view's context to MainActivity throws ClassCastException if the card
                // is ever shown inside a different host.
                if (UsageTracker.needsUsageAccess()){
                    android.support.v4.app.FragmentManager manager = ((MainActivity)v.getContext()).getSupportFragmentManager();
                    PermissionDialogFragment dialogFragment = new PermissionDialogFragment();
                    dialogFragment.show(manager, "dialog_fragment_permission");
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(rootView.getContext());
                    builder.setTitle("All set");
                    builder.setMessage("Daylog will automatically track the time spent on your apps.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Removes this card first and then asks for an item of type 8, unless
                            // the view model reports that its item limit has been reached.
                            AssistantViewModel.getInstance().removeItem(item3);
                            if (!AssistantViewModel.getInstance().isItemLimitReached()){
                                AssistantViewModel.getInstance().showItemOfType(8);
                            }
                        }
                    });
                    builder.create().show();
                }
                break;
            case 7:
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(rootView.getContext());
                builder.setTitle("Well done!");
                builder.setMessage("This is how you click a card.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The OK button removes only this card and adds no other.
                        AssistantViewModel.getInstance().removeItem(item3);
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

}
