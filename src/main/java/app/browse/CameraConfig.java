package app.browse;

public class CameraConfig {
    public int lightMode;
    public int sceneMode;
    public int colorMode;
    public int flashMode = 0;
    public int focusMode;
    public int exposure;
    public int frameRate;
    public int loopMode;
    public int whiteBalance;
    public int quality;
    public int sharpness;
    public int contrast;
    public int saturation;
    public int brightness;
    public int zoom;
    public int volume;
    public int audio;
    public int timer;
    public int bitrate;
    public String ssid;
    public String password;
    public int gridMode;
    public int burstCount;
    public int selectedIndex;
    public long deadlineMillis;
    public int timeout;
    public String exposureLabel, modeLabel, resolutionLabel, summaryText, hintText;
    /**
     * These are the defaults; reset in CameraState restores them by creating a new instance.
     */
    public CameraConfig () {
        exposure = 0;
        frameRate = 6;
        whiteBalance = 0;
        quality = 2;
        sharpness = 4;
        contrast = 0;
        saturation = 0;
        brightness = 1;
        zoom = 0;
        audio = 1;
        timer = 0;
        bitrate = 8;
        focusMode = 3;
        gridMode = 1;
        lightMode = 0;
        sceneMode = 0;
        colorMode = 6;
        burstCount = 2;
        loopMode = 2;
        selectedIndex = -1;
        deadlineMillis = -1;
    }
}
