/*
 * Shows a bottom dialog that asks the user to type the text from a captcha image, with an audio
 * clip and a refresh action. showCaptchaDialog puts the image path, audio path and
 * previous-failure flag into the arguments. onViewCreated reads those arguments, or the
 * saved-state copies after recreation, then binds the views and shows the image and error state.
 * Submit and cancel report to PTApp.confirmRecaptchaChallenge and then dismiss, which stops audio
 * and finishes the host activity. Refresh asks PTApp for a new challenge and shows a spinner until
 * updateCaptcha delivers new paths.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.PTApp;

import java.util.Objects;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * The class is its own click listener and text watcher, so all four buttons go to onClick and
 * every edit of the input field goes to afterTextChanged.
 */
public class RecaptchaDialog extends ZMDialogFragment implements TextWatcher, View.OnClickListener {
    /**
     * These argument keys are written by showCaptchaDialog and read in onViewCreated only when
     * there is no saved state.
     */
    public static final String ARG_LAST_STATUS = "last_status";

    public static final String ARG_AUDIO = "audio";

    public static final String ARG_IMAGE = "image";

    public final static String TAG = "RecaptchaDialog";
    @Nullable
    private ImageButton audioButton;
    @Nullable
    private ImageButton refreshButton;
    @Nullable
    private Button submitButton;
    @Nullable
    private Button cancelButton;
    @Nullable
    private ImageView captchaImage;
    @Nullable
    private EditText inputEdit;
    @Nullable
    private TextView errorText;
    @Nullable
    private ProgressBar progressBar;
    /**
     * These paths hold the current challenge and are replaced by the arguments, by saved state or
     * by updateCaptcha; onSaveInstanceState stores them under its own keys.
     */
    private String imagePath = "";
    private String audioPath = "";

    /**
     * True when the previous attempt failed; it selects the error label and the error background
     * in showErrorState.
     */
    private boolean lastStatus = false;
    /**
     * Non-null only while a clip is loaded or playing; stopAudio releases the player and sets this
     * back to null.
     */
    @Nullable
    MediaPlayer mediaPlayer = null;

