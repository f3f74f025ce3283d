/*
 * Plain data holder for an ad request. Its three nested parts are created with the Request, and
 * code then fills their fields. Client starts with type 3 and the library's CORE_VERSION, while
 * every other field stays null or 0 until it is set. Network reads its value from the Context
 * once, when it is constructed.
 */
package com.elvenor.advlib.__remote__.core.proto.request;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/** An ad request as the ad server takes it: the slot, the client and the host app. */
public class Request {
    public final Adslot adslot = new Adslot();
    public final Client client = new Client();
    public final Media media = new Media();

    /**
     * All slot fields default to null or 0. Identifiers and text values are strings, while
     * positions and request counts are ints.
     */
    public static class Adslot {
        public String id;
        public int type;
        public int width;
        public int height;
        public String debug_model;
        public String ext_info;
        public String channel;
        public String memberid;
        public String qk_dtu_id;
        public String book_id;
        public String chapter_id;
        public String register_time;
        public int item_position;
        public String page_scroll_timeval;
        public String ab_group;
        public int list_load_times;
        public String req_id;
        public int adslot_req;
        public int total_req;
    }

    public static class Client {
        /**
         * Boxed, so it can be cleared to null; it defaults to 3.
         */
        public Integer type = 3;
        public String version = ICliUtils.CORE_VERSION;
    }

    public static class Media {
        public final App app = new App();
        public final Browser browser = new Browser();
    }

    public static class App {
        public String package_name;
    }

    public static class Browser {
        public String user_agent;
    }

    /** The device's network at the time of the request (see ICliUtils.NetworkUtils). */
    public static class Network {
        public final int type;

        public Network(Context context) {
            // Reads the network type once; type is final and does not follow later network
            // changes.
            type = ICliUtils.NetworkUtils.getNetworkType(context);
        }
    }
}
