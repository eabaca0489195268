package com.main.cgi;

import android.os.Bundle;

/**
 * One reply from the camera as the handlers hand it to the listener: result 0 is success; type
 * names the config, status or action; the other fields are set only by the replies that carry
 * them.
 */
public class CgiReplyData {
    /**
     * 0 is success. CgiEventHandler sets -1 when its probe fails or polling ends.
     */
    public int result = 0;
    public String type = null;
    public String value = null;
    /** second value of cf_remain_number / cf_remain_time */
    public String extra = null;
    public String text = null;
    /**
     * Set only on replies that carry a listing or version information.
     */
    public ListResult listResult = null;
    public FirmwareInfo firmwareInfo = null;
    /** set when a requested object does not exist and the transfer ends at once */
    public boolean done = false;
    /** bytes in the chunk just received */
    public int length = 0;
    /** bytes received in the whole transfer */
    public int total = 0;
    /** upload progress: fileSize and CurrentFilePartialOffset */
    public Bundle extras = null;
    /** a live-view chunk; its buffer goes back to the pool with clearFlag */
    public DataSlice slice = null;
}