    /**
     * The dialog is shown only when shouldShow allows it for this tag. setCancelable(false) blocks
     * back presses and outside taps, so the user can leave only through submit or cancel.
     */
    public static void showCaptchaDialog(FragmentManager fm, String imagePath, String audioPath, boolean lastStatus) {
        if (shouldShow(fm, RecaptchaDialog.class.getName(), null)) {
            Bundle args = new Bundle();
            args.putString(ARG_IMAGE, imagePath);
            args.putString(ARG_AUDIO, audioPath);
            args.putBoolean(ARG_LAST_STATUS, lastStatus);
            RecaptchaDialog dialog = new RecaptchaDialog();
            dialog.setArguments(args);
            dialog.setCancelable(false);
            dialog.showNow(fm, RecaptchaDialog.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_recaptcha_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the saved values win, and the arguments are read only on first
        // creation. Because onSaveInstanceState saves the current fields, a challenge set by
        // updateCaptcha survives recreation.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("captchaImagePath");
            audioPath = savedInstanceState.getString("captchaAudioPath");
            lastStatus = savedInstanceState.getBoolean("captchaLastStatus");
        }
        Bundle args = getArguments();
        if (args != null && savedInstanceState == null) {
            imagePath = args.getString(ARG_IMAGE);
            audioPath = args.getString(ARG_AUDIO);
            lastStatus = args.getBoolean(ARG_LAST_STATUS, false);
        }
        audioButton = view.findViewById(R.id.audio);
        refreshButton = view.findViewById(R.id.refresh);
        submitButton = view.findViewById(R.id.submit);
        cancelButton = view.findViewById(R.id.cancel);
        captchaImage = view.findViewById(R.id.recaptcha);
        inputEdit = view.findViewById(R.id.input);
        progressBar = view.findViewById(R.id.loading);
        errorText = view.findViewById(R.id.errorMsg);
        // The findViewById results are used here without null checks, so the layout must contain
        // every one of these ids.
        audioButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
        captchaImage.setImageURI(Uri.parse(imagePath));
        // Submit starts disabled while the field is empty, and the error styling shows whether the
        // previous attempt failed.
        updateSubmitButton();
        showErrorState(lastStatus);
        inputEdit.requestFocus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the bottom-dialog style
        // applies to it.
        setStyle(STYLE_NORMAL, R.style.ZMBottomDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        if (context != null) {
            adjustWindow(!ZmUIUtils.isPortraitMode(context) && !ZmUIUtils.isInMultiWindowMode(context));
        }
    }

    /**
     * Repeats the width calculation for configuration changes that reach the fragment without
     * recreating it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context context = getContext();
        if (context != null) {
            adjustWindow(!ZmUIUtils.isPortraitMode(context) && !ZmUIUtils.isInMultiWindowMode(context));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("captchaImagePath", imagePath);
        outState.putString("captchaAudioPath", audioPath);
        outState.putBoolean("captchaLastStatus", lastStatus);
    }

    @Override
    public void onResume() {
        // With spoken feedback on, the hint joins the title and the hint text so the field
        // announces its purpose. inputEdit must already be bound by onViewCreated.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(this.getContext())) {
            inputEdit.setHint(getString(R.string.zm_text_recaptcha_title_172955) + "," + getString(R.string.zm_text_recaptcha_edit_hint_172955));
        } else {
            inputEdit.setHint(R.string.zm_text_recaptcha_edit_hint_172955);
        }
        super.onResume();
    }

    // In landscape (outside multi-window) the dialog takes half the display width, otherwise the full width.
    private void adjustWindow(boolean isLandscape) {
        try {
            Dialog dialog = getDialog();
            // This throws when there is no dialog; the catch below logs the error instead of
            // letting it crash.
            Objects.requireNonNull(dialog);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // ADJUST_RESIZE makes the window shrink above the soft keyboard, so the field and
                // the buttons stay reachable.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                Context context = getContext();
                if (context != null) {
                    // Example: on a landscape display 2400 pixels wide the dialog is 1200 wide; in
                    // portrait or multi-window it is MATCH_PARENT.
                    int dialogWidth = isLandscape ? ZmUIUtils.getDisplayWidth(context) / 2 : WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    params.width = dialogWidth;
                    window.setAttributes(params);
                }
            }
        } catch (Exception e) {
            ZMLog.e(TAG, "onStart: e " + e);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.audio) {
            // Any earlier player is released first, so repeated taps never leave two players
            // running. The completion listener then releases the player once the clip ends.
            stopAudio();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
            try {
                // prepare is synchronous. A failure here, such as a missing file, is only logged.
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                ZMLog.w(TAG, e, "can't open file");
            }
        } else if (id == R.id.refresh) {
            // Refresh hides the refresh button and shows the spinner, and updateCaptcha reverses
            // both. Audio stops because the old clip belongs to the old challenge.
            PTApp.getInstance().refreshRecaptcha();
            if (refreshButton != null) {
                refreshButton.setVisibility(View.INVISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            stopAudio();
        } else if (id == R.id.submit) {
            // Sends the trimmed text with the cancel flag false; the button is enabled only when
            // that text is non-empty.
            PTApp.getInstance().confirmRecaptchaChallenge(getInputText(), false);
            dismiss();
        } else if (id == R.id.cancel) {
            // Cancel sends an empty answer with the cancel flag true.
            PTApp.getInstance().confirmRecaptchaChallenge("", true);
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Re-checks submit after every edit. Example: typing "  " leaves it disabled because the text
     * is trimmed to "".
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitButton();
    }

    /**
     * Stores the new challenge so a later save keeps it, and swaps the image when the view exists.
     * It does not call showErrorState, so the error label keeps the state set in onViewCreated.
     */
    public final void updateCaptcha(String imagePath, String audioPath, boolean lastStatus) {
        this.imagePath = imagePath;
        this.audioPath = audioPath;
        this.lastStatus = lastStatus;
        if (captchaImage != null) {
            captchaImage.setImageURI(Uri.parse(imagePath));
        }
        if (refreshButton != null) {
            refreshButton.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When visible is false the label is GONE and takes no space, and the input gets the normal
     * background again.
     */
    private void showErrorState(boolean visible) {
        if (errorText != null) {
            errorText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (inputEdit != null) {
            Context context = getContext();
            if (context != null) {
                if (visible) {
                    inputEdit.setBackgroundDrawable(context.getDrawable(R.drawable.zm_textview_verify_code_error));
                } else {
                    inputEdit.setBackgroundDrawable(context.getDrawable(R.drawable.zm_textview_verify_code_normal));
                }
            }
        }
    }

    /**
     * Submit and cancel both end here. The audio stops, the hosting activity finishes, and then
     * the fragment itself is dismissed.
     */
    @Override
    public void dismiss() {
        stopAudio();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        super.dismiss();
    }

    private void updateSubmitButton() {
        if (submitButton != null) {
            submitButton.setEnabled(isInputValid());
        }
    }

    private boolean isInputValid() {
        return !ZmStringUtils.isEmptyOrNull(getInputText());
    }

    private String getInputText() {
        // Requires inputEdit to be bound. Example: " ab1 " becomes "ab1".
        return inputEdit.getText().toString().trim();
    }

    /**
     * Does the same report-and-dismiss as the cancel branch of onClick.
     */
    private void cancelChallenge() {
        PTApp.getInstance().confirmRecaptchaChallenge("", true);
        dismiss();
    }

    /**
     * Does the same report-and-dismiss as the submit branch of onClick.
     */
    private void submitChallenge() {
        PTApp.getInstance().confirmRecaptchaChallenge(getInputText(), false);
        dismiss();
    }

    /**
     * Matches the refresh branch of onClick: it requests a new challenge, shows the spinner and
     * stops audio.
     */
    private void refreshChallenge() {
        PTApp.getInstance().refreshRecaptcha();
        if (refreshButton != null) {
            refreshButton.setVisibility(View.INVISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        stopAudio();
    }

    /**
     * Matches the audio branch of onClick: it releases any current player, then loads and starts
     * audioPath.
     */
    private void playAudio() {
        stopAudio();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAudio();
            }
        });
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            ZMLog.w(TAG, e, "can't open file");
        }
    }

    /**
     * Exceptions from stop or release are only logged, and the field is cleared in every case, so
     * the next call starts fresh.
     */
    private void stopAudio() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                ZMLog.e(TAG, e, "stopPlayAudioMessage exception");
            }
            mediaPlayer = null;
        }
    }
}
