// Stand-in for the Easemob SDK's MessageBody: the content of an EMMessage.
package com.easemob.chat;

public abstract class MessageBody {
}
