package com.galvivo.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.ConfigCard;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.model.NamedValue;

public class AssistantListHolderFacts extends AssistantListHolderGenericItem {
	// Views for binding

	@BindView TextView contentTextView;
	@BindView TextView linkLabelTextView;
	@BindView TextView linkTextView;

	// Items that need to be manage internally

	private boolean hasLink = false;
	private ConfigCard fact;
	Uri linkUri;

	/**
	 * Instantiates the holder
	 * @param adapter to which belongs this model
	 * @param itemView the loaded view for this holder suitable finding elements
	 */
	AssistantListHolderFacts(AssistantListAdapter adapter, View itemView) {
		super(adapter, itemView);
	}

	/**
	 * Link elements present on this object with the presented data, the given position and inform
	 * the given adapter for state saving and reuse
	 */
	@Override
	final
	void bind(AssistantItem item, int position) {
		super.bind(item, position);
		fact = (ConfigCard) item;
		updateViews();
	}

	/**
	 * Updates content from the presented data
	 */
	@Override
	final
	void updateViews() {
		NamedValue namedValue = fact.getSettings();
		// Update textual content

		String subtitleName = namedValue.getSubtitle() == null ? "" : namedValue.getSubtitle();
		String titleName = namedValue.getTitle();
		// A subtitle that matches a web URL as a whole turns on the link row and the "Open Link"
		// button in the dialog.
		hasLink = Patterns.WEB_URL.matcher(subtitleName).matches();
		linkUri = Uri.parse(subtitleName);

		contentTextView.setText(String.format("%s",titleName));

		if (hasLink){
			linkTextView.setText(String.format("Source: %s", linkUri.getHost()));
			// This overwrites the "Source:" text just set, so the row shows only the URI
			// authority, including any port.
			linkTextView.setText(linkUri.getAuthority());

			linkTextView.setPaintFlags(linkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			linkTextView.setVisibility(View.VISIBLE);
			linkLabelTextView.setVisibility(View.VISIBLE);
		}else{
			// Views hidden here are made visible again when a recycled view later binds a
			// linked fact.
			linkTextView.setVisibility(View.GONE);
			linkLabelTextView.setVisibility(View.GONE);
		}

		// Update card background color

		Integer category = namedValue.getCategoryId() != null ? namedValue.getCategoryId() : 0;
		// A missing category id falls back to 0 before choosing the background color.
		mainLayout.setBackgroundColor(android.support.design.b.a_2.getCategoryColor((long) category.intValue()));
	}

	@Override
	final void refresh() {
		// Repeats the color step of updateViews so a refresh recolors the card without resetting
		// the text.
		Integer categoryId = fact.getSettings().getCategoryId() == null ? 0 : fact.getSettings().getCategoryId();
		mainLayout.setBackgroundColor(android.support.design.b.a_2.getCategoryColor((long) categoryId.intValue()));
	}

	@Override
	final void prepareData() {
	}


	@Override public void onClick(View view) {
		super.onClick(view);

		view.getContext();
		AlertDialog.Builder builder =  new AlertDialog.Builder(view.getContext());

		builder.setTitle("Fun facts");

		builder.setPositiveButton("Delete card", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Removes cards by type 18 rather than this particular card instance.
				AssistantViewModel.getInstance().removeItemOfType(18);
			}
		});
        if (hasLink) {
            builder.setNegativeButton("Open Link", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent goToUrl = new Intent(Intent.ACTION_VIEW, linkUri);
                    context.startActivity(goToUrl);
                }
            });
        }

		AlertDialog dialog = builder.create();
		dialog.show();

	}
}
