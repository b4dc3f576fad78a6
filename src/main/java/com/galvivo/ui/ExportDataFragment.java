package com.galvivo.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.GeoSampleStore;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvivo.R;
import com.galvivo.data.DataCache;
import com.galvivo.platform.ExportFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The Export Data tab of My Data: writes the whole timeline and the location history as CSV files
 * into the export folder and shares them through the FileProvider.
 */
public class ExportDataFragment extends Fragment {
    private static final String SEPARATOR = ",";

    public static Fragment newInstance() {
        return new ExportDataFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export_data, container, false);
        view.findViewById(R.id.export_data_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportAndShare();
            }
        });
        return view;
    }

    void exportAndShare() {
        File timeline = new File(ExportFiles.getDirectory(), "timeline.csv");
        File locations = new File(ExportFiles.getDirectory(), "locations.csv");
        try {
            DataCache.exportCsv(timeline.getAbsolutePath(), SEPARATOR);
            GeoSampleStore.exportCsv(locations.getAbsolutePath(), SEPARATOR);
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Could not write the export files", Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(FileProvider.getUriForFile(a_2.appContext, a_2.appContext.getPackageName() + ".provider", timeline));
        uris.add(FileProvider.getUriForFile(a_2.appContext, a_2.appContext.getPackageName() + ".provider", locations));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("text/csv");
        send.putExtra(Intent.EXTRA_SUBJECT, "My data");
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(send, "Export data"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No app to share the export with", Toast.LENGTH_SHORT).show();
        }
    }
}
