// Stand-in for ChatKit (com.stfalcon.chatkit, not served): picks the row holder and layout for each message
// (text in/out, plus registered content types) and builds it; holders find the ChatKit view ids by name.
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class MessageHolders {
    // Index i holds view type i + 1 (0 is the date header): incoming text, outcoming text, then an
    // incoming/outcoming pair per registered content type.
    private final List<Class<?>> holders = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<Byte> types = new ArrayList<>();
    private final List<ContentChecker> checkers = new ArrayList<>();

    public MessageHolders() {
        holders.add(IncomingTextMessageViewHolder.class);
        // Both default layouts are 0 here, where ChatKit supplies its own item layouts, so create
        // inflates a text row only after its layout has been set through a set*Config or
        // setOutcomingTextLayout call.
        layouts.add(0);
        holders.add(OutcomingTextMessageViewHolder.class);
        layouts.add(0);
    }

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        holders.set(0, holder);
        layouts.set(0, layout);
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        holders.set(1, holder);
        layouts.set(1, layout);
        return this;
    }

    public MessageHolders setOutcomingTextLayout(int layout) {
        layouts.set(1, layout);
        return this;
    }

    public <TYPE extends MessageContentType> MessageHolders registerContentType(
            byte type, Class<? extends BaseMessageViewHolder<TYPE>> incomingHolder, int incomingLayout,
            Class<? extends BaseMessageViewHolder<TYPE>> outcomingHolder, int outcomingLayout,
            ContentChecker contentChecker) {
        // ChatKit rejects type 0 with an IllegalArgumentException; this stub stores any byte, 0
        // included.
        types.add(type);
        checkers.add(contentChecker);
        holders.add(incomingHolder);
        layouts.add(incomingLayout);
        holders.add(outcomingHolder);
        layouts.add(outcomingLayout);
        return this;
    }

    @SuppressWarnings("unchecked")
    int getViewType(IMessage message, String senderId) {
        int outcoming = message.getUser().getId().contentEquals(senderId) ? 1 : 0;
        for (int i = 0; i < types.size(); i++) {
            if (checkers.get(i).hasContentFor(message, types.get(i))) return 3 + 2 * i + outcoming;
        }
        return 1 + outcoming;
    }

    ViewHolder<?> create(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType - 1), parent, false);
        Class<?> holder = holders.get(viewType - 1);
        try {
            try {
                return (ViewHolder<?>) holder.getConstructor(View.class, Object.class).newInstance(view, null);
            } catch (NoSuchMethodException e) {
                return (ViewHolder<?>) holder.getConstructor(View.class).newInstance(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + holder.getName(), e);
        }
    }

    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends ViewHolder<MESSAGE> {
        protected Object payload;
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        // The layouts belong to the app, so ChatKit's ids (bubble, messageText, ...) are looked up by name.
        protected <T extends View> T findByName(String name) {
            return itemView.findViewById(itemView.getResources().getIdentifier(name, "id", itemView.getContext().getPackageName()));
        }
    }

    public abstract static class BaseIncomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;
        protected ImageView userAvatar;

        public BaseIncomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            time = findByName("messageTime");
            userAvatar = findByName("messageUserAvatar");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null) time.setText(DateFormatter.format(message.getCreatedAt(), "HH:mm"));
            if (userAvatar != null) {
                String avatar = message.getUser().getAvatar();
                boolean shown = imageLoader != null && avatar != null && !avatar.isEmpty();
                userAvatar.setVisibility(shown ? View.VISIBLE : View.GONE);
                if (shown) imageLoader.loadImage(userAvatar, avatar, null);
            }
        }
    }

    public abstract static class BaseOutcomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;

        public BaseOutcomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            time = findByName("messageTime");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null) time.setText(DateFormatter.format(message.getCreatedAt(), "HH:mm"));
        }
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected ViewGroup bubble;
        protected TextView text;

        public IncomingTextMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            bubble = findByName("bubble");
            text = findByName("messageText");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (text != null) text.setText(message.getText());
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected ViewGroup bubble;
        protected TextView text;

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            bubble = findByName("bubble");
            text = findByName("messageText");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (text != null) text.setText(message.getText());
        }
    }
}
