/*
 * Rebuilds a web page from a local template file by filling the template's title and content
 * placeholders with the page's title element and its section-through-script block. This runs only
 * for http(s) URLs containing the configured domain and sources containing the configured marker;
 * otherwise the source is returned as it is. The marker, domain and template path live in static
 * fields shared by every instance and are set through the static setters. Any failure while
 * extracting or reading falls back to the original source.
 */
package com.norvarel.framework.web.support;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.log.TimeLogger;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @describe 模板替换相关业务，用当前页面的title和section填充本地模板文件。
 */

public class TemplateController {
    /**
     * Records a timing split each time applyTemplate runs; reset only after a successful
     * replacement.
     */
    private TimeLogger timeLogger = new TimeLogger("SkyRead", "template");
    private static String marker;
    private static String domain;
    private static String templatePath;

    public static void setMarker(String marker) {
        TemplateController.marker = marker;
    }

    public static void setDomain(String domain) {
        TemplateController.domain = domain;
    }

    public static void setTemplatePath(String templatePath) {
        TemplateController.templatePath = templatePath;
    }

    /**
     * Returns null for empty source; the domain check runs before the marker check.
     */
    public String applyTemplate(String url, String source) {
        timeLogger.addSplit("<<<templateData");
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (!isTemplateUrl(url)) {
            return source;
        }
        if (!source.contains(marker)) {
            return source;
        }
        String tempSource = source;
        String templateData;
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            Logger.d("templateData get title and content.");
            //从原始的数据内容中获取title和section内容。
            String title = getTitle(source);
            String content = getContent(source);
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                //未取到title或section时，直接使用原始内容。
                return source;
            }
            StringBuilder builder = new StringBuilder();
            File file = new File(TemplateController.getTemplateFile());
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String tempString;
            // readLine strips line endings, so '\n' is appended to keep lines apart; all line
            // endings become '\n'.
            while ((tempString = reader.readLine()) != null) {
                builder.append(tempString).append('\n');
            }
            templateData = builder.toString();
            if (TextUtils.isEmpty(templateData)) {
                Logger.d("template is valid.");
                return source;
            }
            Logger.d("templateData replace title and content.");
            //使用原始内容中的title，去替换模板数据里面的title占位符。
            int index = templateData.indexOf("${TITLE_K_D}");
            templateData = builder.replace(index, index + "${TITLE_K_D}".length(), title).toString();
            // templateData was reassigned from the builder after the title replacement, so this
            // index matches the builder's current text.
            index = templateData.lastIndexOf("${CONTENT}");
            //使用原始内容中的section内容，去替换模板数据里面的content占位符。
            templateData = builder.replace(index, index + "${CONTENT}".length(), content).toString();
            timeLogger.reset();
            tempSource = templateData;
        } catch (Exception e) {
            tempSource = source;
            ThrowableExtension.printStackTrace(e);
            Logger.d(e.getMessage());
        } finally {
            // Closing the reader closes the streams it wraps; the separate inputStream close
            // covers the case where the file opened but the reader was never created.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return tempSource;
    }

    /**
     * @describe 从原始内容中获取title标签中的内容。
     * @param source 原始网页内容信息。
     */
    private String getTitle(String source) {
        // The result keeps both tags: "<head><title>A</title>" gives "<title>A</title>".
        int start = source.indexOf("<title>");
        if (start < 0) {
            return null;
        }
        int end = source.indexOf("</title>", start);
        if (end < 0) {
            return null;
        }
        return source.substring(start, end + "</title>".length());
    }

    /**
     * @describe 从原始内容中获取从section标签起，到其结束标签之后第一个script结束标签为止的内容。
     * @param source 原始网页内容信息。
     */
    private String getContent(String source) {
        // Example: "<section id=m>x</section><p/><script>f()</script>" is returned whole from
        // "<section" through "</script>"; with no script end after the section end, null is
        // returned and the page stays unchanged.
        int start = 0;
        int end = 0;
        start = source.indexOf("<section");
        if (start < 0) {
            return null;
        }
        end = source.indexOf("</section>", start);
        if (end < 0) {
            return null;
        }
        end = source.indexOf("</script>", end);
        if (end < 0) {
            return null;
        }
        return source.substring(start, end + "</script>".length());
    }

    /**
     * @describe 是否使用模板
     * @param url
     * @return 根据规则判断。
     */
    public static boolean isTemplateUrl(String url) {
        // Needs a non-empty domain and an http or https scheme, then matches the domain as a
        // substring anywhere in the URL, including its path or query.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        return url.contains(domain);
    }

    /**
     * @describe 获取模板文件路径。
     */
    public static String getTemplateFile() {
        // The computed path is cached in the static field, so it is worked out once unless
        // setTemplatePath replaces it.
        if (!TextUtils.isEmpty(templatePath)) {
            return templatePath;
        }
        File parent;
        try {
            parent = App.get().getExternalCacheDir();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            //获取外部缓存目录失败时，使用默认目录
            parent = new File(HttpCacheDefine.rootPath);
        }
        templatePath = new File(parent, "template.html").getAbsolutePath();
        return templatePath;
    }
}
