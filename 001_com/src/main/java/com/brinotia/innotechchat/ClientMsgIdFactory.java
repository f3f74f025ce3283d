/*
 * Static helpers for chat messages. They create ids for outgoing messages and classify message
 * types, treating every type from 100 up as local. They also sort message lists and drop
 * duplicates, and they check the database to decide whether a neighbouring page can be read
 * locally. The aliases delegate to the same logic.
 */
package com.brinotia.innotechchat;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.db.DbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Client message ids, message-type classes and the ordering of message pages.
 */
public class ClientMsgIdFactory {

    /**
     * Twelve random hex characters drawn once per process, so ids from different runs differ even
     * when their counters overlap.
     */
    private static final String PREFIX = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    /**
     * Seeded with the start time in milliseconds; each id then adds one.
     */
    private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

    /** A new id, unique on this install: a per-run prefix and a rising counter. */
    public static String create() {
        // For example, prefix "ab12cd34ef56" with the counter at 1000 gives "ab12cd34ef56-1001".
        return PREFIX + "-" + COUNTER.incrementAndGet();
    }

    public static String nextId() {
        return create();
    }

    /** Types 100 and above are local tips and system entries, not user content. */
    public static boolean isSystemType(int type) {
        return type >= 100;
    }

    /** Stored but never shown as the thread's last message. */
    public static boolean isSilentType(int type) {
        return isSystemType(type);
    }

    /** Shown only on this side, so it does not move the thread's snapshot either. */
    public static boolean isOutgoingType(int type) {
        return isSystemType(type);
    }

    /** Sorts oldest first and drops repeated entries (same client id, or same server id). */
    public static List<Msg> arrange(List<Msg> msgs) {
        if (msgs == null) {
            return null;
        }
        // The list is copied before sorting, so the caller's list is left untouched; the order
        // comes from Msg's own comparison.
        List<Msg> sorted = new ArrayList<>(msgs);
        Collections.sort(sorted);
        Set<String> seen = new HashSet<>();
        List<Msg> result = new ArrayList<>();
        for (Msg msg : sorted) {
            // A message is keyed by its server id when it has one, otherwise by its client id.
            // Both keys are recorded, so a later copy matching either key is dropped. For example,
            // an unsent copy with client id "x" and the sent copy with server id 7 and client id
            // "x" collapse to whichever one sorts first.
            String key = msg.getMsg_id() != 0 ? "m" + msg.getMsg_id() : "c" + msg.getClient_msg_id();
            String clientKey = msg.getClient_msg_id() == null ? null : "c" + msg.getClient_msg_id();
            if (seen.contains(key) || (clientKey != null && seen.contains(clientKey))) {
                continue;
            }
            seen.add(key);
            if (clientKey != null) {
                seen.add(clientKey);
            }
            result.add(msg);
        }
        return result;
    }

    public static List<Msg> arrangeMsgs(List<Msg> msgs) {
        return arrange(msgs);
    }

    public static List<Msg> prepareMsgs(List<Msg> msgs) {
        return arrange(msgs);
    }

    /**
     * Whether the page next to the message is stored locally: the message itself (include) or the one
     * before it is in the database, or nothing older exists.
     */
    public static boolean canLoadLocal(Msg msg, boolean include) {
        long id = Msg.getUsefulMsgId(msg);
        // With include false the check looks one id back, so id 50 checks 49. A wanted id of 0 or
        // less returns true with no lookup.
        long wanted = include ? id : id - 1;
        return wanted <= 0 || DbUtils.getMsgByMsgId(msg.getSession_id(), wanted) != null;
    }

    public static boolean hasLocalMsgs(Msg msg) {
        return canLoadLocal(msg, false);
    }
}
