package com.selvirel.video.qkdbase.event;

/** A comment was sent (type 2: data is the CommentItemModel). */
public class SendCommentEvent {

    public int type;
    public Object data;
    public int code;

    public SendCommentEvent type(int type) {
        this.type = type;
        return this;
    }

    public SendCommentEvent data(Object data) {
        this.data = data;
        return this;
    }

    public SendCommentEvent code(int code) {
        this.code = code;
        return this;
    }
}
