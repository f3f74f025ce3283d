/*
 * Translates internal source codes into the values written into reports: three string mappings for
 * a detail page's report "from", its "fromEx" and a play's "from", and one integer mapping from a
 * channel id to a collect source type. Each string mapping is a switch of explicit cases that
 * falls back to the input code's decimal text, so unlisted codes pass through unchanged. The
 * public get methods only delegate to the matching map method.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.video.model.ChannelModel;

public class VideoReportFromUtil {

    /**
     * Type constants do double duty: mapFromCodeAlt and mapFromCodeCompact use them as input case
     * labels, and mapChannelType returns them as output types.
     */
    private static final int NORMAL_TYPE = 1,
            SECOND_TYPE = 2,
            THIRD_TYPE = 3,
            FOURTH_TYPE = 4,
            FIFTH_TYPE = 5,
            SIXTH_TYPE = 6,

    SPECIAL_CHANNEL_TYPE = 11; //专区类型

    /** Names the detail page reports with: the "from" of a report, its "fromEx", a play's "from", a collect's from. */
    public static String getFrom(int from) {
        return mapFromCode(from);
    }

    public static String getFromEx(int from) {
        return mapFromCodeAlt(from);
    }

    public static String getPlayFrom(int from) {
        return mapFromCodeCompact(from);
    }

    public static int getCollectFrom(int channelId, ChannelModel model) {
        return mapChannelType(channelId, model);
    }

    /**
     * Codes 1 and 12 both give "1" and 13 gives "3"; 3 to 9 keep their value, while from 14 on
     * values shift down, 14 to 19 by four (19 gives "15"), 21 to 23 by five, 25 to 27 and 29 to 30
     * by five, and 31 gives "28". Codes without a case, such as 2, 10 or 20, return themselves, so
     * 10 gives "10".
     */
    public static String mapFromCode(int from) {
        switch (from) {
            case VideoReportFromUtil.NORMAL_TYPE:
            case 12:
                return "1";
            case 3:
                return "3";
            case 4:
                return "4";
            case 5:
                return "5";
            case 6:
                return "6";
            case 7:
                return "7";
            case 8:
                return "8";
            case 9:
                return "9";
            case 13:
                return "3";
            case 14:
                return "10";
            case 15:
                return "11";
            case 16:
                return "12";
            case 17:
                return "13";
            case 18:
                return "14";
            case 19:
                return "15";
            case 21:
                return "16";
            case 22:
                return "17";
            case 23:
                return "18";
            case 25:
                return "20";
            case 26:
                return "21";
            case 27:
                return "22";
            case 29:
                return "24";
            case 30:
                return "25";
            case 31:
                return "28";
        }
        return String.valueOf(from);
    }

    /**
     * Codes 1, 4 keep their value, 3 gives "5", 5 gives "7", 6 gives "9", 7 to 9 give "8", "10"
     * and "11", 12 gives "2" and 13 gives "6". Codes 14 to 19 drop by two (14 gives "12") and 21
     * to 32 drop by three (32 gives "29"); 2, 10, 11 and 20 have no case and pass through, so 20
     * gives "20".
     */
    public static String mapFromCodeAlt(int from) {
        switch (from) {
            case NORMAL_TYPE:
                return "1";
            case THIRD_TYPE:
                return "5";
            case FOURTH_TYPE:
                return "4";
            case FIFTH_TYPE:
                return "7";
            case SIXTH_TYPE:
                return "9";

            case 7:
                return "8";
            case 8:
                return "10";
            case 9:
                return "11";
            case 12:
                return "2";
            case 13:
                return "6";
            case 14:
                return "12";
            case 15:
                return "13";
            case 16:
                return "14";
            case 17:
                return "15";
            case 18:
                return "16";
            case 19:
                return "17";
            case 21:
                return "18";
            case 22:
                return "19";
            case 23:
                return "20";
            case 24:
                return "21";
            case 25:
                return "22";
            case 26:
                return "23";
            case 27:
                return "24";
            case 28:
                return "25";
            case 29:
                return "26";
            case 30:
                return "27";
            case 31:
                return "28";
            case 32:
                return "29";
        }
        return String.valueOf(from);
    }

    /**
     * Shares the 1 to 13 cases with mapFromCodeAlt but folds most higher codes: 12, 14, 15, 16,
     * 18, 19 and 23 all give "2", 17 gives "4", 21 gives "16" and 22 gives "17". Anything else
     * passes through, so 24 gives "24" here but "21" in mapFromCodeAlt.
     */
    public static String mapFromCodeCompact(int from) {
        switch (from) {
            case NORMAL_TYPE:
                return "1";
            case THIRD_TYPE:
                return "5";
            case FOURTH_TYPE:
                return "4";
            case FIFTH_TYPE:
                return "7";
            case SIXTH_TYPE:
                return "9";

            case 7:
                return "8";
            case 8:
                return "10";
            case 9:
                return "11";
            case 12:
            case 23:
                return "2";
            case 13:
                return "6";
            case 14:
                return "2";
            case 15:
                return "2";
            case 16:
                return "2";
            case 17:
                return "4";
            case 18:
                return "2";
            case 19:
                return "2";
            case 21:
                return "16";
            case 22:
                return "17";
        }
        return String.valueOf(from);
    }

    /**
     * Returns -1 for channels without a case. Channel 1 has no return of its own and falls into
     * the channel 12 branch, where the result depends on model: null gives -1, id 255 gives
     * SPECIAL_CHANNEL_TYPE (11), any other id gives NORMAL_TYPE (1). For example channel 12 with a
     * model of id 255 yields 11, while channel 3 yields 11 without looking at model.
     */
    public static int mapChannelType(int channelId, ChannelModel model) {
        switch (channelId) {
            case 7:
                return SECOND_TYPE;
            case 8:
                return THIRD_TYPE;
            case 3:
            case 5:
            case 13:
                return SPECIAL_CHANNEL_TYPE;   //专区
            case 4:
                return FIFTH_TYPE;
            case 1:

            case 12:
                if (model != null) {
                    if (model.getId() == 255) {
                        return SPECIAL_CHANNEL_TYPE;  //专区
                    }
                    return NORMAL_TYPE;
                } else {
                    return -1;
                }

            case 6:
                return FOURTH_TYPE;
            case 9:
                return SIXTH_TYPE;
            default:
                return -1;
        }
    }
}
