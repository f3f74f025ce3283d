/*
 * Holds one map from a page key to a list of integer dialog types; this class declares no
 * accessors.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import java.util.List;
import java.util.Map;

/**
 * Saved dialog page config (JSON from the server): page key to the dialog types allowed there.
 */
public class BoxLocationModel {

    private Map<String, List<Integer>> pages;

}
