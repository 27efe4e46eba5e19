// Stand-in for ChatKit (not served here): a message list and input built from plain views.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A text field with an attachment and a send button; a submitted text that the listener accepts is cleared.
 * As in ChatKit, the send button is enabled only while the field holds text.
 */
public class MessageInput extends LinearLayout {
    public interface InputListener { boolean onSubmit(CharSequence input); }
    public interface AttachmentsListener { void onAddAttachments(); }

    private final EditText input;
    private final Button sendButton;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context) { this(context, null); }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageButton attachmentButton = new ImageButton(context);
        attachmentButton.setImageResource(android.R.drawable.ic_menu_gallery);
        input = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText(android.R.string.ok);
        addView(attachmentButton);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(sendButton);
        attachmentButton.setOnClickListener(v -> { if (attachmentsListener != null) attachmentsListener.onAddAttachments(); });
        sendButton.setEnabled(false);
        input.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { sendButton.setEnabled(s.length() > 0); }
            @Override public void afterTextChanged(android.text.Editable s) {}
        });
        sendButton.setOnClickListener(v -> {
            if (inputListener != null && inputListener.onSubmit(input.getText())) input.setText("");
        });
    }

    public EditText getInputEditText() { return input; }
    public Button getButton() { return sendButton; }
    public void setInputListener(InputListener l) { inputListener = l; }
    public void setAttachmentsListener(AttachmentsListener l) { attachmentsListener = l; }
}
