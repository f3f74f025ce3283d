/*
 * Interface that supplies a token string to its caller.
 */
package com.brinotia.innotechchat.provider;

public interface AppInfoProvider {

    public String getToken();
}
