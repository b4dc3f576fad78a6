package com.galvivo.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivo.R;
import com.galvivo.platform.ExportFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Export Data tab of My Data. The app's start already writes yesterday's CSV into the export
 * folder; this tab adds today's and shares every exported day through the FileProvider.
 */
public class ExportDataFragment extends Fragment {
    private TextView statusText;

    public static Fragment newInstance() {
        return new ExportDataFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export_data, container, false);
        statusText = (TextView) view.findViewById(R.id.export_data_status);
        view.findViewById(R.id.export_data_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportAndShare();
            }
        });
        showStatus();
        return view;
    }

    /**
     * The day files of the export folder, oldest first (their names are the day keys).
     */
    static File[] exportedDays() {
        File[] files = new File(ExportFiles.getDirectory()).listFiles();
        if (files == null) {
            return new File[0];
        }
        ArrayList<File> days = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".csv")) {
                days.add(file);
            }
        }
        File[] result = days.toArray(new File[0]);
        Arrays.sort(result);
        return result;
    }

    private void showStatus() {
        statusText.setText(exportedDays().length + " day(s) exported");
    }

    void exportAndShare() {
        if (!ExportFiles.export(ExportFiles.getDirectory(), a_2.p)) {
            Toast.makeText(getActivity(), "Could not write the export file", Toast.LENGTH_LONG).show();
            return;
        }
        showStatus();
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : exportedDays()) {
            uris.add(FileProvider.getUriForFile(a_2.t_2, a_2.t_2.getPackageName() + ".provider", file));
        }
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
