// Stand-in for ChatKit (com.stfalcon.chatkit, not served): marks messages shown by a registered content type.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    interface Image extends IMessage {
        String getImageUrl();
    }
}
