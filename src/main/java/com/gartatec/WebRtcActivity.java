/*
 * Builds a WebView in code as the whole screen and enables scripts, DOM storage and autoplay.
 * Every resource the page asks for is granted. The page loads at once while missing camera and
 * microphone permissions are requested, and any answer to that request reloads the page.
 */
package com.gartatec;

import android.Manifest;
import android.os.Bundle;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.gartatec.utils.PermissionsUtil;

import java.util.Arrays;

/**
 * 视频通话页面: 在WebView中打开通话地址(extra "url"), 标题为对方名称(extra "name"), 允许页面使用相机和麦克风
 * (应用缺少相机、麦克风权限时先申请, 申请结束后重新载入页面)
 */
public class WebRtcActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the page start audio and video playback without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants exactly the resources named in the request, whatever they are, without
                // asking the user.
                request.grant(request.getResources());
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
        PermissionsUtil.requestMissing(this, Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads on any result, whatever the request code or outcome, because the page was first
        // loaded before the answer came.
        webView.reload();
    }
}
