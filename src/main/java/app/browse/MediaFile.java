/*
 * Represents one camera media file, or for burst and time-lapse photos a whole series, decoded
 * from fixed positions in the file name: character 0 is the type letter, characters 1–3 the series
 * number, 4–7 the frame number, and anything between position 8 and the last dot a suffix. The
 * path constructor splits the path into directory and name, classifies the type and stores the
 * frame number in seriesNumbers. addFileName and removeSeries move fileName along when the lowest
 * frame changes. buildFileName and buildFilePath run the decoding backwards to produce sibling
 * frame paths, which getSeriesFiles uses to expand a series into single-photo entries.
 */
package app.browse;

import android.media.ExifInterface;
import android.util.Log;

import com.main.Lib.ExifUtil;

import java.util.ArrayList;
import java.util.Collections;

public class MediaFile {

    public int fileType;
    public int frameNumber;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_BURST_PHOTO = 2;
    public static final int TYPE_TIMELAPSE_PHOTO = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_LOOP_VIDEO = 5;
    public static final int TYPE_OTHER_IMAGE = 6;
    public static final int TYPE_OTHER_VIDEO = 7;
    public static final int NO_SERIES = -1;
    /**
     * Frame numbers of the series, kept ascending by sortSeries; index 0 is the lowest frame,
     * which addFileName and removeSeries rely on.
     */
    public ArrayList<Integer> seriesNumbers;
    /**
     * The series number parsed from the name for burst and time-lapse files, and NO_SERIES for
     * every other type.
     */
    public int seriesNumber;

    /**
     * Keeps its trailing slash, so getFullPath and buildFileName can append a bare name directly.
     */
    private String directory;
    private String fileName;
    /**
     * buildFileName reads this field, not the current name, when producing sibling frame names.
     */
    public String suffix;

    public int orientation;
    public int folderNumber;
    public int groupNumber;
    public int offset;

    public static final int INVALID_ID = -1;

    /**
     * Copies seriesNumbers element by element into a new list, so the two objects can add or
     * remove frames independently; the String fields are shared because String is immutable.
     */
    public MediaFile (MediaFile file) {
        directory = file.directory;
        fileName = file.fileName;
        fileType = file.fileType;
        orientation = file.orientation;
        folderNumber = file.folderNumber;
        groupNumber = file.groupNumber;
        offset = file.offset;
        seriesNumbers = new ArrayList<Integer>();
        for (int i=0; i<file.seriesNumbers.size(); i++)
            seriesNumbers.add(file.seriesNumbers.get(i));
        frameNumber = file.frameNumber;
        seriesNumber = file.seriesNumber;
        suffix = file.suffix;
    }

    /**
     * Clears name, type, series and frame data but keeps orientation, folderNumber, groupNumber
     * and suffix, and empties the existing list in place rather than replacing it.
     */
    public void reset () {
        directory = null;
        fileName = null;
        offset = 0;
        seriesNumber = NO_SERIES;
        fileType = TYPE_UNKNOWN;
        seriesNumbers.clear();
        frameNumber = 0;
    }

    /**
     * Starts orientation, folder and group at -1 and suffix at an empty string, so an empty
     * instance can be filled through addFile, as getSeriesFiles does.
     */
    public MediaFile() {
        orientation = -1;
        folderNumber = -1;
        groupNumber = -1;
        offset = 0;
        seriesNumbers = new ArrayList<Integer>();
        directory = null;
        fileName = null;
        fileType = TYPE_UNKNOWN;
        frameNumber = 0;
        suffix = "";
    }

