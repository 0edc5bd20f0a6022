// Stand-in for ChatKit (com.stfalcon.chatkit, not served): the message input, an EditText with a send button
// (enabled while there is text) and an attachment button shown once an attachments listener is set.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class MessageInput extends RelativeLayout {
    private final EditText input;
    private final Button attachment;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachment = new Button(context);
        attachment.setId(generateViewId());
        // Plain text buttons here; ChatKit uses image buttons with icons.
        attachment.setText("첨부");
        attachment.setVisibility(GONE);
        attachment.setOnClickListener(v -> attachmentsListener.onAddAttachments());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_START);
        addView(attachment, params);

        final Button send = new Button(context);
        send.setId(generateViewId());
        send.setText("전송");
        send.setEnabled(false);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_END);
        addView(send, params);

        input = new EditText(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(END_OF, attachment.getId());
        params.addRule(START_OF, send.getId());
        addView(input, params);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                send.setEnabled(s.toString().trim().length() > 0);
            }
        });
        send.setOnClickListener(v -> {
            // A listener that accepts the text gets the box cleared, as ChatKit does.
            if (inputListener != null && inputListener.onSubmit(input.getText().toString())) input.setText("");
        });
    }

    public EditText getInputEditText() {
        return input;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
        // The attachment button shows whenever a listener is set in this stub; ChatKit shows it
        // only when the showAttachmentButton layout attribute is true.
        attachment.setVisibility(attachmentsListener != null ? VISIBLE : GONE);
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
