/*
 * Maps each message kind to the int code stored in Realm and written to Firebase, with alert-style
 * kinds from 100 and special kinds at 200 and 900.
 */
package com.alvenix.certmodule.chat.entity;

public enum Kind {
    text(1),
    attributedText(2),
    photo(3),
    video(4),
    location(5),
    emoji(6),
    question(7),
    entered(100),
    left(101),
    leftChangeOwner(102),

    bookmark(200),
    ads(900)
    ;

    private final int value;

    private Kind(int value) {
        this.value= value;
    }

    public int getValue() {
        return value;
    }

    public boolean Compare(int value) {
        return this.value== value;
    }

    /**
     * Linear search over all constants; any unknown code, such as 8, falls back to text.
     */
    public static Kind get(int value) {
        for(int i=0; i< Kind.values().length; i++) {
            if(Kind.values()[i].Compare(value)) {
                return Kind.values()[i];
            }
        }
        return text;
    }
}
