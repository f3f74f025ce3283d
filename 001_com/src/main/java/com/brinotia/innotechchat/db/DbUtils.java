/*
 * Static queries over the ORM tables for messages, threads, local media paths and user info.
 * Message rows come in two kinds. Rows with a MSGID are paged by findMsgsBefore; rows with MSGID 0
 * are placed by their LEFTMSGID or, when that is also 0, by creation time. getMsgsWithHistory
 * stitches both kinds into one list. Thread lookups other than getThreadBySession and
 * getAllCsThreads keep only sessions whose SESSIONID contains the current uid from
 * ITMessageClient. The methods hold no state, and the tail of the class maps alternate names onto
 * the queries one to one.
 */
package com.brinotia.innotechchat.db;

import android.content.Context;
import android.text.TextUtils;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.orm.query.Condition;
import com.brinotia.innotechchat.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbUtils {

	/**
	 * Returns the MSGID of the session row with the highest MSGID among rows created before
	 * createdTime, or 0 when none matches.
	 */
	public static long findMsgId(Context ctx, String sessionId, long createdTime) {
		MsgDB db = Select.from(MsgDB.class).where(
				Condition.prop("SESSIONID").eq(sessionId),
				Condition.prop("CREATED").lt(createdTime)).orderBy(
				"MSGID DESC").first();
		if (db == null) {
			return 0;
		}
		return db.getMsg_id();
	}

	/**
	 * Counts rows sharing both session and MSGID. MsgDB.saveMsg uses a non-zero count to skip
	 * saving a duplicate.
	 */
	public static long countMsgs(String sessionId, String client_msg_id) {
		return MsgDB.count(MsgDB.class, "SESSIONID = ? AND MSGID = ?",
				sessionId, client_msg_id);
	}

	/**
	 * The LIKE pattern matches any SESSIONID containing the current uid anywhere, so threads whose
	 * session id includes that uid are returned, most recently updated first.
	 */
	public static List<ThreadDB> getAllThreads() {
		return Select
				.from(ThreadDB.class)
				.where(Condition.prop("SESSIONID").like("%" + ITMessageClient.getUid() + "%"))
				.orderBy("LASTUPDATE DESC").list();
	}

	/**
	 * Same filter and order as getAllThreads, cut to limit rows.
	 */
	public static List<ThreadDB> getLatestThreads(String limit) {
		return Select
				.from(ThreadDB.class)
				.where(Condition.prop("SESSIONID").like("%" + ITMessageClient.getUid() + "%"))
				.orderBy("LASTUPDATE DESC")
				.limit(limit).list();
	}

	/**
	 * Selects rows with neither MSGID nor LEFTMSGID set, created before the given time, newest
	 * first. Inserting each at index 0 reverses that, so rows created at 30, 20, 10 come back as
	 * 10, 20, 30. Returns null, not an empty list, when nothing matches.
	 */
	public static List<Msg> getMsgsByCreated(String sessionId, long created) {
		List<MsgDB> msgs = Select
				.from(MsgDB.class)
				.where(Condition.prop("SESSIONID").eq(sessionId),
						Condition.prop("CREATED").lt(created),
						Condition.prop("MSGID").eq(0),
						Condition.prop("LEFTMSGID").eq(0)).orderBy("CREATED DESC")
				.list();
		if (msgs == null || msgs.size() <= 0) {
			return null;
		}
		List<Msg> result = new ArrayList<Msg>();
		for (MsgDB msg : msgs) {
			result.add(0, new Msg(msg));
		}
		return result;
	}

	/**
	 * Both bounds are inclusive, and createdTime serves as the upper LEFTMSGID bound, not a time.
	 * getMsgsWithHistory passes the smallest and largest MSGID of its page.
	 */
	public static List<MsgDB> findLeftMsgs(String sessionId, long msgId, long createdTime) {
		// find msgs without msg id whose left msg id lies in the given range, in order to merge
		return MsgDB.find(
				MsgDB.class,
				"SESSIONID = ? AND MSGID = 0 AND LEFTMSGID >= ? AND LEFTMSGID <= ?",
				sessionId, String.valueOf(msgId),
				String.valueOf(createdTime));
	}

	/**
	 * Only rows with a MSGID are considered, newest first, capped at limit.
	 */
	public static List<MsgDB> findOlderMsgs(String sessionId, long msgId, String limit) {
		// find msg before msgId
		return MsgDB
				.find(MsgDB.class,
						"SESSIONID = ? AND MSGID <> 0 AND MSGID < ?", new String[]{sessionId,
								String.valueOf(msgId)}, null, "MSGID DESC", limit);
	}

	/**
	 * Pages backwards through rows that have a MSGID, newest first and at most limit rows. A msgId
	 * of -1 means no upper bound; isInclude keeps the row equal to msgId; otherwise only strictly
	 * smaller ids match.
	 */
	public static List<MsgDB> findMsgsBefore(String sessionId, long msgId, String limit, boolean isInclude) {
		if (msgId == -1) {
			return MsgDB.find(MsgDB.class,
					"SESSIONID = ? AND MSGID <> 0", new String[]{sessionId}, null, "MSGID DESC",
					limit);
		} else if (isInclude) {
			return MsgDB.find(MsgDB.class,
					"SESSIONID = ? AND MSGID <> 0 AND MSGID <= ?", new String[]{sessionId,
							String.valueOf(msgId)}, null, "MSGID DESC",
					limit);
		} else {
			return MsgDB.find(MsgDB.class,
					"SESSIONID = ? AND MSGID <> 0 AND MSGID < ?", new String[]{sessionId,
							String.valueOf(msgId)}, null, "MSGID DESC",
					limit);
		}
	}

	/**
	 * includeTmp true returns every row of the session; false leaves out rows whose STATUS is 5.
	 * No ordering is requested.
	 */
	public static List<MsgDB> getSessionMsgs(String sessionId, boolean includeTmp) {
		List<MsgDB> msgs = null;
		if (includeTmp) {
			msgs = Select
					.from(MsgDB.class)
					.where(Condition.prop("SESSIONID").eq(sessionId))
					.list();
		} else {
			msgs = Select
					.from(MsgDB.class)
					.where(Condition.prop("SESSIONID").eq(sessionId),
							Condition.prop("STATUS").notEq(5)).list();
		}
		return msgs;
	}

	/**
	 * Returns the row with the highest ID among session rows whose ID is above msgId and whose
	 * TOUID compares greater than peerId, or null.
	 */
	public static MsgDB getMsgById(String sessionId, long msgId, String peerId) {
		return Select
				.from(MsgDB.class)
				.where(Condition.prop("SESSIONID").eq(sessionId),
						Condition.prop("ID").gt(msgId),
						Condition.prop("TOUID").gt(peerId)).orderBy("ID DESC").first();
	}

	public static ThreadDB getThreadBySession(String sessionId) {
		return Select.from(ThreadDB.class).where(Condition.prop("SESSIONID").eq(sessionId)).first();
	}

	/**
	 * Unlike the ThreadDB queries, this has no uid filter and returns every CSThreadDB row, most
	 * recently updated first.
	 */
	public static List<CSThreadDB> getAllCsThreads() {
		return CSThreadDB.listAll(CSThreadDB.class, "LASTUPDATE DESC");
	}

	/**
	 * createdTime is passed on as the MSGID bound and maxId as the row limit. Because dbMsgs is
	 * ordered by MSGID descending, its last element gives the lower LEFTMSGID bound and its first
	 * the upper. Example: a page with MSGIDs 12, 11, 10 becomes 10, 11, 12, and rows with MSGID 0
	 * and LEFTMSGID from 10 to 12 are then added. Returns null when the page is empty, so MSGID-0
	 * rows alone are never returned here.
	 */
	public static List<Msg> getMsgsWithHistory(String sessionId, long createdTime, String maxId, boolean includeCurrent) {
		List<MsgDB> dbMsgs = findMsgsBefore(sessionId, createdTime, maxId, includeCurrent);
		if (dbMsgs == null || dbMsgs.size() <= 0) {
			return null;
		}
		boolean firstMsgArrived = false;
		long firstMsgCreated = 0;
		List<Msg> msglist = new ArrayList<Msg>();
		for (MsgDB msg : dbMsgs) {
			msglist.add(0, new Msg(msg));
			// Remembers the creation time of the row with MSGID 1, used below as the cutoff for
			// rows with neither id set.
			if (msg.getMsg_id() == 1) {
				firstMsgCreated = msg.getCreated();
				firstMsgArrived = true;
			}
		}
		// if the first msg in mag list, merge with msg with no msg_id
		if (firstMsgArrived){
			List<Msg> msgsWithoutIds = getMsgsByCreated(sessionId, firstMsgCreated);
			if (msgsWithoutIds != null && msgsWithoutIds.size()>0){
				msglist.addAll(msgsWithoutIds);
			}
		}
		// merge msgs without msg_id whose left msg id lies between the fetched msg ids
		List<MsgDB> leftMsgs = findLeftMsgs(sessionId,
				dbMsgs.get(dbMsgs.size() - 1).getMsg_id(), dbMsgs.get(0)
						.getMsg_id());
		for (MsgDB msgDB : leftMsgs) {
			msglist.add(0,new Msg(msgDB));
		}
		// msglist every item should be sorted
		Collections.sort(msglist );
		return msglist;
	}

	/**
	 * Returns the newest maxId rows with neither MSGID nor LEFTMSGID, reversed and then sorted by
	 * Msg's compareTo. Returns an empty list, not null, when none exist.
	 */
	public static List<Msg> getMsgsWithoutIds(String sessionId, String maxId) {
		List<Msg> result = new ArrayList<Msg>();
		List<MsgDB> msgs = MsgDB.find(MsgDB.class,
				"SESSIONID = ? AND MSGID = 0 AND LEFTMSGID = 0", new String[]{sessionId},
				null, "CREATED DESC", maxId);
		if (msgs == null || msgs.size()<=0){
			return result;
		}
		for (MsgDB msg : msgs) {
			result.add(0, new Msg(msg));
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Marks every unread session row with MSGID up to msgId as read, saving each row separately.
	 * Rows with MSGID 0 also pass the bound whenever msgId is 0 or more.
	 */
	public static void markReadUpTo(String sessionId, long msgId) {
		List<MsgDB> msgs = MsgDB.find(MsgDB.class,
				"SESSIONID = ? AND MSGID <= ? AND IS_READ = 0", sessionId,
				String.valueOf(msgId));
		if (msgs == null || msgs.size() <= 0) {
			return;
		}
		for (MsgDB msg : msgs) {
			msg.setRead(true);
			msg.save();
		}
	}

	/**
	 * Walks the user's threads from most recently updated and, for each, asks getMsgById for a row
	 * above the thread's offset. The first thread with a match supplies the result, or null if
	 * none does.
	 */
	public static MsgDB getLatestUnreadMsg() {
		List<MsgDB> unreadMsgs = new ArrayList<MsgDB>();
		List<ThreadDB> threads = getAllThreads();
		if (threads == null || threads.size() <= 0)
			return null;

		for (ThreadDB thread : threads) {
			MsgDB msg = getMsgById(thread.getSession_id(),
					thread.getOffset(), ITMessageClient.getUid());
			if (msg == null)
				continue;
			unreadMsgs.add(msg);
		}
		if (unreadMsgs.size() > 0) {
			return unreadMsgs.get(0);
		}
		return null;
	}

	public static MsgDB getMsgByMsgId(String sessionId, long msgId) {
		return Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(sessionId),
				Condition.prop("MSGID").eq(String.valueOf(msgId))).first();
	}

	public static MsgDB getMsgByClientId(String sessionId, String clientMsgId){
		return Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(sessionId),
				Condition.prop("CLIENTMSGID").eq(clientMsgId)).first();
	}

	/**
	 * A null or empty csid returns null without touching the database. Otherwise the thread's
	 * SESSIONID must also contain the current uid.
	 */
	public static ThreadDB getThreadByCsid(String csid){
		if (TextUtils.isEmpty(csid)){
			return null;
		}
		return Select.from(ThreadDB.class).where(Condition.prop("CSID").eq(csid),
				Condition.prop("SESSIONID").like("%" + ITMessageClient.getUid() + "%")).first();
	}

	public static ThreadDB getThreadByUid(String uid){
		if (TextUtils.isEmpty(uid)){
			return null;
		}
		return Select.from(ThreadDB.class).where(Condition.prop("UID").eq(uid),
				Condition.prop("SESSIONID").like("%" + ITMessageClient.getUid() + "%")).first();
	}

	private static void deleteOldImageMappings(){
		// 14*24*60*60*1000 is 1,209,600,000 ms, fourteen days, which still fits in an int before
		// widening to long. Rows with TIME older than that are deleted.
		long deleteLimit = System.currentTimeMillis()-14*24*60*60*1000;
		LocalImagesMapping.deleteAll(LocalImagesMapping.class, "TIME < ?", deleteLimit+"");
	}

	/**
	 * Each save also prunes mappings older than fourteen days, so no separate cleanup call is
	 * needed.
	 */
	public static void saveImageMapping(String clientMsgId, String localUrl){
		LocalImagesMapping mapping = new LocalImagesMapping();
		mapping.setClientMsgId(clientMsgId);
		mapping.setLocalUrl(localUrl);
		mapping.setTime(System.currentTimeMillis());
		mapping.save();
		deleteOldImageMappings();
	}
	
	/**
	 * Highest MSGID stored for the session, or 0 when the session has no rows.
	 */
	public static long getMaxMsgId(String sessionId){
		MsgDB msg = Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(sessionId)).orderBy("MSGID DESC").first();
		if (msg == null) {
			return 0;
		}
		return msg.getMsg_id();
	}

	private static void deleteOldVoiceMappings(){
		long deleteLimit = System.currentTimeMillis()-14*24*60*60*1000;
		LocalVoiceMapping.deleteAll(LocalVoiceMapping.class, "TIME < ?", deleteLimit+"");
	}

	/**
	 * Mirrors saveImageMapping for voice paths, with the same fourteen-day pruning after each
	 * save.
	 */
	public static void saveVoiceMapping(String clientMsgId, String localUrl){
		LocalVoiceMapping mapping = new LocalVoiceMapping();
		mapping.setClientMsgId(clientMsgId);
		mapping.setLocalUrl(localUrl);
		mapping.setTime(System.currentTimeMillis());
		mapping.save();
		deleteOldVoiceMappings();
	}

	public static List<MsgDB> getMsgsBySession(String sessionId){
		return  Select.from(MsgDB.class).where(Condition.prop("SESSIONID").eq(sessionId)).orderBy("CREATED DESC").list();
	}

	public static LocalImagesMapping getImageMapping(String clientMsgId){
		return Select.from(LocalImagesMapping.class).where(Condition.prop("CLIENT_MSG_ID").eq(clientMsgId)).first();
	}

	public static LocalVoiceMapping getVoiceMapping(String clientMsgId){
		return Select.from(LocalVoiceMapping.class).where(Condition.prop("CLIENT_MSG_ID").eq(clientMsgId)).first();
	}

	public static UserInfoDB getUserInfo(String uid){
		return  Select.from(UserInfoDB.class).where(Condition.prop("USER_ID").eq(uid)).first();
	}

	// Names the callers use for the queries above.
	public static MsgDB getMsg(String sessionId, String clientMsgId) { return getMsgByClientId(sessionId, clientMsgId); }
	public static MsgDB findMsg(String sessionId, String clientMsgId) { return getMsgByClientId(sessionId, clientMsgId); }
	public static MsgDB findMsgByClientMsgId(String sessionId, String clientMsgId) { return getMsgByClientId(sessionId, clientMsgId); }
	/**
	 * Unlike the String overload of findMsg, which matches the client message id, this one matches
	 * MSGID.
	 */
	public static MsgDB findMsg(String sessionId, long msgId) { return getMsgByMsgId(sessionId, msgId); }
	public static List<ThreadDB> findAllThreads() { return getAllThreads(); }
	public static List<ThreadDB> findThreads(String limit) { return getLatestThreads(limit); }
	public static ThreadDB getThread(String sessionId) { return getThreadBySession(sessionId); }
	public static ThreadDB findThreadBySessionId(String sessionId) { return getThreadBySession(sessionId); }
	public static ThreadDB findThreadByCsid(String csid) { return getThreadByCsid(csid); }
	public static ThreadDB findThreadByUid(String uid) { return getThreadByUid(uid); }
	public static List<CSThreadDB> findCsThreads() { return getAllCsThreads(); }
	public static MsgDB findLastReceivedUnreadMsg() { return getLatestUnreadMsg(); }
	public static List<MsgDB> findMsgsBetween(String sessionId, long firstId, long lastId) { return findLeftMsgs(sessionId, firstId, lastId); }
	public static List<Msg> findMsgsByCreated(String sessionId, long created) { return getMsgsByCreated(sessionId, created); }
	public static List<Msg> findMsgsByMsgId(String sessionId, long msgId, String limit, boolean isInclude) { return getMsgsWithHistory(sessionId, msgId, limit, isInclude); }
	public static List<Msg> getMsgsFromId(String sessionId, long msgId, String limit, boolean isInclude) { return getMsgsWithHistory(sessionId, msgId, limit, isInclude); }
	public static List<Msg> getLatestMsgs(String sessionId, String limit) { return getMsgsWithoutIds(sessionId, limit); }
	public static List<MsgDB> getMsgs(String sessionId) { return getMsgsBySession(sessionId); }
	public static List<MsgDB> listSessionMsgs(String sessionId, boolean includeTmp) { return getSessionMsgs(sessionId, includeTmp); }
	public static long getLastMsgId(String sessionId) { return getMaxMsgId(sessionId); }
	/**
	 * Returns the highest MSGID, same as getLastMsgId, not a LEFTMSGID value.
	 */
	public static long getLeftMsgId(String sessionId) { return getMaxMsgId(sessionId); }
	public static void updatePeerRead(String sessionId, long msgId) { markReadUpTo(sessionId, msgId); }
	public static UserInfoDB findUserInfo(String uid) { return getUserInfo(uid); }
	public static UserInfoDB getUserInfoDb(String uid) { return getUserInfo(uid); }
	public static LocalImagesMapping getLocalImageMapping(String clientMsgId) { return getImageMapping(clientMsgId); }
	public static void saveImagePath(String clientMsgId, String localUrl) { saveImageMapping(clientMsgId, localUrl); }
	public static void saveLocalImagePath(String clientMsgId, String localUrl) { saveImageMapping(clientMsgId, localUrl); }
	public static void saveVoicePath(String clientMsgId, String localUrl) { saveVoiceMapping(clientMsgId, localUrl); }
}
