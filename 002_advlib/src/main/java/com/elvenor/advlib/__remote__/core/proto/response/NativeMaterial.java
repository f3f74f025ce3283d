/*
 * Plain creative record that AdsObject.unMarshal fills and marshal writes back. Strings default to
 * "" and lists to empty, so readers only see null if code assigns it.
 */
package com.elvenor.advlib.__remote__.core.proto.response;

import java.util.ArrayList;
import java.util.List;

/** The creative of an ad: texts, images, video, app to install and tracking URLs. */
public class NativeMaterial {
    public String title = "";
    public String desc = "";
    public String url = "";
    public String c_url = "";
    public String h5_url = "";
    public String video_url = "";
    public String video_logo = "";
    public String ext_video_tag_title = "";
    public List<String> image_urls = new ArrayList<>();
    public String app_name = "";
    public String app_package = "";
    public String app_logo = "";
    public int type;
    public int sub_category;
    /**
     * Defaults to 1, the same fallback unMarshal uses when the key is missing.
     */
    public int interaction_type = 1;
    public int coin;
    public int duration;
    public int site_id;
    public int idea_id;
    public int w;
    public int h;
    /**
     * AdsObject sends one report per URL in imp when the ad is shown, and one per URL in clk when
     * it is clicked.
     */
    public List<String> imp = new ArrayList<>();
    public List<String> clk = new ArrayList<>();
    public List<StepImp> activation_url = new ArrayList<>();
}
