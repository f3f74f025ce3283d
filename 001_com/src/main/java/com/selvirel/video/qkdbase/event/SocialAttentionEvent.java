package com.selvirel.video.qkdbase.event;

/** An author was followed (code 2) or unfollowed (code 1); data is the author id. */
public class SocialAttentionEvent {

    public int type;
    public Object data;
    public int code;

    public SocialAttentionEvent type(int type) {
        this.type = type;
        return this;
    }

    public SocialAttentionEvent data(Object data) {
        this.data = data;
        return this;
    }

    public SocialAttentionEvent code(int code) {
        this.code = code;
        return this;
    }
}
