/*
 * Nodes are linked by addChild, which sets the child's parent and appends it. Children keep
 * insertion order, and tree searches follow that order.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view;

import android.view.View;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.ArrayList;
import java.util.List;

/** A node of a view tree built from a json2view layout: the view, its id, parent and children. */
public class IView {
    private View view;
    private String id;
    private IView parent;
    private final List<IView> child = new ArrayList<>();
    private AdsObject adsObject;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IView getParent() {
        return parent;
    }

    public List<IView> getChild() {
        // This returns the live list, so adding to it directly leaves the child's parent unset.
        return child;
    }

    public void addChild(IView node) {
        // The node is not removed from any earlier parent's list.
        node.parent = this;
        child.add(node);
    }

    public AdsObject getAdsObject() {
        return adsObject;
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }
}