    /**
     * Order matters: addFile runs while fileType is still TYPE_UNKNOWN, so the seriesNumber it
     * computes is NO_SERIES; classifyFile then sets the type and the series number is recomputed
     * from the name.
     */
    public MediaFile (String path) {
        orientation = ExifUtil.readOrientation(path);
        folderNumber = ExifUtil.readFolderNumber(path);
        groupNumber = ExifUtil.readGroupNumber(path);
        offset = 0;
        seriesNumbers = new ArrayList<Integer>();
        // For "/sd/DCIM/B0120005.JPG" this gives directory "/sd/DCIM/", name "B0120005.JPG" and
        // seriesNumbers [5].
        addFile (path);
        classifyFile (fileName);
        // For "B0120005.JPG" this now yields 12; for a "P" photo it stays NO_SERIES.
        seriesNumber =  computeSeriesNumber();
        // The frameNumber field stays 0 here; the parsed frame goes only into seriesNumbers.
        frameNumber = 0;
        // Taken from the name once, e.g. "B0120005_A.JPG" gives "_A".
        suffix = getSuffix();
    }

    public int getSeriesCount() {
        return seriesNumbers.size();
    }

    /* maps a rotation in degrees to the EXIF orientation code */
    public void setOrientation(int orientation) {
        // Any value other than 90, 180 and 270 falls to ORIENTATION_NORMAL, including negative
        // values and values above 360: 450 does not wrap to 90.
        switch (orientation) {
            case 90:
                this.orientation = ExifInterface.ORIENTATION_ROTATE_90; break;
            case 180:
                this.orientation = ExifInterface.ORIENTATION_ROTATE_180; break;
            case 270:
                this.orientation = ExifInterface.ORIENTATION_ROTATE_270; break;
            case 360:
            case 0:
            default:
                this.orientation = ExifInterface.ORIENTATION_NORMAL; break;
        }
    }

