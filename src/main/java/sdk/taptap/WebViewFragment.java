/*
 * Dialog fragment that shows one web page in a WebView with JavaScript on, and sends every
 * navigation through a client the caller supplies.
 */
package sdk.taptap;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewFragment extends DialogFragment {
    /**
     * Kept in a field rather than in the arguments Bundle, so only an instance built by
     * newInstance has it.
     */
    WebViewClient client;

    public static WebViewFragment newInstance(String url, WebViewClient client) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        fragment.client = client;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView view = new WebView(getActivity());
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(client);
        view.loadUrl(getArguments().getString("url"));
        return view;
    }
}
