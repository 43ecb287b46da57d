/*
 * Wraps a WebView in a frame with a progress overlay and a network-error panel, all inflated from
 * one layout in init(). load() and reload() first ask MeMessageService whether there is internet.
 * Offline, they switch to the error panel; online, they show the WebView and start loading. The
 * inner chrome client shows the overlay while a page is below 100 and hides it at 100. A URL
 * requested while offline is kept in qurl so that the error panel's reload button can load it once
 * the network is back.
 */
package com.velnonor.plat.life.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.melife.R;

import java.io.File;

@SuppressLint("NewApi")
public class ProgressWebView extends FrameLayout {
    /**
     * URL from a load() made while offline, otherwise null; it is cleared once reload() or an
     * online load() uses it.
     */
    private String qurl = null;
    private OnWebViewLoadDoneListener doneListener;

    private View net_error;
    private TextView reload_tv;
    private MyWebViewClient mwv;

    private Context mContext;

    public interface OnWebViewLoadDoneListener {
        void onWebViewLoadDone();

    }

    public OnWebViewLoadDoneListener getDoneListener() {
        return doneListener;
    }

    public void setDoneListener(OnWebViewLoadDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    /**
     * Drives the overlay from page progress. At 100 the done listener fires and the overlay hides.
     * Any lower value shows the overlay again if it was hidden, which is how load() gets its
     * overlay back after an earlier page hid it.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                if (doneListener != null) {
                    doneListener.onWebViewLoadDone();
                }
                progress.setVisibility(View.GONE);
            } else {
                if (progress.getVisibility() == View.GONE) {
                    progress.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Only the XML constructor exists, so the view is meant to be inflated from a layout; init()
     * needs mContext set first.
     */
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private WebView webView;

    private View progress;

    private void init() {

        // 生成动态的view
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.progress_webview_layout, this, false);
        // Inflated with attachToRoot false so the children can be looked up first; addView()
        // attaches the whole tree at the end of init().
        view.setVerticalScrollBarEnabled(false);
        progress = view.findViewById(R.id.progress_rl);
        net_error = view.findViewById(R.id.net_error_rl);
        webView = (WebView) view.findViewById(R.id.webview);
        reload_tv = (TextView) view.findViewById(R.id.reload_tv);

        // The chrome client reads the progress field, so progress must be found before any page
        // loads.
        initWebViewSettings(mContext, webView);
        webView.setWebChromeClient(new WebChromeClient());
        mwv = new MyWebViewClient(mContext, this);
        webView.setWebViewClient(mwv);
        addView(view);
    }

    public void setActivity(Activity activity) {
        mwv.setActivity(activity);
    }

    /**
     * Replaces the client installed in init(); setActivity() then forwards to the new client.
     */
    public void setClient(MyWebViewClient webViewClient) {
        mwv = webViewClient;
        webView.setWebViewClient(webViewClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings(Context context, WebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // This requests focus for the frame itself, not for the WebView.
        requestFocus();

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // A cache path without a trailing separator gets "wvCache" appended as a subfolder, and
        // that folder holds both the database and the app cache. A path that already ends in a
        // separator is used as is.
        final String cacheDirPath = StorageUtils.getCacheDirectory(context).getAbsolutePath();
        String webCacheDirPath = cacheDirPath;
        if (!cacheDirPath.endsWith(File.separator)) {
            webCacheDirPath = cacheDirPath + File.separator + "wvCache" + File.separator;
        }
        File f = new File(webCacheDirPath);
        // The mkdirs() result is ignored, so a folder that already exists causes no failure.
        f.mkdirs();
        webView.getSettings().setDatabasePath(webCacheDirPath);
        webView.getSettings().setAppCachePath(webCacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
    }

    /**
     * The reload button's listener is replaced on every call, so each tap runs one reload().
     */
    public void setNetError() {
        progress.setVisibility(View.GONE);
        net_error.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        reload_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                reload();
            }
        });
    }

    /**
     * qurl is set by an offline load(); the next reload loads that URL once, later ones reload
     * the current page.
     */
    public void reload() {
        if (!MeMessageService.instance().hasInternet(mContext)) {
            setNetError();
        } else {
            net_error.setVisibility(View.GONE);
            // Online, the overlay is shown at once rather than waiting for the chrome client's
            // first progress callback.
            progress.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // Example: load(a) while offline stores a. A tap on reload after reconnecting loads a
            // and clears qurl, and the next reload() calls webView.reload() on a.
            if (qurl != null) {
                webView.loadUrl(qurl);
                qurl = null;
            } else {
                webView.reload();
            }
        }
    }

    /**
     * Online, any pending qurl is dropped so that a later reload() refreshes this page and not an
     * older one. Only the online path makes the WebView visible; the overlay then appears through
     * the chrome client.
     */
    public void load(String url) {
        if (!MeMessageService.instance().hasInternet(mContext)) {
            setNetError();
            qurl = url;
        } else {
            net_error.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            qurl = null;
            webView.loadUrl(url);
        }
    }

    /**
     * Sets the overlay directly; the chrome client may change it again on the next progress
     * callback.
     */
    public void showProgress(boolean isShow) {
        if (isShow) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

}
