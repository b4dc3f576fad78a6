// Adapter: the obfuscated name of the support library's android.support.v7.app.AppCompatActivity
// (appcompat-v7 28.0.0), with the short member names the app's activities call.
package android.support.v7.app;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class p extends AppCompatActivity {

    /** getSupportFragmentManager() */
    public FragmentManager e() { return getSupportFragmentManager(); }

    /** setSupportActionBar(Toolbar) */
    public void a(Toolbar toolbar) { setSupportActionBar(toolbar); }
}
