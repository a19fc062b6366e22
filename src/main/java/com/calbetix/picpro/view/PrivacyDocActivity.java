/*
 * Displays an agreement page inside the app. The title comes from the "text" extra, and the "url"
 * extra is loaded into a WebView with JavaScript and zoom controls enabled. The back icon finishes
 * the activity.
 */
package com.calbetix.picpro.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbetix.picpro.R;

public class PrivacyDocActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_doc);

        Bundle bundle = this.getIntent().getExtras();
        // Strings put with putExtra can be read back with getSerializable because String is
        // Serializable; the cast restores the type.
        String url = (String) bundle.getSerializable("url");
        String text = (String) bundle.getSerializable("text");

        TextView tv_title=findViewById(R.id.tv_title);
        tv_title.setText(text);

        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView mWebView = findViewById(R.id.web);
        // Gives the WebView focus as if it had been touched, so the page can take key input
        // without a tap.
        mWebView.requestFocusFromTouch();

        WebSettings s = mWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setBuiltInZoomControls(true);
        // The layout behind shows through the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // Settings are applied before loadUrl below so they are in effect for the first page load.
        s.setPluginState(WebSettings.PluginState.ON);



        mWebView.loadUrl(url);

    }
}
