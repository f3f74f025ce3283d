/*
 * Stateless helpers the chat screens use to compare user ids, choose read offsets, parse a
 * message's ext JSON, build notification text and convert message times. Most of them return
 * false, null or empty text for a null message or thread instead of throwing.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.brinotia.innotechchat.ClientMsgIdFactory;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.Thread;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgExtModel;

/** Helpers over chat SDK messages and threads used by the chat screens. */
public class ImSdkUtil {

    public static boolean isSameUid(String uid, String other) {
        // An empty or null uid never matches, not even another empty one: "" with "" gives false.
        return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, other);
    }

    /** Read offset of a message: its server id, or the id it follows while not yet sent. */
    public static String getOffset(Msg msg) {
        return String.valueOf(Msg.getUsefulMsgId(msg));
    }

    /** Local tips and system rows (types 100 and up). */
    public static boolean isTipMsg(Msg msg) {
        return msg != null && ClientMsgIdFactory.isSystemType(msg.getType());
    }

    public static boolean isTipsMsg(Msg msg) {
        return isTipMsg(msg);
    }

    /** Tips and messages without any server id do not move the read offset. */
    public static boolean shouldSkipOffset(Msg msg) {
        // The null check comes first, so Msg.getUsefulMsgId is never called with null here.
        return msg == null || isTipMsg(msg) || Msg.getUsefulMsgId(msg) <= 0;
    }

    public static boolean shouldSkipReadOffset(Msg msg) {
        return shouldSkipOffset(msg);
    }

    public static MsgExtModel getExtModel(Msg msg) {
        // Returns null both for a missing ext and for ext that fails to parse, so callers must
        // check for null either way.
        if (msg == null || TextUtils.isEmpty(msg.getExt())) {
            return null;
        }
        try {
            return JsonUtil.fromJson(msg.getExt(), MsgExtModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Short text of a message for a notification. */
    public static CharSequence getMsgContentText(Msg msg) {
        if (msg == null) {
            return "";
        }
        // Several type codes share one label; any type not listed falls back to "[Message]".
        switch (msg.getType()) {
            case 0:
            case 1:
            case 50:
                // Text types return their content, or empty text when the content is null.
                return msg.getContent() == null ? "" : msg.getContent();
            case 2:
            case 5:
            case 11:
            case 51:
                return "[Image]";
            case 3:
            case 52:
                return "[Voice]";
            case 4:
            case 8:
            case 9:
                return "[Video]";
            default:
                return "[Message]";
        }
    }

    public static String getPeerUid(Thread thread) {
        // Null for a missing thread or peer, so callers must handle a null uid.
        return thread == null || thread.getPeer() == null ? null : thread.getPeer().getUid();
    }

    /** Chat times come in nanoseconds, as the chat SDK stamps them (ITMessageClient, DateUtils); screens format milliseconds. */
    public static long convertTime(long created) {
        // Integer division drops the part below a millisecond, e.g. 5,999,999 ns gives 5 ms.
        return created / 1_000_000L;
    }
}
