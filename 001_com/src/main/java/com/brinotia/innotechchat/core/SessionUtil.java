package com.brinotia.innotechchat.core;

/**
 * 获取会话ID的工具类
 */

public class SessionUtil {

    /**
     * 获取会话ID
     *
     * @param uid  自己的uid
     * @param csid 客服ID
     * @return 会话ID的key
     */
    public static String buildCsKey(String uid, String csid) {
        // The key depends on argument order, unlike buildUserKey, so uid must always come first.
        return "csu:" + uid + ":" + csid;
    }

    /**
     * @param selfUid 自己的uid
     * @param peerUid 会话另一边用户的ID
     * @return 会话ID的key
     */
    public static String buildUserKey(String selfUid, String peerUid) {
        // Ordering by compareTo makes the key the same from both sides: for "a" and "b", both
        // calls give "u:b:a".
        int compare = selfUid.compareTo(peerUid);
        // Talking to oneself gives a one-part key, "u:a", not "u:a:a".
        if (compare == 0) return "u:" + selfUid;
        else if (compare < 0) return "u:" + peerUid + ":" + selfUid;
        else return "u:" + selfUid + ":" + peerUid;
    }
}
