// Stand-in for the Umeng social SDK's CircleShareContent: only used as a field type.
package com.umeng.socialize.weixin.media;

public class CircleShareContent {
}
