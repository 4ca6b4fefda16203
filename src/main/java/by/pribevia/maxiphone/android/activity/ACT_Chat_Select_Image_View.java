/*
 * Shows the image file named by the launching intent above a row of two buttons, with the whole
 * layout built in code. Cancel returns RESULT_CANCELED, and the other button returns RESULT_OK
 * with the launching intent itself as the result data.
 */
package by.pribevia.maxiphone.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Preview of a picked (already compressed) image before it is sent. ACT_Chat_Base starts it with
 * the "imageFilePath" extra and request code 7; RESULT_OK means send, anything else drops it.
 */
public class ACT_Chat_Select_Image_View extends ACT_AnalysisBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null, and then no decode is attempted.
        String imageFilePath = getIntent().getStringExtra("imageFilePath");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile gives null for a missing or undecodable file; the view then stays empty, but
        // both buttons still work.
        Bitmap bitmap = imageFilePath == null ? null : BitmapFactory.decodeFile(imageFilePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        // Height 0 with weight 1 lets the image take all the height the button row leaves.
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button sendButton = new Button(this);
        sendButton.setText(android.R.string.ok);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handing back getIntent() returns the caller's own extras, imageFilePath
                // included, so it knows what to send.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        // Width 0 and weight 1 on each button split the row into equal halves.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(sendButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }
}
