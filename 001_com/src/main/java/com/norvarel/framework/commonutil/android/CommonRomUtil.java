/*
 * Names the device's vendor ROM by probing system properties through CommonSystemProp in the fixed
 * order of ROMS, and reads the version from the property of whichever ROM matched. Both methods
 * walk the same table, so row order decides the winner when several properties are set.
 */
package com.norvarel.framework.commonutil.android;

import android.os.Build;
import android.text.TextUtils;

/** The phone's ROM (MIUI, EMUI, Flyme, ColorOS, FuntouchOS, else the build's display id). */
public class CommonRomUtil {
    /**
     * Rows of {name, property key}; getRomVersion relies on each name sitting beside the key whose
     * value it returns.
     */
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"}, {"EMUI", "ro.build.version.emui"},
            {"Flyme", "ro.build.display.id"}, {"ColorOS", "ro.build.version.opporom"},
            {"FuntouchOS", "ro.vivo.os.version"}};

    public static String getRomName() {
        for (String[] rom : ROMS) {
            String v = CommonSystemProp.get(rom[1]);
            // A non-empty value of this key counts as Flyme only when it contains "flyme" in any
            // case, e.g. "Flyme 8.0" matches while any other value moves on to the ColorOS row.
            if (!TextUtils.isEmpty(v) && (!"Flyme".equals(rom[0]) || v.toLowerCase().contains("flyme"))) {
                return rom[0];
            }
        }
        return "Android";
    }

    public static String getRomVersion() {
        for (String[] rom : ROMS) {
            // Name detection reruns for each row; when nothing matched, the name is "Android",
            // which no row carries, so the loop ends and Build.DISPLAY is returned.
            if (rom[0].equals(getRomName())) {
                return CommonSystemProp.get(rom[1]);
            }
        }
        return Build.DISPLAY;
    }
}
