/*
 * Plain serializable holder whose public fields are not checked; any of them may be null.
 */
package com.norvarel.framework.push.support.model;

import java.io.Serializable;
import java.util.List;

public class TagReqItem implements Serializable {
    public String keyname;//订阅key值

    public List<String> tag_values;//订阅值

    public String register;//注册信息

    public List<String> tag_categories;//事件动作
}
