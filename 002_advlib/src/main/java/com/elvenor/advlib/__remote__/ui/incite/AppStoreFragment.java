package com.elvenor.advlib.__remote__.ui.incite;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The state the task centre screens share (user, ad slot, coin type and wording) and the coin
 * helpers they use.
 */
public class AppStoreFragment {
    public static String sUserId = "";
    public static String sAdslotid = "";
    public static String sSource = "";
    public static String sAwardCount = "";
    public static String sHostName = "";
    public static int sCoinType;
    public static String AWARD_DES = "coins";
    public static String GET_ACTION_DES = "Get reward";

    /** Coins as shown: coin type 1 shows six times the raw coins. */
    public static int getCoin(int coin) {
        return sCoinType == 1 ? coin * 6 : coin;
    }

    /** The coin URL with the user and ad slot it pays for. */
    public static String addCoinSecret(String url) {
        if (TextUtils.isEmpty(url)) return url;
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("memberid", sUserId)
                .appendQueryParameter("adslot_id", sAdslotid)
                .appendQueryParameter("coin_type", String.valueOf(sCoinType))
                .build().toString();
    }
}
