/*
 * Interface that looks up UserInfo for one uid or for a list of uids.
 */
package com.brinotia.innotechchat.provider;

import com.brinotia.innotechchat.data.UserInfo;

import java.util.List;

public interface UserInfoProvider {

    public UserInfo getUserInfo(String uid);

    public List<UserInfo> getUserInfoList(List<String> uidList);
}
