/*
 * Shows a fixed remote FAQ page in a WebView, with a back icon that returns to the previous
 * screen.
 */
package com.gallanix.chat;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallanix.progressreport285.R;

public class FAQActivity extends AppCompatActivity {

    private WebView wvFAQ;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        wvFAQ = (WebView) findViewById(R.id.wvFAQ);
        // The page is loaded once each time the activity is created, and the WebView settings are
        // left at their defaults.
        wvFAQ.loadUrl("https://school-portal.example/FAQ.html");

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
