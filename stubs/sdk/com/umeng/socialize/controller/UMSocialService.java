// Stand-in for the Umeng social SDK's UMSocialService: only used as a field type.
package com.umeng.socialize.controller;

public interface UMSocialService {
}
