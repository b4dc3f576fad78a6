// Adapter base for the app's fragments: the support library's android.support.v4.app.Fragment
// (support-fragment 28.0.0) under the short member names the decompiled fragments call and
// override. Each real lifecycle callback hands on to its short name, whose default calls the real
// one, so a fragment may override either name.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class FragmentBridge extends Fragment {

    public FragmentActivity m() { return getActivity(); }
    public View A() { return getView(); }
    public Bundle k() { return getArguments(); }
    public Context l() { return getContext(); }
    public String j() { return getTag(); }
    public FragmentManager o() { return getFragmentManager(); }
    public FragmentManager p() { return getChildFragmentManager(); }
    public void b(boolean retain) { setRetainInstance(retain); }
    public void c(boolean hasMenu) { setHasOptionsMenu(hasMenu); }
    public void f(Bundle args) { setArguments(args); }
    public void a(Intent intent) { startActivity(intent); }

    @Override public void onCreate(Bundle savedInstanceState) { a(savedInstanceState); }
    public void a(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return a(inflater, container, savedInstanceState); }
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return super.onCreateView(inflater, container, savedInstanceState); }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { a(menu, inflater); }
    public void a(Menu menu, MenuInflater inflater) { super.onCreateOptionsMenu(menu, inflater); }

    @Override public boolean onOptionsItemSelected(MenuItem item) { return a(item); }
    public boolean a(MenuItem item) { return super.onOptionsItemSelected(item); }

    @Override public void onStart() { f(); }
    public void f() { super.onStart(); }

    @Override public void onResume() { B(); }
    public void B() { super.onResume(); }

    @Override public void onPause() { C(); }
    public void C() { super.onPause(); }

    @Override public void onStop() { g(); }
    public void g() { super.onStop(); }

    @Override public void onDestroyView() { h(); }
    public void h() { super.onDestroyView(); }

    @Override public void onDestroy() { D(); }
    public void D() { super.onDestroy(); }
}
