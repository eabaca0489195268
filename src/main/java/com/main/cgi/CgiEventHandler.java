/*
 * Runs an event-polling loop on the given looper, keeping its state in the owner CameraClient.
 * Message 12288 probes the transport and, only if getBatteryStatus returns a value, posts 12289.
 * Each 12289 pulls one raw event, turns it into a code through the owner, reports it and posts
 * itself again. eventStopped drops every message, and eventPollStopped ends the 12289 chain.
 */
package com.main.cgi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CgiEventHandler extends Handler {

    final CameraClient owner;

    CgiEventHandler(CameraClient owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Checked before any case, so a 12289 already in the queue is dropped as well and the
        // chain ends without a report.
        if (owner.eventStopped) {
            return;
        }

        CgiReplyData replyData = new CgiReplyData();

        switch (msg.what) {
            // start polling for events
            case 12288: {
                owner.eventPollStopped = false;

                if (owner.transport.getBatteryStatus() != null) {
                    replyData.result = 0;
                } else {
                    replyData.result = -1;
                }
                // Polling starts only after a probe that succeeded.
                owner.sendResult(msg.what, replyData);
                if (replyData.result != 0)
                    break;

                owner.sendEvent(12289, new Bundle());

                break;
            }

            // poll one event and schedule the next poll
            case 12289: {
                // While eventPollStopped is set, polling stops and the chain ends without a reply.
                if (owner.eventPollStopped == true)
                    break;

                String rawEvent = owner.transport.pollEvent();
                // Null means there is no event yet: 12289 is posted again at once and nothing is
                // reported.
                if (rawEvent == null) {
                    owner.sendEvent(12289, new Bundle());
                    return;
                }

                int evtCode = owner.toNotifyEventCode(rawEvent);
                if (evtCode == 37137) {
                    owner.receiving = true;
                } else if (evtCode == 37138) {
                    owner.receiving = false;
                }

                // A code of -1 or 37273 is reported as a failure under 12289, and the break skips
                // the repost, so the chain ends here.
                if (evtCode == -1 || evtCode == 37273) {
                    replyData.result = -1;

                    owner.sendResult(msg.what, replyData);
                    break;
                } else {
                    replyData.result = 0;
                    // Any other code is sent as the result's message code with result 0, e.g.
                    // 37137 reaches the listener as 37137.
                    owner.sendResult(evtCode, replyData);
                }

                owner.sendEvent(12289, new Bundle());

                break;
            }
        }
    }

}
