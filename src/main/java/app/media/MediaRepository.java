/*
 * Keeps the current media selection for the process and builds MediaResourceInfo entries and
 * projects. Single file paths become image or video entries, and getMediaSize scales a file's
 * dimensions through MediaSizes. saveProject chains getMediaSize, createProject and ProjectUtil to
 * store a project tagged with a template.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import app.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaRepository {

    /**
     * Shared through the singleton; synchronizedList guards single calls, but iterating it
     * requires holding its lock.
     */
    public final List<MediaResourceInfo> selectedItems = Collections.synchronizedList(new ArrayList<>());

    /**
     * Returns the instance built when Holder is first loaded; the constructor is public, so other
     * instances with their own selection can still be made.
     */
    public static MediaRepository getInstance(){
        return Holder.getInstance();
    }

    public MediaRepository(){
        Size size = new Size();
    }

    /**
     * Returns null when the file is missing. The 5000 duration and "image/jpg" are presets;
     * fillMediaInfo then replaces mimeType with the decoded type, null if the file cannot be
     * decoded, and sets width and height.
     */
    public MediaResourceInfo createImageInfo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        MediaResourceInfo mediaInfo = new MediaResourceInfo();
        String name = path.substring(path.lastIndexOf("/") + 1);

        mediaInfo.type = MediaResourceInfo.TYPE_IMAGE;
        mediaInfo.name = name;
        // hardcode 5s
        mediaInfo.duration = 5 * 1000L;
        mediaInfo.endUs = 5 * 1000L;
        mediaInfo.path = path;
        mediaInfo.mimeType = "image/jpg";

        AddResourcesHelper.fillMediaInfo(mediaInfo);

        return mediaInfo;
    }

    /**
     * Videos go to MediaSizes.getVideoSize, which allows for rotation; other types read only the
     * image bounds and pass them to computeSize. IOException comes from releasing the video
     * retriever.
     */
    public Size getMediaSize(MediaResourceInfo info) throws IOException {
        Size size;
        if (info.type == MediaResourceInfo.TYPE_VIDEO) {
            size = MediaSizes.getVideoSize(info.path);
        } else {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            final Bitmap photo = BitmapFactory.decodeFile(info.path, options);
            options.inJustDecodeBounds = false;
            size = MediaSizes.computeSize(options.outWidth, options.outHeight);
            if (photo != null) {
                photo.recycle();
            }
        }

        return size;
    }
    public Project createProject(int width,int height) {
        String projectPath = StoragePaths.getEffectProjectDir();
        // The name holds only the day, so projects made on the same day share a name and differ by
        // projectId.
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis()));

        Project project = ProjectUtil.createProject(projectPath, name, width, height, 2);

        return project;
    }

    public String saveProject(String templateId, String templateName, MediaResourceInfo info) throws IOException {
        Size size = getMediaSize(info);
        Project project = createProject(size.mWidth, size.mHeight);
        String projectId = project.getProjectId();
        // Template fields are set before the save so they are written into the stored project.
        project.setTemplateId(templateId);
        project.setTemplateName(templateName);
        String projectStore = StoragePaths.getEffectProjectDir() + File.separator + projectId;
        ProjectUtil.saveProjectAndDataSource(projectStore, project, true);
        return project.getProjectId();
    }


    /**
     * Returns null for a missing file; the duration is 0 if it cannot be read, the MIME type is
     * always "video/mp4", and width and height are not filled.
     */
    public MediaResourceInfo createVideoInfo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        long duration = AddResourcesHelper.getVideoDuration(path);
        MediaResourceInfo mediaInfo = new MediaResourceInfo();
        String name = path.substring(path.lastIndexOf("/") + 1);

        mediaInfo.type = MediaResourceInfo.TYPE_VIDEO;
        mediaInfo.name = name;
        mediaInfo.duration = duration;
        mediaInfo.endUs = duration;
        mediaInfo.path = path;
        mediaInfo.mimeType = "video/mp4";

        return mediaInfo;
    }

    public static class Holder{

        public static final MediaRepository INSTANCE = new MediaRepository();

        public static MediaRepository getInstance(){
            return INSTANCE;
        }
    }



    /**
     * Returns true, with the selection left empty, as soon as any path is missing, and returns
     * false after the selection is replaced by every item. Because the clear comes first, a failed
     * call still drops the previous selection.
     */
    public boolean setSelectedItems(List<MediaResourceInfo> itemList) {

        selectedItems.clear();
        for(MediaResourceInfo info : itemList){
            String path = info.path;
            if (!new File(path).exists()) {
                // App resource not exist
                return true;
            }
        }
        selectedItems.addAll(itemList);

        return false;
    }



}
