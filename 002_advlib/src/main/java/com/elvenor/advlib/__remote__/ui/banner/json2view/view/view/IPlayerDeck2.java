/*
 * Keeps a PlayerDeck2 node's attributes as raw strings by name. The getters read fixed names and
 * do no parsing, so turning a value into a boolean or number is left to the caller.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view;

import java.util.HashMap;
import java.util.Map;

/** The node of a "PlayerDeck2" widget and its string attributes (null when not given). */
public class IPlayerDeck2 extends IView {
    private final Map<String, String> attrs = new HashMap<>();

    public void setAttr(String name, String value) {
        // Any name is kept. Setting a name again replaces its value, and a null value reads the
        // same as a missing one.
        attrs.put(name, value);
    }

    public String getPopupwindowType() {
        return attrs.get("popupwindowType");
    }

    public String getAutoPlay() {
        return attrs.get("autoPlay");
    }

    public String getEndType() {
        return attrs.get("endType");
    }

    public String getEndviewStyle() {
        return attrs.get("endviewStyle");
    }

    public String getPreviewStyle() {
        return attrs.get("previewStyle");
    }

    public String getShowDownload() {
        return attrs.get("showDownload");
    }

    public String getShowProgress() {
        return attrs.get("showProgress");
    }

    public String getAutoFitHeight() {
        return attrs.get("autoFitHeight");
    }
}
