/*
 * Builds each report as a map. describe adds the user, the ad slot and what the target is;
 * reportEvent adds the event name as op1 and optional op2 and op3. The map is then sent
 * asynchronously through NetUtils with the application context. The shorter overloads, reportClick
 * and reportException only fill in fixed arguments.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;

import java.util.HashMap;
import java.util.Map;

/** Task centre events, sent as ad reports ("taskcenter") with what they are about. */
public class ReportManager {
    public static void reportEvent(Object target, String event) {
        reportEvent(target, event, null, null);
    }

    public static void reportEvent(Object target, String event, String op2) {
        reportEvent(target, event, op2, null);
    }

    public static void reportEvent(Object target, String event, String op2, String op3) {
        Map<String, Object> map = describe(target);
        map.put("op1", event);
        // A null extra is left out of the map rather than sent as an empty value.
        if (op2 != null) map.put("op2", op2);
        if (op3 != null) map.put("op3", op3);
        NetUtils.AsyncRcvReport(ICliUtils.ContextUtil.getAppContext(), "", "taskcenter", map);
    }

    public static void reportClick(Object target) {
        reportEvent(target, "CLICK");
    }

    public static void reportException(Object target, Exception e) {
        // The exception goes into op2 as its string form, which is the class name followed by any
        // message.
        reportEvent(target, "EXCEPTION", String.valueOf(e));
    }

    private static Map<String, Object> describe(Object target) {
        Map<String, Object> map = new HashMap<>();
        map.put("memberid", AppStoreFragment.sUserId);
        map.put("adslot_id", AppStoreFragment.sAdslotid);
        // An IAppStore target is replaced by the task it carries. A bare Task returns itself, so
        // Tasks and wrappers are described the same way.
        if (target instanceof IAppStore) target = ((IAppStore) target).getApps();
        // MyTask is tested before Task because it is a subclass. In the other order, user tasks
        // would be reported with ad fields instead of task_id and pkg.
        if (target instanceof MyTask) {
            map.put("task_id", ((MyTask) target).getId());
            map.put("pkg", ((MyTask) target).getPackageName());
        } else if (target instanceof Task) {
            map.put("idea_id", ((Task) target).getIdea_id());
            map.put("app_name", ((Task) target).getApp_name());
            if (((Task) target).getSoureType() != null) map.put("source_type", ((Task) target).getSoureType());
        } else if (target != null) {
            map.put("from", target.getClass().getSimpleName());
        }
        return map;
    }
}
