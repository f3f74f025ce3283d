/*
 * Lists the push channels, each with a type string and a priority that is either PRIORITY_CHANNEL
 * (0) or PRIORITY_ROM (1).
 */
package com.norvarel.framework.push.support.model;

public enum ChannelType {

    GeTui("GeTui", 0),
    HuaWei("HuaWei", 1),
    MeiZu("MeiZu", 1),
    Oppo("Oppo", 1),
    Umeng("GeTui", 0),
    ViVo("ViVo", 1),
    XiaoMi("XiaoMi", 1),
    Self("Self", 0);

    private String type;
    private int priority;
    public static final int PRIORITY_CHANNEL = 0;
    public static final int PRIORITY_ROM = 1;

    ChannelType(String type, int priority) {
        this.type = type;
        this.priority = priority;
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Scans every constant for a matching type string, whichever constant it is called on. A null
     * or unknown string matches none and yields PRIORITY_ROM.
     */
    public int getPriority(String string) {
        for (ChannelType e : ChannelType.values()) {
            if (e.type.equals(string)) {
                return e.priority;
            }
        }
        return PRIORITY_ROM;
    }

}
