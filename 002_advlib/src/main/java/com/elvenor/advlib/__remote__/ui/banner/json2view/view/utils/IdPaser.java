/*
 * Looks up nodes in the IView tree by id, either upward to the "rootview" node or downward to a
 * node's view.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.view.View;

import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;

/** Finds nodes of a json2view tree by their id. */
public class IdPaser {
    /** The nearest node above this one with id "rootview"; null if none. */
    public static IView getRootIView(IView node) {
        // The search starts at the parent, so a node that is itself "rootview" is not returned.
        for (IView n = node == null ? null : node.getParent(); n != null; n = n.getParent()) {
            if ("rootview".equals(n.getId())) return n;
        }
        return null;
    }

    /** The view of the first node below root (depth first) with that id, or null. */
    public static View getViewByIdDesc(String id, IView root) {
        if (root == null || id == null) return null;
        // Pre-order search in child-list order. The root itself is never matched, and children
        // with a null id never match.
        for (IView child : root.getChild()) {
            if (id.equals(child.getId())) return child.getView();
            View v = getViewByIdDesc(id, child);
            if (v != null) return v;
        }
        return null;
    }
}
