/*
 * Field-only data holder with no constructor, getters or setters.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Customer-service identity of a login: its status, serve count and name.
 */
public class CSInfo implements Serializable {
    private int serve_total;
    private int status;
    private String un;
}
