// Stand-in for the support-v4 Fragment: hands on to android.app.Fragment, whose lifecycle calls the short names.
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose subclasses override the short-named lifecycle methods.
 */
public class h extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        i(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        m();
    }

    @Override
    public void onStop() {
        super.onStop();
        n();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        q();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        a(hidden);
    }

    /** Attached to its host. */
    public void a(Context context) {
    }

    /** Created. */
    public void f(Bundle savedInstanceState) {
    }

    /** Creates the view; none by default. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The view was created. */
    public void a(View view, Bundle savedInstanceState) {
    }

    /** The host activity was created. */
    public void i(Bundle savedInstanceState) {
    }

    /** Resumed. */
    public void m() {
    }

    /** Stopped. */
    public void n() {
    }

    /** The view is being destroyed. */
    public void q() {
    }

    /** Hidden (true) or shown (false). */
    public void a(boolean hidden) {
    }

    /** getActivity. */
    public final Activity e() {
        return getActivity();
    }

    /** getContext. */
    public final Context d() {
        return getContext();
    }

    /** getView. */
    public final View k() {
        return getView();
    }

    /** getResources. */
    public final Resources f() {
        return getResources();
    }

    /** getString. */
    public final String a(int resId) {
        return getString(resId);
    }

    /** startActivity. */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
