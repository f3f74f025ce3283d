/*
 * Converts account error codes and messages to JSON and back through Gson, using
 * AccountExceptionUiModel as the shape.
 */
package com.norvarel.cydarex.lib.account;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AccountExceptionHelper {
    private static final Gson gson = new Gson();

    public static String buildErrorJson(int code, String message) {
        AccountExceptionUiModel uiModel = AccountExceptionUiModel.create(code, message);
        return gson.toJson(uiModel);
    }

    /**
     * Returns null when the text is not valid JSON for the model, after printing the stack trace,
     * so callers must check for null.
     */
    public static AccountExceptionUiModel parseErrorModel(String messageJson) {
        AccountExceptionUiModel uiModel = null;
        try {
            uiModel = new Gson().fromJson(messageJson, AccountExceptionUiModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return uiModel;
    }
}
