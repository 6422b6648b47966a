/*
 * Shows one banner page in a WebView and lets the user close it, reporting back to MainActivity.
 * setBanner must be called before the view is created, because onCreateView reads the banner's URL
 * and target. Which buttons appear depends on the target: with none, only OK is shown, and
 * otherwise Dismiss and Show me more are shown. Each button hands the banner and a dismissed flag
 * to MainActivity.returnFromFragment.
 */
package com.synotia.gyuto.banners.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synotia.gyuto.MainActivity;
import com.synotia.gyuto.R;
import com.synotia.gyuto.banners.domain.Banner;
import com.synotia.gyuto.core.ui.GyutoFragment;

public class BannerFragment extends GyutoFragment {

    private Banner banner;

    @BindView(R.id.banner)
    WebView bannerView;

    @BindView(R.id.dismiss)
    Button dismissButton;

    @BindView(R.id.show_me_more)
    Button showMeMoreButton;

    @BindView(R.id.ok)
    Button okButton;

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public Banner getBanner() {
        return this.banner;
    }

    public BannerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        ButterKnife.bind(this, view);

        // Caching is turned off so each load fetches the page from the network instead of using a
        // stored copy.
        bannerView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        bannerView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links clicked in the page load in this same WebView, and returning true tells
                // the WebView the navigation was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Tells the activity the page is ready; when getActivity() returns null, the
                // resulting NullPointerException is ignored.
                try {
                    ((MainActivity)getActivity()).fragmentFinishedLoading();
                } catch(NullPointerException ignored){

                }
            }
        });

        if (TextUtils.isEmpty(banner.getTargetActivity())) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            dismissButton.setVisibility(View.VISIBLE);
            showMeMoreButton.setVisibility(View.VISIBLE);
        }

        bannerView.loadUrl(banner.getUrl());
        return view;
    }

    @OnClick(R.id.show_me_more)
    public void onShowMeMoreSelected() {
        ((MainActivity)getActivity()).returnFromFragment(banner, false);
    }

    /**
     * Only Dismiss passes true, while OK and Show me more both pass false.
     */
    @OnClick(R.id.dismiss)
    public void onDismissSelected() {
        ((MainActivity)getActivity()).returnFromFragment(banner, true);
    }

    @OnClick(R.id.ok)
    public void onOkSelected() {
        ((MainActivity)getActivity()).returnFromFragment(banner, false);
    }
}
