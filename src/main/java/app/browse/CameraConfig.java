/*
 * Holds one set of camera settings as public integer and string fields that other code reads and
 * writes directly; the only behaviour is the constructor's starting values.
 */
package app.browse;

public class CameraConfig {
    public int videoType;
    public int photoType;
    public int evVideo;
    public int flashMode = 0;
    public int burst;
    public int photoResolution;
    public int ev;
    public int downloadWithDelete;
    public int interval;
    public int exposure;
    public int iso;
    public int videoResolution;
    public int videoSwitch1;
    public int videoTypeFlag;
    public int eis;
    public int volume;
    public int soundVolume;
    public int dateStamp;
    public int videoSwitch2;
    public String ssid;
    public String password;
    public int gSensor;
    public int maxIso;
    public int selectedIndex;
    public long deadlineMillis;
    public int maxRecordTime;
    public String evValue, model, cardStatus, value, hintText;
    /**
     * Fields not assigned here (volume, maxRecordTime, ssid, password and the string fields on the
     * shared line) keep Java defaults of 0 or null, and flashMode gets 0 from its initializer.
     */
    public CameraConfig () {
        photoResolution = 0;
        ev = 6;
        interval = 0;
        exposure = 2;
        iso = 4;
        videoResolution = 0;
        videoSwitch1 = 0;
        videoTypeFlag = 1;
        eis = 0;
        soundVolume = 1;
        dateStamp = 0;
        videoSwitch2 = 8;
        burst = 3;
        gSensor = 1;
        videoType = 0;
        photoType = 0;
        evVideo = 6;
        maxIso = 2;
        downloadWithDelete = 2;
        // selectedIndex and deadlineMillis start at -1 instead of the default 0, so they differ
        // from any non-negative value stored later.
        selectedIndex = -1;
        deadlineMillis = -1;
    }
}
