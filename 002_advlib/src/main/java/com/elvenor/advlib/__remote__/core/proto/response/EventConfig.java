/*
 * Value holder for one video playback event. newInstance fills every field in argument order, and
 * toMap turns them into the ordered extra fields of a "video_event" report.
 */
package com.elvenor.advlib.__remote__.core.proto.response;

import java.util.LinkedHashMap;
import java.util.Map;

/** One video playback event of an ad, as AdsObject.onVideoEventReport sends it. */
public class EventConfig {
    public String event;
    public int duration;
    public int beginTime;
    public int endTime;
    public int playFirstFrame;
    public int playLastFrame;
    public int scene;
    public int type;
    public int behavior;
    public int status;

    /**
     * Ten positional parameters, mostly ints, so swapped arguments still compile. Keep the order:
     * event, duration, begin, end, first frame, last frame, scene, type, behavior, status.
     */
    public static EventConfig newInstance(String event, int duration, int beginTime, int endTime, int playFirstFrame,
                                          int playLastFrame, int scene, int type, int behavior, int status) {
        EventConfig c = new EventConfig();
        c.event = event;
        c.duration = duration;
        c.beginTime = beginTime;
        c.endTime = endTime;
        c.playFirstFrame = playFirstFrame;
        c.playLastFrame = playLastFrame;
        c.scene = scene;
        c.type = type;
        c.behavior = behavior;
        c.status = status;
        return c;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        // The event goes out under the key "op1", while the other keys are snake_case forms of the
        // field names. The LinkedHashMap keeps this order in the report body.
        m.put("op1", event);
        m.put("duration", duration);
        m.put("begin_time", beginTime);
        m.put("end_time", endTime);
        m.put("play_first_frame", playFirstFrame);
        m.put("play_last_frame", playLastFrame);
        m.put("scene", scene);
        m.put("type", type);
        m.put("behavior", behavior);
        m.put("status", status);
        return m;
    }
}
