/*
 * Turns a json2view JSON tree into an Android view tree for one ad. json2view parses the JSON and
 * calls build recursively. Each node creates its widget, records it by id, makes layout params
 * that fit its parent's type, applies its properties with the ad placeholders filled in, and then
 * builds and adds its children. Player decks are configured through the after list only once the
 * whole tree exists, and InflateViews start their manager when they are attached to a window. The
 * id map, the download bar and the root stay on the instance after parsing and are read through
 * the getters.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.framework.videoplayer.NewPlayerDeck;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteVideoInflateManager;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.PlayerDeck2Helper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IPlayerDeck2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CountdownView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.InflateView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.PlayerDeck2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds views from a json2view layout: {"widget": "LinearLayout|FrameLayout|RelativeLayout|
 * TextView|ImageView|View|DownloadBar2|PlayerDeck2|NewPlayerDeck|InflateView|CountdownView", "id": "...", "properties": {...}, "views": [...]}.
 * Properties: layout_width/height (match_parent, wrap_content or dp), layout_weight, layout_gravity,
 * margin, padding, orientation, gravity, background (colour), radius (dp), text, textSize (sp),
 * textColor, src (picture URL), visibility (visible|invisible|gone), onClick (name of a listener
 * of the map). In text, ${title} ${desc} ${app_name} ${coin} ${logo} are the ad's values.
 */
public class Paser {
    private final Context context;
    private final AdsObject ads;
    private final Map<String, View.OnClickListener> listeners;
    /**
     * build fills this for every node that has an id, and a later node with the same id replaces
     * the earlier one; it is not cleared between json2view calls.
     */
    private final Map<String, View> views = new HashMap<>();
    private IView root;
    /**
     * Holds the most recently built DownloadBar2, so with several in one layout the last one wins.
     */
    private DownloadBar2 downloadBar;
    /**
     * Deferred setup steps, queued during build and run in order after the whole tree exists.
     */
    private final java.util.List<Runnable> after = new java.util.ArrayList<>();

    public Paser(Context context, AdsObject ads, Map<String, View.OnClickListener> listeners) {
        this.context = context;
        this.ads = ads;
        // A null map becomes an empty one, so onClick names simply find no listener.
        this.listeners = listeners == null ? new HashMap<>() : listeners;
    }

