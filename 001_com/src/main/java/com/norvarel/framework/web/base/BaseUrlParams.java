/*
 * Filled by createUrlParams on each page start and passed to the manager.
 */
package com.norvarel.framework.web.base;

/** Page options read from a url's query: title and page type. */
public class BaseUrlParams {
    public String title;
    public String pageType;
}
