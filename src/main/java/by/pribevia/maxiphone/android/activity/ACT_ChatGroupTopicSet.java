/*
 * Lets the user enter a group chat topic. start launches the screen for a result with the current
 * topic in the "GroupTopic" extra, and onCreate prefills the input from it. onClick_input_done
 * returns a non-empty topic under the same key with RESULT_OK, or shows a hint when it is empty.
 * Typed text passes through a byte-length filter. When ImSettings.isSdkVersionSet() holds, a face
 * panel is bound to the input and toggled against the soft keyboard; otherwise its button is
 * hidden.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone.android.util.TextFormatUtil;
import by.pribevia.maxiphone.android.widget.FacePanel;
import by.pribevia.maxiphone2.R;

public class ACT_ChatGroupTopicSet extends ACT_AnalysisBase
{
    private ImageButton faceButton;

    /**
     * facePanel and inputMethodManager stay null unless initFacePanel runs.
     */
    private LinearLayout facePanel = null;

    private InputMethodManager inputMethodManager = null;

    private EditText topicInput;

    /**
     * Holds the incoming topic after onCreate and the typed topic after onClick_input_done.
     */
    private String topic;

    /**
     * Every insertion passes through MessageHelper.filterMaxBytes, so the limit is in bytes rather
     * than characters.
     */
    private InputFilter topicFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            return MessageHelper.filterMaxBytes(ACT_ChatGroupTopicSet.this, source,
                    start, end, dest, dstart, dend);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // keep the cursor at the end of the text
            String topic = topicInput.getText().toString();
            topicInput.setSelection(topic.length());
        }
    };

    private void initFacePanel()
    {
        faceButton.setVisibility(View.VISIBLE);
        // Binds a FacePanel to the topic input with a maximum length of 36; the panel instance is
        // not kept in a field.
        new FacePanel(this).bindInput(topicInput).setMaxLength(36);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        facePanel = (LinearLayout) findViewById(R.id.addFaceViewBg);
        faceButton.setOnClickListener(faceToggleListener);
        // Tapping the input closes an open face panel.
        topicInput.setOnClickListener(faceHideListener);
    }

    public static void start(Activity activity, int requestCode, String topic) {
        Intent intent = new Intent(activity, ACT_ChatGroupTopicSet.class);
        intent.putExtra("GroupTopic", topic);
        activity.startActivityForResult(intent, requestCode);
    }

    private View.OnClickListener faceToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These fields are null unless initFacePanel ran.
            if ((facePanel != null) && (inputMethodManager != null)) {
                if (facePanel.isShown())
                    hideFacePanel();
                else
                    showFacePanel();
            }
        }
    };

    /**
     * Hides the soft keyboard first so the panel does not appear under it, then switches the
     * button to the keyboard image.
     */
    private void showFacePanel()
    {
        if ((inputMethodManager != null) && (inputMethodManager.isActive())) {
            inputMethodManager.hideSoftInputFromWindow(topicInput.getWindowToken(), 0);
        }
        facePanel.setVisibility(View.VISIBLE);
        faceButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face_keyboard);
    }

    /**
     * Needs no null check because it is only attached in initFacePanel, after facePanel is set.
     */
    private View.OnClickListener faceHideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (facePanel.isShown()) {
                facePanel.setVisibility(View.GONE);
                faceButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face);
            }
        }
    };

    /**
     * toggleSoftInput brings the keyboard back after showFacePanel hid it, and the button returns
     * to the face image.
     */
    private void hideFacePanel()
    {
        facePanel.setVisibility(View.GONE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        faceButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face);
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED.
     */
    public void onClick_home(View view) {
        finish();
    }

    public void onClick_input_done(View view) {
        topic = topicInput.getText().toString();

        // getText().toString() never returns null, so only the empty check matters;
        // whitespace-only text is accepted as a topic.
        if ((topic != null) && (!topic.equals(""))) {
            Intent intent = new Intent();
            intent.putExtra("GroupTopic", topic);

            // -1 equals Activity.RESULT_OK.
            setResult(-1, intent);
            finish();
        }
        else
            Toast.makeText(getApplicationContext(), getString(R.string.topic_input_tip), Toast.LENGTH_SHORT).show();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_chat_topic);

        topicInput = ((EditText) findViewById(R.id.topic_input_edit));
        // Focusing selects the whole prefilled topic, so typing replaces it.
        topicInput.setSelectAllOnFocus(true);
        topicInput.addTextChangedListener(this.textWatcher);
        // Filters are installed before the prefill below, so the setText call also passes through
        // the byte limit.
        topicInput.setFilters(new InputFilter[] { this.topicFilter });
        topic = getIntent().getStringExtra("GroupTopic");
        if ((topic != null) && (topic.length() > 0)) {
            // The incoming topic is shown through TextFormatUtil formatting rather than as the raw
            // string.
            topicInput.setText(TextFormatUtil.getInstance(this).formatText(topic, false));
        }
        faceButton = ((ImageButton) findViewById(R.id.mood_show_button));

        if (ImSettings.isSdkVersionSet())
            initFacePanel();
        else
            faceButton.setVisibility(View.GONE);
    }
}
