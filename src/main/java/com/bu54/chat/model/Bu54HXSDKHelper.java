package com.bu54.chat.model;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * The app's side of the chat service: the logged-in chat account, kept in Bu54HXSDKModel.
 */
public class Bu54HXSDKHelper {

    private DefaultHXSDKModel model;

    public void onInit(Context context) {
        model = new Bu54HXSDKModel(context.getApplicationContext());
    }

    public String getHXId() {
        return model.getHXId();
    }

    public String getPassword() {
        return model.getPwd();
    }

    public void setHXId(String hxId) {
        model.saveHXId(hxId);
    }

    public void setPassword(String password) {
        model.savePassword(password);
    }

    /**
     * Forgets the chat password and logs out of the chat; callback may be null.
     */
    public void logout(EMCallBack callback) {
        setPassword(null);
        EMChatManager.getInstance().logout(callback);
    }
}
