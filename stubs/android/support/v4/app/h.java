// Adapter: the obfuscated name of the support library's android.support.v4.app.DialogFragment
// (support-fragment 28.0.0), with the same short Fragment members as FragmentBridge (a class can
// extend only one of them) and the dialog's own: a(FragmentManager,String) show, c() dismiss,
// d() getDialog, t() isAdded.
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class h extends DialogFragment {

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
    public boolean t() { return isAdded(); }
    public Dialog d() { return getDialog(); }
    public void c() { dismiss(); }
    public void a(int style, int theme) { setStyle(style, theme); }
    public void a(FragmentManager manager, String tag) { show(manager, tag); }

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
