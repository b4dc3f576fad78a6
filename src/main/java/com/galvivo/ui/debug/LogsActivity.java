/*
 * Debug log viewer. On creation it lists the file names in StorageUtils.getLogsDir() in reverse
 * string order and asks the user to pick one. The chosen file's lines are kept in lines and shown
 * in a list anchored to the bottom. Typing in the filter box narrows the list to lines containing
 * the typed text, ignoring case. On each resume a_2.writeLogs is called with the logs directory
 * before the activity resumes.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.b.a_2;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galvivo.R;
import com.galvivo.apptracking.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LogsActivity extends AppCompatActivity {

    private EditText filterEdit;
    private ListView logList;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the full contents of the loaded file. The adapter shows a subset of it, and
     * filterLines always rebuilds from here.
     */
    private ArrayList<String> lines = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_logs);

        filterEdit = (EditText) findViewById(R.id.editTextFilter);
        logList = (ListView) findViewById(R.id.listViewLogs);
        // Stacking from the bottom keeps the end of the log in view.
        logList.setStackFromBottom(true);
        adapter = new ArrayAdapter<>(this, R.layout.simple_text, new ArrayList<String>());
        logList.setAdapter(adapter);

        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The list is refiltered from the full line set after every edit.
                filterLines(editable.toString());
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Logs");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));
        }

        final ArrayList<String> files = new ArrayList<String>();
        final String logDir = StorageUtils.getLogsDir();
        // A null path, a non-directory or a null listing leaves the list empty, and the dialog
        // then offers only Cancel.
        if (logDir != null) {
            File file = new File(logDir);
            if (file.isDirectory()) {
                String[] fileArray = file.list();
                if (fileArray != null) {
                    Collections.addAll(files, fileArray);
                }
            }
        }
        // Reverse string order, not numeric order: for example, "log_2" sorts before "log_10".
        Collections.sort(files, Collections.reverseOrder());

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("Load log");
        ab.setAdapter(new ArrayAdapter<String>(this, R.layout.menu_item, files), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                String fileName = files.get(item);
                try {
                    loadFile(logDir, fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read error is rethrown unchecked from the dialog click, so it is not
                    // handled inside this activity.
                    throw new RuntimeException(e);
                }
            }
        });
        ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        ab.show();
    }

    /**
     * Reads the whole file, one entry per line, using the platform default charset through
     * InputStreamReader. It replaces any previously loaded lines.
     */
    final void loadFile(String path, String name) throws IOException {
        String filename = path+"/"+name;
        new StringBuilder("loadFile ").append(filename);
        InputStream is = new FileInputStream(filename);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        lines.clear();
        for (String line = br.readLine(); line!=null; line = br.readLine()) {
            lines.add(line);
        }

        is.close();
        // After a load the lines are shown unfiltered, whatever the filter box holds, until the
        // filter text is edited again.
        adapter.clear();
        adapter.addAll(lines);
        adapter.notifyDataSetChanged();
    }

    final void filterLines(String filter) {
        adapter.clear();

        // Both sides are lowercased with Locale.US, so matching does not depend on the device
        // locale. For example, the filter "WiFi" matches "wifi scan". An empty filter keeps every
        // line.
        filter = filter.toLowerCase(Locale.US);
        for (String line : lines) {
            if (!filter.isEmpty()) {
                if (!line.toLowerCase(Locale.US).contains(filter))
                    continue;
            }
            adapter.add(line);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // The logs directory is passed with a trailing slash, and this call happens before
        // super.onResume.
        a_2.writeLogs(StorageUtils.getLogsDir()+"/");
        super.onResume();
    }
}
