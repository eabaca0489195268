/*
 * Groups the media, view, configuration, paging and selection state objects with frame properties
 * and two activity references into one mutable holder. The constructor creates every sub-state,
 * while reset rebuilds some and clears one in place.
 */
package app.browse;

import com.obvato.contour4k.BaseActivity;

public class CameraState {
    public MediaState mediaState;
    public ViewState viewState;
    public CameraConfig configState;
    public PagingState pagingState;
    public Selection selectionState;
    public long keyMask = 0x0fffffff;
    public int height, width;
    public int format;
    public int rotation;
    public int lockCount;
    public int decodeTime;
    public long timestamp;
    public BaseActivity activity;
    public BaseActivity pendingActivity;
    /**
     * Builds new MediaState, CameraConfig and Selection objects but clears viewState's fields in
     * place. A caller holding the old viewState therefore sees the cleared values, while one
     * holding the old configState keeps the old settings. pagingState, keyMask, dimensions and
     * both activity references are left unchanged.
     */
    public void reset () {
        mediaState = new MediaState();
        viewState.names = null;
        viewState.index = 0;
        viewState.count = 0;
        viewState.position = 0;
        configState = new CameraConfig();
        selectionState = new Selection();
    }
    public CameraState () {
        mediaState = new MediaState();
        viewState = new ViewState();
        configState = new CameraConfig();
        pagingState = new PagingState();
        selectionState = new Selection();
        activity = null;
        pendingActivity = null;
    }
}
