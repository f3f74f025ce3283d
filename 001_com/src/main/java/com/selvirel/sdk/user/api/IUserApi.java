/*
 * Declares the user-account request operations: listing and removing history and favorites,
 * reporting, a junior-mode switch and user id lists. Each returns an EMRequest handle for an
 * asynchronous call rather than the result itself.
 */
package com.selvirel.sdk.user.api;

import com.selvirel.sdk.network.EMRequest;

import java.util.List;

public interface IUserApi {

    EMRequest getDefaultHistoryList();

    EMRequest getHistoryList(int pageNum, String lastId, int nowVer);

    EMRequest getFavoriteList(int pageNum, String lastId, int nowVer);

    EMRequest clearHistory(int type);

    EMRequest clearHistory(int type, String id);

    EMRequest cancelFavorite(int type, String id);

    EMRequest cancelFavorite(int type);

    EMRequest fetchUserIds(List<Integer> code);

    EMRequest removeUserIds(List<Integer> code);

    EMRequest addAllege(String content, String type, String term);

    EMRequest setJuniorMode(boolean status);

}