    /**
     * Replaces the stored name and directory unconditionally, then records the name's frame number
     * if it is new. Unlike addFileName, it does not check whether the frame is lower than the
     * current first one.
     */
    public void addFile (String fullName) {
        fileName = fileNameOf(fullName);
        directory = directoryOf(fullName);
        // Uses the current fileType, so it yields NO_SERIES until classifyFile has run.
        seriesNumber = computeSeriesNumber();
        // A local variable; the frameNumber field is not updated.
        int frameNumber = computeFrameNumber();
        if (!seriesNumbers.contains(frameNumber)) {
            seriesNumbers.add(frameNumber);
            sortSeries();
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Repoints name, directory and series number without touching seriesNumbers or fileType.
     */
    public void setFile (String fullName) {
        fileName = fileNameOf(fullName);
        directory = directoryOf(fullName);
        seriesNumber = computeSeriesNumber();
    }

    /**
     * Only the name part is used; the directory in fullName is ignored and the current one is
     * kept.
     */
    public void addPath (String fullName) {
        addFileName(fileNameOf(fullName));
    }

    /**
     * Duplicate frames are ignored. The stored name moves to the new file only when its frame is
     * below the current lowest: with [5, 9], adding "B0120003.JPG" sets fileName to it and gives
     * [3, 5, 9], while adding frame 7 leaves fileName on frame 5. On an empty list the name is not
     * changed.
     */
    public void addFileName (String fileName) {
        int frameNumber = parseFrameNumber(fileName);
        if (!seriesNumbers.contains(frameNumber)) {
            if ((!seriesNumbers.isEmpty()) && (frameNumber < seriesNumbers.get(0))) {
                this.fileName = fileName;
            }
            seriesNumbers.add(frameNumber);
            sortSeries();
        }
    }

    /**
     * position is an index into seriesNumbers, not a frame number. When the first entry is removed
     * and another remains, fileName is first pointed at the second frame's file; addFile finds
     * that frame already listed and adds nothing. For example, [3, 5, 9] with position 0 points
     * fileName to frame 5 and leaves [5, 9].
     */
    public void removeSeries(int position) {
        if((position == 0) && (seriesNumbers.size() > 1))
            addFile(buildFileName(seriesNumbers.get(1)));
        // remove(int) removes by index because position is a primitive int.
        seriesNumbers.remove(position);

    }

    /**
     * Frame digits are not compared, so every frame of one series matches: "B0120003.JPG" and
     * "B0120009.JPG" in the same directory with the same suffix both match series 12.
     */
    public boolean isSameFile(String fileName) {
        String name = fileNameOf(fileName);
        return typeOf(name) == fileType
                && parseSeriesNumber(name) == seriesNumber
                && directoryOf(fileName).equals(getDirectory())
                && parseSuffix(name).equals(getSuffix());
    }

    public boolean isImage() {
        switch (fileType) {
            case TYPE_PHOTO:
            case TYPE_BURST_PHOTO:
            case TYPE_TIMELAPSE_PHOTO:
            case TYPE_OTHER_IMAGE:
                return true;
            default:
                return false;
        }
    }
    /**
     * These are the only types for which buildFileName and getSeriesFiles return non-null.
     */
    public boolean isSeriesType() {
        switch (fileType) {
            case TYPE_BURST_PHOTO:
            case TYPE_TIMELAPSE_PHOTO:
                return true;
            default:
                return false;
        }
    }
    public boolean isVideo() {
        switch (fileType) {
            case TYPE_VIDEO:
            case TYPE_LOOP_VIDEO:
            case TYPE_OTHER_VIDEO:
                return true;
            default:
                return false;
        }
    }

    public boolean isVideoFile() {
        switch (fileType) {
            case TYPE_VIDEO:
            case TYPE_LOOP_VIDEO:
            case TYPE_OTHER_VIDEO:
                return true;
            default:
                return false;
        }
    }
    /**
     * Swaps the text after the last dot for ".thm" in the same directory, e.g. "V0010002.MOV"
     * becomes "V0010002.thm".
     */
    public String getThumbnailPath() {
        return this.directory+fileName.substring(0, fileName.lastIndexOf("."))+".thm";
    }
    public String getDirectory() {
        return this.directory;
    }
    public String getFileName() {
        return this.fileName;
    }
    public String getFullPath() {
        if (directory == null || fileName == null) return null;
        else
            return this.directory + this.fileName;
    }
    /**
     * Video types return the thumbnail path and other types the file itself; the result is null if
     * the name or directory is unset.
     */
    public String getDisplayPath() {
        if (directory == null || fileName == null) return null;
        else if (isVideoFile())
            return getThumbnailPath();
        else
            return this.directory + this.fileName;
    }

    public String getFolderName() {
        return extractFolderName(getFullPath());
    }

    /**
     * Returns the last directory segment before the file name: "/sd/DCIM/100/P0010001.JPG" is cut
     * to "/sd/DCIM/100", then "100" is returned.
     */
    public static String extractFolderName(String path) {
        String part = path.substring(0, path.lastIndexOf("/"));
        return path.substring(part.lastIndexOf("/") + 1, part.length());
    }

    /**
     * Returns null for non-series types. Each entry is a fresh MediaFile whose name comes from
     * buildFileName, using this object's directory, series number and suffix; its seriesNumbers
     * holds just that frame.
     */
    public ArrayList<MediaFile> getSeriesFiles () {
        ArrayList<MediaFile> ret;
        switch (fileType) {
            case MediaFile.TYPE_BURST_PHOTO:
            case MediaFile.TYPE_TIMELAPSE_PHOTO:
                ret = new ArrayList<MediaFile>();
                for (int i=0; i<seriesNumbers.size(); i++) {
                    Log.e("", "List_File_SeriesNumber:" + String.valueOf(seriesNumbers.get(i)));
                }
                for (int i=0; i<seriesNumbers.size(); i++) {
                    MediaFile mFile = new MediaFile();
                    mFile.addFile(buildFileName(seriesNumbers.get(i)));
                    // Each entry is then forced to a single photo with no series, so it is handled
                    // like a standalone image.
                    mFile.seriesNumber = NO_SERIES;
                    mFile.fileType = MediaFile.TYPE_PHOTO;
                    ret.add(mFile);
                }
                break;
            default:
                ret = null;
        }
        return ret;
    }

    /**
     * The same field-by-field copy as the copy constructor, with seriesNumbers duplicated through
     * the ArrayList constructor.
     */
    public MediaFile copy() {
        MediaFile ret = new MediaFile();
        ret.directory = directory;
        ret.fileName = fileName;
        ret.fileType = fileType;
        ret.orientation = orientation;
        ret.folderNumber = folderNumber;
        ret.groupNumber = groupNumber;
        ret.offset = offset;
        ret.seriesNumbers = new ArrayList<Integer>(seriesNumbers);
        ret.frameNumber = frameNumber;
        ret.seriesNumber = seriesNumber;
        ret.suffix = suffix;
        return ret;
    }

    /**
     * Rebuilds a frame name with zero padding: series 12, frame 7 and suffix "" give
     * "B0120007.JPG", prefixed with directory. Wider numbers are not truncated, so series 1000
     * writes four digits. The extension is always upper-case ".JPG".
     */
    private String buildFileName (int frameNumber) {
        String typeCode;
        switch (fileType) {
            case TYPE_BURST_PHOTO:  typeCode = "B"; break;
            case TYPE_TIMELAPSE_PHOTO:  typeCode = "T"; break;
            default:  return null;
        }
        String fileName = (typeCode + String.format("%03d%04d", seriesNumber, frameNumber) + suffix + ".JPG");
        return directory + fileName;
    }

    /**
     * Static form that reads type, series and suffix from path instead of fields:
     * "/d/T0030010_X.JPG" with 11 gives "/d/T0030011_X.JPG". Non-series names give null.
     */
    public static String buildFilePath (String path, int newFrameNumber) {
        String fileName = fileNameOf(path);
        String typeCode;
        switch (typeOf(fileName)) {
            case TYPE_BURST_PHOTO:  typeCode = "B"; break;
            case TYPE_TIMELAPSE_PHOTO:  typeCode = "T"; break;
            default:  return null;
        }
        String createName = (typeCode +
                String.format("%03d%04d", parseSeriesNumber(fileName), newFrameNumber) +
                                parseSuffix(fileName) + ".JPG"
        );
        return directoryOf(path) + createName;
    }

    /**
     * With no slash, lastIndexOf gives -1, so the whole string is returned; directoryOf then
     * returns an empty string.
     */
    public static String fileNameOf(String fullName) {
        return fullName.substring(fullName.lastIndexOf("/") + 1, fullName.length());
    }

    public static String directoryOf(String fullName) {
        return fullName.substring(0, fullName.lastIndexOf("/") + 1);
    }

    /**
     * Lower-cased so "JPG" and "jpg" classify alike; a name with no dot yields the whole name.
     */
    private static String extensionOf(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
    }

    /**
     * The type letter is case-sensitive while the extension is not: "P0010001.jpg" is TYPE_PHOTO,
     * "p0010001.JPG" falls to TYPE_OTHER_IMAGE, and "P0010001.mp4" falls to TYPE_OTHER_VIDEO. An
     * empty name throws StringIndexOutOfBoundsException at charAt(0).
     */
    public void classifyFile (String fileName) {
        String ext = extensionOf(fileName);
        if ((fileName.charAt(0) == 'P') && (ext.equals("jpg"))) {
            fileType = TYPE_PHOTO;
        }
        else if ((fileName.charAt(0) == 'V') && (ext.equals("mov"))) {
            fileType = TYPE_VIDEO;
        }
        else if ((fileName.charAt(0) == 'L') && (ext.equals("mov"))) {
            fileType = TYPE_LOOP_VIDEO;
        }
        else if ((fileName.charAt(0) == 'B') && (ext.equals("jpg"))) {
            fileType = TYPE_BURST_PHOTO;
        }
        else if ((fileName.charAt(0) == 'T') && (ext.equals("jpg"))) {
            fileType = TYPE_TIMELAPSE_PHOTO;
        }
        else if (ext.equals("jpg")) {
            fileType = TYPE_OTHER_IMAGE;
        }
        else if (ext.equals("mov") || ext.equals("mp4") || ext.equals("avi") ) {
            fileType = TYPE_OTHER_VIDEO;
        }
        else fileType = TYPE_UNKNOWN;
    }

    public int getFileType () {
        return fileType;
    }

    /**
     * Follows the same rules as classifyFile but returns the type instead of storing it;
     * isSameFile and buildFilePath use it on names that are not this object's.
     */
    public static int typeOf (String fileName) {
        int type = TYPE_UNKNOWN;
        String ext = extensionOf(fileName);
        if ((fileName.charAt(0) == 'P') && (ext.equals("jpg"))) {
            type = TYPE_PHOTO;
        }
        else if ((fileName.charAt(0) == 'V') && (ext.equals("mov"))) {
            type = TYPE_VIDEO;
        }
        else if ((fileName.charAt(0) == 'L') && (ext.equals("mov"))) {
            type = TYPE_LOOP_VIDEO;
        }
        else if ((fileName.charAt(0) == 'B') && (ext.equals("jpg"))) {
            type = TYPE_BURST_PHOTO;
        }
        else if ((fileName.charAt(0) == 'T') && (ext.equals("jpg"))) {
            type = TYPE_TIMELAPSE_PHOTO;
        }
        else if (ext.equals("jpg")) {
            type = TYPE_OTHER_IMAGE;
        }
        else if (ext.equals("mov") || ext.equals("mp4") || ext.equals("avi") ) {
            type = TYPE_OTHER_VIDEO;
        }
        return type;
    }

    /*reads the series number from the file name for burst files, otherwise returns -1 */
    public int computeSeriesNumber() {
        if ((fileType == MediaFile.TYPE_BURST_PHOTO) || (fileType == MediaFile.TYPE_TIMELAPSE_PHOTO))
            return parseSeriesNumber(getFileName());
        else return NO_SERIES;
    }

    /**
     * Reads characters 1 to 3. "B0120005.JPG" gives 12, while "IMG_0001.JPG" gives INVALID_ID
     * because "MG_" does not parse. Names shorter than four characters throw
     * StringIndexOutOfBoundsException.
     */
    public static int parseSeriesNumber(String fileName) {
        String seriesString = "";

        for (int i = 1; i < 4; i++) {
            seriesString = seriesString + String.valueOf(fileName.charAt(i));
        }

        int seriesNumber = MediaFile.INVALID_ID;
        try{
            seriesNumber = Integer.valueOf(seriesString);
        } catch (NumberFormatException numE) {
        }
        return seriesNumber;
    }

    /*reads the frame number from the file name */
    public int computeFrameNumber() {
        return parseFrameNumber(getFileName());
    }

    /**
     * Reads characters 4 to 7, so names need at least eight characters; "B0120005.JPG" gives 5.
     */
    public static int parseFrameNumber(String fileName) {
        String frameNumberString="";
        for(int i = 4; i < 8; i++){
            frameNumberString= frameNumberString+String.valueOf(fileName.charAt(i));
        }

        int frameNumber = MediaFile.INVALID_ID;
        try{
            frameNumber = Integer.valueOf(frameNumberString);
        } catch (NumberFormatException numE) {
        }
        return frameNumber;
    }

    public String getSuffix () {
        return parseSuffix(getFileName());
    }

    /**
     * Returns the text between position 8 and the last dot: "B0120005_A.JPG" gives "_A", and
     * "B0120005.JPG" gives an empty string.
     */
    public static String parseSuffix (String fileName) {
        int index = fileName.lastIndexOf(".");
        if(index != 8)
            return fileName.substring(8, index);
        return "";
    }

    /**
     * Sorts ascending through SeriesComparator; addFileName compares against element 0 on the
     * assumption that this order holds.
     */
    private void sortSeries() {
        Collections.sort(seriesNumbers, new SeriesComparator(this));
    }
}
