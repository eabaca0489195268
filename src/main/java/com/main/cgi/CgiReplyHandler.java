/*
 * Hands each reply message to the owner's listener on the given looper, unless resultStopped is
 * set or no listener is present.
 */
package com.main.cgi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import java.util.ArrayList;

class CgiReplyHandler extends Handler {

    final CameraClient owner;

    CgiReplyHandler(CameraClient owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (owner.resultStopped) {
            return;
        }

        Bundle replyBundle = msg.getData();
        ArrayList<Parcelable> replyList = replyBundle.getParcelableArrayList("reply_data");
        // The sender must nest the reply as a list inside the "reply_data" list; only the first
        // item of the first inner list is passed on, and an empty list throws.
        CgiReplyData firstReplyData = (CgiReplyData) ((ArrayList) replyList.get(0)).get(0);
        if (owner.listener != null) {
            owner.listener.onResult(msg.what, firstReplyData);
        }
    }

}
