/*
 * Turns color strings into Android color ints, adding a missing leading # and falling back when
 * the text is not a hex color. isValidColor gates every parse. parseColorOrDefault falls back to a
 * second string, while getColor and applyTextColor fall back to a color resource; both use white
 * when no fallback applies.
 */
package com.norvarel.cydarex.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvarel.cydarex.common.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 颜色转换的辅助工具
 */

public class ColorUtil {


    /**
     * 判断是否是正确的颜色值
     */
    public static boolean isValidColor(String color){
        if (color == null || color.isEmpty())
            return false;

        // The pattern is picked from the trimmed length: under 6 needs 3 digits, 6 or 7 needs 6,
        // and 8 or more needs 8. So #fff (4) and #eeffff (7) match, while #ffff (5) is tested
        // against the 3-digit pattern and fails.
        color = color.trim();
        Pattern pattern;
        // support #fff,#eeffff,#aaaaffff
        if (color.length() < 6)
            pattern = Pattern.compile("^#([0-9a-fA-F]{3})$");
        else if (color.length() < 8)
            pattern = Pattern.compile("^#([0-9a-fA-F]{6})$");
        else
            pattern = Pattern.compile("^#([0-9a-fA-F]{8})$");
        Matcher matcher = pattern.matcher(color.trim());
        return matcher.matches();
    }

    public static int parseColorOrDefault(String color,String defaultColor){
        // Unlike isValidColor there is no null check; a null string throws here.
        color = color.trim();
        // Only the input gets a # added; defaultColor must already be a valid #-prefixed color or
        // the result is white. Example: ff0000 becomes #ff0000 and is parsed.
        if(color.isEmpty() || color.charAt(0) != '#'){
            color = "#" + color;
        }
        if(isValidColor(color)){
            return Color.parseColor(color);
        }else if(isValidColor(defaultColor)) {
            return Color.parseColor(defaultColor);
        }else{
            return Color.parseColor("#FFFFFF");
        }
    }


    /**
     * 应用文本颜色
     */
    public static void applyTextColor(Context context,TextView label,String decColor){
        int fillColor = getColor(context, decColor, R.color.gray_b1);
        label.setTextColor(fillColor);
    }

    /**
     * 解析颜色字符串，无效时使用默认颜色资源
     */
    public static int getColor(Context context,String colorStr,@ColorRes int defaultColorId){
        // A null context returns 0 before any fallback is tried, which is a fully transparent
        // color int rather than the default.
        if(context == null){
            return 0;
        }
        int color;
        if(TextUtils.isEmpty(colorStr)){
            // A resource id of 0 means there is no default, so white is used instead of a resource
            // lookup.
            if(defaultColorId == 0){
                color = Color.parseColor("#FFFFFF");
            }else{
                color = context.getResources().getColor(defaultColorId);
            }
        }else{
            colorStr = colorStr.trim();
            //必须是#号开头
            if(colorStr.isEmpty() || colorStr.charAt(0) != '#'){
                colorStr = "#" + colorStr;
            }

            if(isValidColor(colorStr)){
                color = Color.parseColor(colorStr);
            } else{
                if(defaultColorId == 0){
                    color = Color.parseColor("#FFFFFF");
                }else{
                    color = context.getResources().getColor(defaultColorId);
                }
            }
        }
        return color;

    }
}
