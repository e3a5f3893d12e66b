// Stand-in for the Umeng social SDK's WeiXinShareContent: only used as a field type.
package com.umeng.socialize.weixin.media;

public class WeiXinShareContent {
}
