package com.galvivo;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout and menu that the code names (res-lookups.txt) and checks that each view
 * the code looks up in it is there, of the class the code casts it to, and each menu item that
 * the code handles is there. All faults are gathered and reported together.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private static final String[] PACKAGES = {"android.widget.", "android.view.", "android.support.v7.widget.",
            "android.support.design.widget.", "android.support.v4.view.", "com.galvivo.ui.customUI.",
            "com.github.mikephil.charting.charts.", ""};

    @Test
    public void layoutsAndMenusHoldWhatTheCodeLooksUp() throws Exception {
        List<String> faults = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("res-lookups.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("#")) continue;
            String[] words = line.split(" ");
            // A fresh activity for each, as a layout's <fragment> may only be added once.
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            if (words[0].equals("layout")) {
                FrameLayout parent = new FrameLayout(activity);
                try {
                    activity.getLayoutInflater().inflate(id("layout", words[1]), parent, true);
                } catch (RuntimeException e) {
                    faults.add(words[1] + ": " + e);
                    continue;
                }
                for (int i = 2; i < words.length; i++) {
                    String[] lookup = words[i].split("/");
                    View view = parent.findViewById(id("id", lookup[0]));
                    Class<?> type = lookup.length > 1 ? type(lookup[1]) : View.class;
                    if (type == null) {
                        faults.add(words[1] + ": no class " + lookup[1]);
                    } else if (!type.isInstance(view)) {
                        faults.add(words[1] + ": " + lookup[0] + " is " + view + ", not a " + type.getName());
                    }
                }
            } else {
                MenuBuilder menu = new MenuBuilder(activity);
                activity.getMenuInflater().inflate(id("menu", words[1]), menu);
                for (int i = 2; i < words.length; i++) {
                    MenuItem item = menu.findItem(id("id", words[i]));
                    if (item == null) faults.add("menu " + words[1] + ": no " + words[i]);
                }
            }
        }
        assertEquals("", String.join("\n", faults));
    }

    private static int id(String kind, String name) throws Exception {
        return Class.forName("com.galvivo.R$" + kind).getField(name).getInt(null);
    }

    private static Class<?> type(String name) {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return null;
    }
}
