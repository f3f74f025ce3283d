package com.selvirel.share.share;

public class SocialShareCallBackActivity {
}