    /** The root view of the layout; null when the JSON is not a layout. */
    public View json2view(String json) {
        try {
            // Clearing first keeps steps queued by an earlier failed parse from running against
            // this tree.
            after.clear();
            // Any exception is caught below and makes the method return null: bad JSON, a bad
            // number or colour, or a failing deferred step.
            root = build(new JSONObject(json), null);
            // Widgets that look up the finished tree (player decks, inflate views) are set up last.
            for (Runnable r : after) r.run();
            return root.getView();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(String id) {
        return (T) views.get(id);
    }

    public DownloadBar2 getDownloadBar() {
        return downloadBar;
    }

    public IView getRootIView() {
        return root;
    }

    private IView build(JSONObject o, ViewGroup parent) throws Exception {
        // A node with no widget name or an unknown one becomes a plain View, which cannot take
        // children.
        String widget = o.optString("widget", "View");
        View view;
        switch (widget) {
            case "LinearLayout": view = new LinearLayout(context); break;
            case "FrameLayout": view = new FrameLayout(context); break;
            case "RelativeLayout": view = new RelativeLayout(context); break;
            case "TextView": view = new TextView(context); break;
            case "ImageView": view = new ImageView(context); break;
            // The chained assignment also records the bar for getDownloadBar.
            case "DownloadBar2": view = downloadBar = new DownloadBar2(context); break;
            case "PlayerDeck2": view = new PlayerDeck2(context); break;
            case "NewPlayerDeck": view = new NewPlayerDeck(context, ads); break;
            case "InflateView": view = new InflateView(context); break;
            case "CountdownView": view = new CountdownView(context); break;
            default: view = new View(context); break;
        }
        // Only PlayerDeck2 gets an IPlayerDeck2 node, which keeps every raw property as an
        // attribute for its helper.
        final IView node = "PlayerDeck2".equals(widget) ? new IPlayerDeck2() : new IView();
        node.setView(view);
        node.setAdsObject(ads);
        node.setId(o.optString("id", null));
        // Ids are registered before children are built, so a parent is in the map before its
        // descendants.
        if (node.getId() != null) views.put(node.getId(), view);
        JSONObject p = o.optJSONObject("properties");
        // Layout params depend on the type of the parent passed down; the root has no parent and
        // gets plain MarginLayoutParams.
        ViewGroup.LayoutParams lp = layoutParams(parent, p);
        // Layout keys such as layout_width and margin fall through to apply's default case, so
        // only layoutParams reads them.
        if (p != null) apply(view, p);
        view.setLayoutParams(lp);
        if (node instanceof IPlayerDeck2) {
            // The iterator is null when there are no properties, so the loop then does nothing.
            for (Iterator<String> it = p == null ? null : p.keys(); it != null && it.hasNext(); ) {
                String k = it.next();
                ((IPlayerDeck2) node).setAttr(k, p.optString(k));
            }
            final View deck = view;
            // The helper runs only after the whole tree is built, and only when there is an ad.
            if (ads != null) after.add(() -> new PlayerDeck2Helper(node, deck).setViewProperties());
        } else if (view instanceof InflateView && ads != null) {
            // The manager finds its banner and player deck from the view, so it is made once the view is attached.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing itself first makes the manager start on the first attach only, not
                    // again after a detach and reattach.
                    v.removeOnAttachStateChangeListener(this);
                    new InciteVideoInflateManager(context, node).startInflate();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        } else if (view instanceof CountdownView && p != null && p.has("seconds")) {
            ((CountdownView) view).setSeconds(p.optInt("seconds"));
        }
        // Children are built depth first, and a view that is not a ViewGroup ignores its views
        // array entirely.
        JSONArray children = o.optJSONArray("views");
        for (int i = 0; children != null && i < children.length() && view instanceof ViewGroup; i++) {
            // The child's layout params were made with this view as parent, so they match the
            // container it is added to.
            IView child = build(children.getJSONObject(i), (ViewGroup) view);
            node.addChild(child);
            ((ViewGroup) view).addView(child.getView());
        }
        return node;
    }

    private int dp(double v) {
        // Converts dp to pixels with the display density and truncates, e.g. 10 dp at density 2.75
        // gives 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) v, context.getResources().getDisplayMetrics());
    }

    private int size(JSONObject p, String key) {
        // A missing key or missing properties means wrap_content; any other value must parse as a
        // number of dp, or a NumberFormatException ends the whole parse.
        String v = p == null ? "wrap_content" : p.optString(key, "wrap_content");
        if ("match_parent".equals(v)) return ViewGroup.LayoutParams.MATCH_PARENT;
        if ("wrap_content".equals(v)) return ViewGroup.LayoutParams.WRAP_CONTENT;
        return dp(Double.parseDouble(v));
    }

    private ViewGroup.LayoutParams layoutParams(ViewGroup parent, JSONObject p) {
        int w = size(p, "layout_width"), h = size(p, "layout_height");
        ViewGroup.MarginLayoutParams lp;
        if (parent instanceof LinearLayout) {
            // The weight defaults to 0 when it is absent.
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(w, h, p == null ? 0 : (float) p.optDouble("layout_weight", 0));
            if (p != null && p.has("layout_gravity")) l.gravity = gravity(p.optString("layout_gravity"));
            lp = l;
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(w, h);
            if (p != null && p.has("layout_gravity")) l.gravity = gravity(p.optString("layout_gravity"));
            lp = l;
        } else if (parent instanceof RelativeLayout) {
            // No rules or gravity are read for RelativeLayout children, so they get only a size
            // and a margin.
            lp = new RelativeLayout.LayoutParams(w, h);
        } else {
            lp = new ViewGroup.MarginLayoutParams(w, h);
        }
        // One margin value in dp is applied to all four sides.
        if (p != null && p.has("margin")) {
            int m = dp(p.optDouble("margin"));
            lp.setMargins(m, m, m, m);
        }
        return lp;
    }

    private static int gravity(String g) {
        // Parts are OR-ed together, e.g. "center_vertical|end" gives CENTER_VERTICAL | END;
        // unknown parts add nothing, so a string of only unknown parts gives 0.
        int r = 0;
        for (String part : g.split("\\|")) {
            switch (part.trim()) {
                case "center": r |= Gravity.CENTER; break;
                case "center_horizontal": r |= Gravity.CENTER_HORIZONTAL; break;
                case "center_vertical": r |= Gravity.CENTER_VERTICAL; break;
                case "left": case "start": r |= Gravity.START; break;
                case "right": case "end": r |= Gravity.END; break;
                case "top": r |= Gravity.TOP; break;
                case "bottom": r |= Gravity.BOTTOM; break;
                default: break;
            }
        }
        return r;
    }

    private String fill(String text) {
        // Without an ad, text comes back with its placeholders as written.
        if (ads == null || text == null) return text;
        return text.replace("${title}", ads.native_material.title)
                .replace("${desc}", ads.native_material.desc)
                .replace("${app_name}", ads.native_material.app_name)
                .replace("${coin}", String.valueOf(ads.native_material.coin))
                .replace("${logo}", ads.getLogoUrl());
    }

    private void apply(View view, JSONObject p) {
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String key = it.next();
            // optString also turns numbers into strings, so numeric properties are parsed back
            // from text after the placeholders are filled.
            String value = fill(p.optString(key));
            switch (key) {
                // One padding value in dp is applied to all four sides.
                case "padding": int pad = dp(Double.parseDouble(value)); view.setPadding(pad, pad, pad, pad); break;
                case "orientation": if (view instanceof LinearLayout) ((LinearLayout) view).setOrientation(
                        "vertical".equals(value) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL); break;
                case "gravity":
                    // Gravity is applied only to LinearLayout and TextView and is ignored on other
                    // widgets.
                    if (view instanceof LinearLayout) ((LinearLayout) view).setGravity(gravity(value));
                    if (view instanceof TextView) ((TextView) view).setGravity(gravity(value));
                    break;
                case "background": {
                    GradientDrawable bg = new GradientDrawable();
                    // Color.parseColor throws on an unknown colour string, which fails the whole
                    // parse.
                    bg.setColor(Color.parseColor(value));
                    // radius is read only here, so a radius without a background has no effect.
                    bg.setCornerRadius(p.has("radius") ? dp(p.optDouble("radius")) : 0);
                    view.setBackground(bg);
                    break;
                }
                case "text": if (view instanceof TextView) ((TextView) view).setText(value); break;
                // TextView.setTextSize(float) takes the value as sp.
                case "textSize": if (view instanceof TextView) ((TextView) view).setTextSize(Float.parseFloat(value)); break;
                case "textColor": if (view instanceof TextView) ((TextView) view).setTextColor(Color.parseColor(value)); break;
                // An empty src leaves the ImageView without a picture.
                case "src": if (view instanceof ImageView && !TextUtils.isEmpty(value)) ImageLoader.get().load(value, (ImageView) view); break;
                // Any value other than gone or invisible makes the view visible.
                case "visibility": view.setVisibility("gone".equals(value) ? View.GONE : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE); break;
                case "onClick": {
                    // An onClick name that is not in the listener map leaves the view without a
                    // click listener.
                    View.OnClickListener l = listeners.get(value);
                    if (l != null) view.setOnClickListener(l);
                    break;
                }
                default: break;
            }
        }
    }
}
