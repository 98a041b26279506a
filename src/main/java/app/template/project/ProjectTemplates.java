/*
 * Copies an editing project and pulls the files its clips and transitions refer to into the copy's
 * own folder. Each public duplicate method first calls ProjectUtil.copyProject to get the new
 * project and its mProjectId, then deletes the top-level .png files in the new folder. It then
 * walks the copy's clips by type, copying assets into subfolders such as filter, audio, image,
 * video, sticker, effects and motions, and rewrites each clip's paths in place. Transition source
 * folders are copied last, and only then is the project saved, so the stored data source holds the
 * rewritten paths. The three variants differ in which clip types get their media copied or their
 * transform reset, and in the template mode they set; filterRoot and copyAnimationToProject are
 * helpers they share.
 */
package app.template.project;

import android.content.Context;
import android.text.TextUtils;

import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.mid.transition.ClipTransition;

import app.common.CodecUtils;
import app.file.FileUtils;
import app.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * A static-only holder with no instance state; every duplicate method rebuilds its paths from
 * projectPath and the new project's id.
 */
public class ProjectTemplates {
    /**
     * Shared, mutable static path; within this class it is only stored by setRootPath and returned
     * by getRootPath, and none of the duplicate methods read it.
     */
    public static String rootPath;

    public static String getRootPath() {
        return rootPath;
    }

    public static void setRootPath(String rootPath) {
        ProjectTemplates.rootPath = rootPath;
    }

    //此函数主要为拷贝一份工程
    public static Project duplicateWithVideoList(Context context, String projectPath, Project project) {
        // Copies the project but keeps video and image media where they are: those clips only get
        // their transform reset, though video filters are still copied in. Audio, PIP, sticker,
        // effect and transition assets are copied, and PIP and text animations come in through
        // copyAnimationToProject. No template mode is set here, unlike the two methods below.
        List<String> videos = new ArrayList<>();
        // copyProject must run first, because its returned project supplies the mProjectId from
        // which every destination folder below is built. The copy's name is the source name with a
        // fixed suffix appended.
        Project duplicateProject = ProjectUtil.copyProject(projectPath, project, project.getName() + "复制", StoragePaths.PLACEHOLDER_IMAGE_PATH);
        // Root of the copy, projectPath/<newId>; it is also the directory passed to
        // saveProjectAndDataSource at the end.
        String projectDir = projectPath + File.separator + duplicateProject.mProjectId;
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Matches plain files ending in .png only; folders and all other files are kept.
                return f.isFile() && f.getName().endsWith(".png");
            }
        };

        // listFiles is not recursive, so only .png files directly inside the copy's folder are
        // deleted, not those in its asset subfolders. The folder must exist at this point, since
        // File.listFiles returns null for a missing directory and the loop dereferences the array.
        File[] files = new File(projectDir).listFiles(fileFilter);
        for (File tmp : files) tmp.delete();

        // Clips are edited in place through this data source; their new paths reach disk only
        // through the save at the end of the method.
        NonLinearEditingDataSource dataSource = duplicateProject.getDataSource();
        List<Clip> clips = dataSource.getClips();
        // Each clip is matched on its type; a type not listed below is left unchanged.
        for (Clip clip : clips) {
            if (clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
                // Resets the video clip's transform to scale 1 x 1, centre (0.5, 0.5) and angle 0;
                // the media path itself is kept.
                clip.setTransformScale(new SizeF(1.0, 1.0));
                clip.setTransformCenter(new PointF(0.5, 0.5));
                clip.setTransformAngle(0.0);

                // The cast requires every video clip to be a MediaClip; any other Clip subtype
                // here throws ClassCastException.
                MediaClip mediaClip = (MediaClip) clip;
                if (mediaClip.getFilter() != null) {
                    // Filter files are gathered under <projectPath>/<newId>/filter, which is
                    // created on first need and shared by all video clips.
                    String filterFile = projectPath + File.separator + duplicateProject.mProjectId;
                    File projectFilterPath = new File(filterFile, "filter");

                    if (!projectFilterPath.exists()) {
                        projectFilterPath.mkdirs();
                    }

                    // The filter path must start with this root (or, failing that, the source
                    // project's own filter folder), then a folder name and a
                    // separator. With root "<ext>/resources/filters" and filter path
                    // "<ext>/resources/filters/Warm/lut.dat", filterPath is "Warm/lut.dat" and
                    // filterName is "Warm". A shorter path, or one with no separator after the
                    // folder name, makes the substring calls below throw.
                    String resFilterPath = filterRoot(context, projectPath, project, mediaClip.getFilter().getPath());
                    //根据资源目录拷贝相关滤镜属性
                    String filterPath = mediaClip.getFilter().getPath().substring(resFilterPath.length() + 1);

                    String filterName = filterPath.substring(0, filterPath.indexOf(File.separator));

                    // Both new paths keep the part after the root, leading separator included:
                    // with the example above, newFilterPath is
                    // <projectPath>/<newId>/filter/Warm/lut.dat. The cover URI is cut at the same
                    // length, so it must start with the same root; <root>/Warm/cover.png becomes
                    // .../filter/Warm/cover.png.
                    String newFilterPath = projectFilterPath + mediaClip.getFilter().getPath().substring(resFilterPath.length());
                    String newLutImagePath = projectFilterPath + mediaClip.getFilter().getCoverImageUri().substring(resFilterPath.length());

                    // Copies the whole filter folder (Warm in the example), so both rewritten
                    // paths point at files inside the copied folder.
                    FileUtils.copyFolder(resFilterPath + File.separator + filterName, projectFilterPath + File.separator + filterName);
                    mediaClip.getFilter().setPath(newFilterPath);
                    mediaClip.getFilter().setCoverImageUri(newLutImagePath);
                }
            } else if (clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                // Image clips get the same transform reset, but their files are not copied in this
                // method.
                clip.setTransformScale(new SizeF(1.0, 1.0));
                clip.setTransformCenter(new PointF(0.5, 0.5));
                clip.setTransformAngle(0.0);
            } else if (clip.getType() == ClipType.TYPE_CLIP_AUDIO) {
                // Audio files go to <projectPath>/<newId>/audio, which is created on first need.
                File audioFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "audio");
                if (!audioFile.exists()) {
                    audioFile.mkdirs();
                }

                //create audio languange file path
                String fileSuffix = clip.getPath().substring(clip.getPath().lastIndexOf("."));
                // The extension is taken from the last dot of the source path, so /music/song.mp3
                // gives .mp3 and the new file is audio/<getPathKey of the source>.mp3. A path with
                // no dot makes substring(-1) throw.
                String audioFilePath = audioFile.getPath() + File.separator + CodecUtils.getPathKey(clip.getPath()) + fileSuffix;

                FileUtils.copyFile(clip.getPath(), audioFilePath);
                // Both the Clip setter and the MediaClip setter run on the same object; the cast
                // requires audio clips to be MediaClip instances.
                clip.setPath(audioFilePath);
                ((MediaClip) clip).setPath(audioFilePath);
            } else if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                // Infinite-length PIP clips are stored in the image folder and all others in the
                // video folder; in both cases their animation is copied afterwards.
                if (clip.isInfiniteLength()) {
                    File imageFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "image");
                    if (!imageFile.exists()) {
                        imageFile.mkdirs();
                    }

                    // A path that contains the color folder under the app's external files
                    // directory is left pointing there and nothing is copied. indexOf matches that
                    // folder anywhere in the path, not only as a prefix.
                    String colorFolder = context.getExternalFilesDir("") + File.separator + "color";
                    if (clip.getPath().indexOf(colorFolder) < 0) {
                        //create image file path

                        String currentPath = clip.getPath();
                        // Same naming rule as for audio: getPathKey of the source path plus its
                        // extension, placed inside <projectPath>/<newId>/image.
                        String fileSuffix = currentPath.substring(currentPath.lastIndexOf("."));
                        String videoPrc = imageFile.getPath() + File.separator + CodecUtils.getPathKey(currentPath) + fileSuffix;
                        FileUtils.copyFile(currentPath, videoPrc);

                        clip.setPath(videoPrc);
                        ((MediaClip) clip).setPath(videoPrc);
                    }
                } else {
                    //create video folder
                    File videoFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "video");
                    if (!videoFile.exists()) {
                        videoFile.mkdirs();
                    }

                    //create video file path
                    String currentPath = clip.getPath();
                    // Other PIP media is copied into <projectPath>/<newId>/video under the same
                    // naming rule, and its new path is also added to videos.
                    String fileSuffix = currentPath.substring(currentPath.lastIndexOf("."));
                    String videoPrc = videoFile.getPath() + File.separator + CodecUtils.getPathKey(currentPath) + fileSuffix;
                    FileUtils.copyFile(currentPath, videoPrc);

                    clip.setPath(videoPrc);
                    ((MediaClip) clip).setPath(videoPrc);
                    videos.add(videoPrc);
                }
                //copy motion data source to project

                copyAnimationToProject(clip, projectPath, duplicateProject);

            } else if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                // Each sticker gets its own folder, sticker/<key of its path>, which holds both
                // the sticker file and its cover image.
                File gifFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "sticker");
                if (!gifFile.exists()) {
                    gifFile.mkdirs();
                }
                File videoPrcFile = new File(gifFile, CodecUtils.getPathKey(clip.getPath()));
                if (!videoPrcFile.exists()) {
                    videoPrcFile.mkdirs();
                }
                String currentPath = clip.getPath();
                String fileSuffix = currentPath.substring(currentPath.lastIndexOf("."));
                // Inside that folder the sticker file is named by getPathKey of the same path
                // again plus its extension, e.g. sticker/K/K.gif where K is that key.
                String videoPrc = videoPrcFile.getPath() + File.separator + CodecUtils.getPathKey(currentPath) + fileSuffix;
                FileUtils.copyFile(currentPath, videoPrc);

                clip.setPath(videoPrc);
                ((MediaClip) clip).setPath(videoPrc);

                //copy cover image
                String currentCoverPath = clip.getCoverImageUri();
                // The cover image is named by its own key and extension and placed beside the
                // sticker; the cover URI must contain a dot, or substring(-1) throws.
                String coverFileSuffix = currentCoverPath.substring(currentCoverPath.lastIndexOf("."));
                String coverPrc = videoPrcFile.getPath() + File.separator + CodecUtils.getPathKey(currentCoverPath) + coverFileSuffix;
                FileUtils.copyFile(currentCoverPath, coverPrc);
                clip.setCoverImageUri(coverPrc);

            } else if (clip.getType() == ClipType.TYPE_CLIP_EFFECT) {
                // Effect assets are laid out as <projectPath>/<newId>/effects/<key of the source
                // path>/Data.
                String effectPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "effects";

                File audioFile = new File(effectPath);
                if (!audioFile.exists()) {
                    audioFile.mkdirs();
                }

                effectPath = effectPath + File.separator + CodecUtils.getPathKey(clip.getPath()) + File.separator + "Data";
                File videoPrcFile = new File(effectPath);
                // The folder's existence serves as the copied marker: the source folder is copied
                // only when Data is created here, so a later effect clip with the same key is just
                // pointed at the existing copy.
                if (!videoPrcFile.exists()) {
                    videoPrcFile.mkdirs();

                    FileUtils.copyFolder(clip.getPath(), effectPath);
                }
                // The path is rewritten whether or not the copy ran in this pass.
                clip.setPath(effectPath);
            } else if (clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO) {
                String effectPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "effects";

                File audioFile = new File(effectPath);
                if (!audioFile.exists()) {
                    audioFile.mkdirs();
                }

                effectPath = effectPath + File.separator + CodecUtils.getPathKey(clip.getPath()) + File.separator + "Data";

                // A video effect is a single file, stored as Data/effect.mp4 whatever the source
                // extension, and the clip points at that file rather than at the Data folder.
                String videoPathKey = effectPath + File.separator + "effect.mp4";
                File videoPrcFile = new File(effectPath);
                // As with folder effects, the file is copied only when Data did not exist yet.
                if (!videoPrcFile.exists()) {

                    videoPrcFile.mkdirs();

                    FileUtils.copyFile(clip.getPath(), videoPathKey);
                }
                clip.setPath(videoPathKey);
            } else if (clip.getType() == ClipType.TYPE_CLIP_TEXT) {
                //copy motion data source to project
                copyAnimationToProject(clip, projectPath, duplicateProject);
            }
        }

        //copy转场路径
        List<ClipTransition> transitions = dataSource.getOriginalTransitions();

        // The transitions folder is created even when the transition list is empty.
        String transitionPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "transitions";
        File transitionFile = new File(transitionPath);
        if (!transitionFile.exists()) {
            transitionFile.mkdirs();
        }

        // Each transition's source folder is copied to transitions/<key>/Data only when that
        // folder is new; transitions with the same key reuse the first copy. Every transition's
        // source path is rewritten to its copy either way.
        for (ClipTransition transition : transitions) {
            String temporaryTransitionPath = transitionPath + File.separator + CodecUtils.getPathKey(transition.getSourcePath()) + File.separator + "Data";
            File trFile = new File(temporaryTransitionPath);
            if (!trFile.exists()) {
                trFile.mkdirs();
                FileUtils.copyFolder(transition.getSourcePath(), temporaryTransitionPath);
            }

            transition.setSourcePath(temporaryTransitionPath);
        }

        // Saving comes last so the stored data source holds every path rewritten above.
        ProjectUtil.saveProjectAndDataSource(projectDir, duplicateProject, false);
        return duplicateProject;
    }

    /**
     * Builds a mode-1 template copy that carries its own media. Video clip files are copied into
     * the video folder along with their filters and keep their transform. Image clips are reset
     * and copied unless they come from the color folder, and PIP clips copy only their animation,
     * not their media. Audio, sticker, effect, text animation and transition handling matches
     * duplicateWithVideoList.
     */
    public static Project duplicateAsTemplateMode1(Context context, String projectPath, Project project) {
        Project duplicateProject = ProjectUtil.copyProject(projectPath, project, project.getName() + "复制", StoragePaths.PLACEHOLDER_IMAGE_PATH);
        // The mode is set before the save at the end, so it is stored together with the rewritten
        // paths.
        duplicateProject.setTemplateMode(1);
        String projectDir = projectPath + File.separator + duplicateProject.mProjectId;

        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile() && f.getName().endsWith(".png");
            }
        };

        // Same non-recursive .png cleanup as above; projectDir must exist, or listFiles returns
        // null.
        File[] files = new File(projectDir).listFiles(fileFilter);
        for (File tmp : files) tmp.delete();

        NonLinearEditingDataSource dataSource = duplicateProject.getDataSource();
        List<Clip> clips = dataSource.getClips();
        for (Clip clip : clips) {
            if (clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
                //create video folder
                File videoFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "video");
                if (!videoFile.exists()) {
                    videoFile.mkdirs();
                }

                //create video file path

                String currentPath = clip.getPath();
                String fileSuffix = currentPath.substring(currentPath.lastIndexOf("."));
                String videoPrc = videoFile.getPath() + File.separator + CodecUtils.getPathKey(currentPath) + fileSuffix;
                FileUtils.copyFile(currentPath, videoPrc);

                clip.setPath(videoPrc);
                // The filter block below reads only the filter's own path and cover URI, so
                // rewriting the media path first does not affect it.
                MediaClip mediaClip = (MediaClip) clip;
                mediaClip.setPath(videoPrc);

                if (mediaClip.getFilter() != null) {
                    String filterFile = projectPath + File.separator + duplicateProject.mProjectId;
                    File projectFilterPath = new File(filterFile, "filter");

                    if (!projectFilterPath.exists()) {
                        projectFilterPath.mkdirs();
                    }

                    // Same filter relocation as in duplicateWithVideoList: the filter path must
                    // lie under the returned root, with a folder name and a separator after it, or
                    // the substrings below throw.
                    String resFilterPath = filterRoot(context, projectPath, project, mediaClip.getFilter().getPath());
                    //根据资源目录拷贝相关滤镜属性
                    String filterPath = mediaClip.getFilter().getPath().substring(resFilterPath.length() + 1);
                    String filterName = filterPath.substring(0, filterPath.indexOf(File.separator));

                    String newFilterPath = projectFilterPath + mediaClip.getFilter().getPath().substring(resFilterPath.length());
                    String newLutImagePath = projectFilterPath + mediaClip.getFilter().getCoverImageUri().substring(resFilterPath.length());

                    FileUtils.copyFolder(resFilterPath + File.separator + filterName, projectFilterPath + File.separator + filterName);
                    mediaClip.getFilter().setPath(newFilterPath);
                    mediaClip.getFilter().setCoverImageUri(newLutImagePath);
                }
            } else if (clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                // In this mode image clips are both reset and copied.
                clip.setTransformScale(new SizeF(1.0, 1.0));
                clip.setTransformCenter(new PointF(0.5, 0.5));
                clip.setTransformAngle(0.0);

                File imageFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "image");
                if (!imageFile.exists()) {
                    imageFile.mkdirs();
                }
                // Images under the app's color folder keep their path and are not copied.
                String colorFolder = context.getExternalFilesDir("") + File.separator + "color";
                if (clip.getPath().indexOf(colorFolder) < 0) {
                    //create image file path
                    String currentPath = clip.getPath();
                    String fileSuffix = currentPath.substring(currentPath.lastIndexOf("."));
                    String videoPrc = imageFile.getPath() + File.separator + CodecUtils.getPathKey(currentPath) + fileSuffix;
                    FileUtils.copyFile(currentPath, videoPrc);

                    clip.setPath(videoPrc);
                    ((MediaClip) clip).setPath(videoPrc);
                }
            } else if (clip.getType() == ClipType.TYPE_CLIP_AUDIO) {
                File audioFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "audio");
                if (!audioFile.exists()) {
                    audioFile.mkdirs();
                }

                //create audio languange file path
                String fileSuffix = clip.getPath().substring(clip.getPath().lastIndexOf("."));
                String audioFilePath = audioFile.getPath() + File.separator + CodecUtils.getPathKey(clip.getPath()) + fileSuffix;

                FileUtils.copyFile(clip.getPath(), audioFilePath);
                clip.setPath(audioFilePath);
                ((MediaClip) clip).setPath(audioFilePath);
            } else if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                //copy motion data source to project
                if (!TextUtils.isEmpty(clip.getAnimation())) {
                    // PIP clips only have their animation file moved, into motions/<key of
                    // animation path>/Data/motion.xml; their media path is left as is. This
                    // repeats copyAnimationToProject inline.
                    String motionPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "motions";

                    File audioFile = new File(motionPath);
                    if (!audioFile.exists()) {
                        audioFile.mkdirs();
                    }

                    motionPath = motionPath + File.separator + CodecUtils.getPathKey(clip.getAnimation()) + File.separator + "Data";
                    File videoPrcFile = new File(motionPath);
                    if (!videoPrcFile.exists()) {
                        videoPrcFile.mkdirs();
                    }

                    motionPath = motionPath + File.separator + "motion.xml";

                    // The motion file is copied whether or not the Data folder already existed,
                    // unlike the effect and transition copies, which are skipped once their folder
                    // exists.
                    FileUtils.copyFile(clip.getAnimation(), motionPath);

                    clip.setAnimation(motionPath);
                }
            } else if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                File gifFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "sticker");
                if (!gifFile.exists()) {
                    gifFile.mkdirs();
                }
                File videoPrcFile = new File(gifFile, CodecUtils.getPathKey(clip.getPath()));
                if (!videoPrcFile.exists()) {
                    videoPrcFile.mkdirs();
                }
                String currentPath = clip.getPath();
                String fileSuffix = currentPath.substring(currentPath.lastIndexOf("."));
                String videoPrc = videoPrcFile.getPath() + File.separator + CodecUtils.getPathKey(currentPath) + fileSuffix;
                FileUtils.copyFile(currentPath, videoPrc);

                clip.setPath(videoPrc);
                ((MediaClip) clip).setPath(videoPrc);

                //copy cover image
                String currentCoverPath = clip.getCoverImageUri();
                String coverFileSuffix = currentCoverPath.substring(currentCoverPath.lastIndexOf("."));
                String coverPrc = videoPrcFile.getPath() + File.separator + CodecUtils.getPathKey(currentCoverPath) + coverFileSuffix;
                FileUtils.copyFile(currentCoverPath, coverPrc);
                clip.setCoverImageUri(coverPrc);

            } else if (clip.getType() == ClipType.TYPE_CLIP_EFFECT) {
                String effectPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "effects";

                File audioFile = new File(effectPath);
                if (!audioFile.exists()) {
                    audioFile.mkdirs();
                }

                effectPath = effectPath + File.separator + CodecUtils.getPathKey(clip.getPath()) + File.separator + "Data";
                File videoPrcFile = new File(effectPath);
                if (!videoPrcFile.exists()) {
                    videoPrcFile.mkdirs();

                    FileUtils.copyFolder(clip.getPath(), effectPath);
                }
                clip.setPath(effectPath);

            } else if (clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO) {
                String effectPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "effects";

                File audioFile = new File(effectPath);
                if (!audioFile.exists()) {
                    audioFile.mkdirs();
                }

                effectPath = effectPath + File.separator + CodecUtils.getPathKey(clip.getPath()) + File.separator + "Data";

                String videoPathKey = effectPath + File.separator + "effect.mp4";
                File videoPrcFile = new File(effectPath);
                if (!videoPrcFile.exists()) {

                    videoPrcFile.mkdirs();

                    FileUtils.copyFile(clip.getPath(), videoPathKey);
                }
                clip.setPath(videoPathKey);
            } else if (clip.getType() == ClipType.TYPE_CLIP_TEXT && !TextUtils.isEmpty(clip.getAnimation())) {
                //copy motion data source to project
                String motionPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "motions";

                // Text clips with an empty animation match no branch and stay unchanged; with one,
                // the file goes to motions/<key>/Data/motion.xml as for PIP clips.
                File motionFile = new File(motionPath);
                if (!motionFile.exists()) {
                    motionFile.mkdirs();
                }

                motionPath = motionPath + File.separator + CodecUtils.getPathKey(clip.getAnimation()) + File.separator + "Data";
                File motionDataFile = new File(motionPath);
                if (!motionDataFile.exists()) {
                    motionDataFile.mkdirs();
                }

                motionPath = motionPath + File.separator + "motion.xml";

                FileUtils.copyFile(clip.getAnimation(), motionPath);

                clip.setAnimation(motionPath);
            }
        }

        //copy转场路径
        List<ClipTransition> transitions = dataSource.getOriginalTransitions();

        String transitionPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "transitions";
        File transitionFile = new File(transitionPath);
        if (!transitionFile.exists()) {
            transitionFile.mkdirs();
        }

        // Transitions are relocated exactly as in duplicateWithVideoList.
        for (ClipTransition transition : transitions) {
            String temporaryTransitionPath = transitionPath + File.separator + CodecUtils.getPathKey(transition.getSourcePath()) + File.separator + "Data";
            File trFile = new File(temporaryTransitionPath);
            if (!trFile.exists()) {
                trFile.mkdirs();
                FileUtils.copyFolder(transition.getSourcePath(), temporaryTransitionPath);
            }

            transition.setSourcePath(temporaryTransitionPath);
        }

        ProjectUtil.saveProjectAndDataSource(projectDir, duplicateProject, false);
        return duplicateProject;
    }

    /**
     * Builds a mode-2 template copy that leaves video and image media in place. Video clips only
     * have their filter copied and keep their transform, image clips are only reset, and PIP clips
     * copy only their animation. Audio, sticker, effect, text animation and transitions are
     * handled as in the other two methods.
     */
    public static Project duplicateAsTemplateMode2(Context context, String projectPath, Project project) {
        Project duplicateProject = ProjectUtil.copyProject(projectPath, project, project.getName() + "复制", StoragePaths.PLACEHOLDER_IMAGE_PATH);
        duplicateProject.setTemplateMode(2);

        String projectDir = projectPath + File.separator + duplicateProject.mProjectId;

        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile() && f.getName().endsWith(".png");
            }
        };

        File[] files = new File(projectDir).listFiles(fileFilter);
        for (File tmp : files) tmp.delete();

        NonLinearEditingDataSource dataSource = duplicateProject.getDataSource();
        List<Clip> clips = dataSource.getClips();
        for (Clip clip : clips) {
            if (clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
                // No transform reset and no media copy for video clips in this mode, but the cast
                // still requires a MediaClip.
                MediaClip mediaClip = (MediaClip) clip;

                if (mediaClip.getFilter() != null) {
                    String filterFile = projectPath + File.separator + duplicateProject.mProjectId;
                    File projectFilterPath = new File(filterFile, "filter");

                    if (!projectFilterPath.exists()) {
                        projectFilterPath.mkdirs();
                    }

                    // The root is chosen per clip, so a filter that an earlier duplicate already
                    // moved into the source project resolves against that project's filter folder
                    // instead of the installed filters.
                    String resFilterPath = filterRoot(context, projectPath, project, mediaClip.getFilter().getPath());
                    //根据资源目录拷贝相关滤镜属性
                    String filterPath = mediaClip.getFilter().getPath().substring(resFilterPath.length() + 1);
                    String filterName = filterPath.substring(0, filterPath.indexOf(File.separator));

                    // For such a filter, the path <projectPath>/<oldId>/filter/Warm/lut.dat with
                    // root <projectPath>/<oldId>/filter gives
                    // <projectPath>/<newId>/filter/Warm/lut.dat.
                    String newFilterPath = projectFilterPath + mediaClip.getFilter().getPath().substring(resFilterPath.length());
                    String newLutImagePath = projectFilterPath + mediaClip.getFilter().getCoverImageUri().substring(resFilterPath.length());

                    // Copies the named filter folder from whichever root was chosen into the
                    // copy's filter folder.
                    FileUtils.copyFolder(resFilterPath + File.separator + filterName, projectFilterPath + File.separator + filterName);
                    mediaClip.getFilter().setPath(newFilterPath);
                    mediaClip.getFilter().setCoverImageUri(newLutImagePath);
                }
            } else if (clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                // Only the transform is reset; the image file stays where it is.
                clip.setTransformScale(new SizeF(1.0, 1.0));
                clip.setTransformCenter(new PointF(0.5, 0.5));
                clip.setTransformAngle(0.0);
            } else if (clip.getType() == ClipType.TYPE_CLIP_AUDIO) {
                File audioFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "audio");
                if (!audioFile.exists()) {
                    audioFile.mkdirs();
                }

                //create audio languange file path
                String fileSuffix = clip.getPath().substring(clip.getPath().lastIndexOf("."));
                String audioFilePath = audioFile.getPath() + File.separator + CodecUtils.getPathKey(clip.getPath()) + fileSuffix;

                FileUtils.copyFile(clip.getPath(), audioFilePath);
                clip.setPath(audioFilePath);
                ((MediaClip) clip).setPath(audioFilePath);
            } else if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                //copy motion data source to project
                if (!TextUtils.isEmpty(clip.getAnimation())) {
                    String motionPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "motions";

                    File audioFile = new File(motionPath);
                    if (!audioFile.exists()) {
                        audioFile.mkdirs();
                    }

                    motionPath = motionPath + File.separator + CodecUtils.getPathKey(clip.getAnimation()) + File.separator + "Data";
                    File videoPrcFile = new File(motionPath);
                    if (!videoPrcFile.exists()) {
                        videoPrcFile.mkdirs();
                    }

                    motionPath = motionPath + File.separator + "motion.xml";

                    FileUtils.copyFile(clip.getAnimation(), motionPath);

                    clip.setAnimation(motionPath);
                }
            } else if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                File gifFile = new File(projectPath + File.separator + duplicateProject.mProjectId, "sticker");
                if (!gifFile.exists()) {
                    gifFile.mkdirs();
                }
                File videoPrcFile = new File(gifFile, CodecUtils.getPathKey(clip.getPath()));
                if (!videoPrcFile.exists()) {
                    videoPrcFile.mkdirs();
                }
                String currentPath = clip.getPath();
                String fileSuffix = currentPath.substring(currentPath.lastIndexOf("."));
                String videoPrc = videoPrcFile.getPath() + File.separator + CodecUtils.getPathKey(currentPath) + fileSuffix;
                FileUtils.copyFile(currentPath, videoPrc);

                clip.setPath(videoPrc);
                ((MediaClip) clip).setPath(videoPrc);

                //copy cover image
                String currentCoverPath = clip.getCoverImageUri();
                String coverFileSuffix = currentCoverPath.substring(currentCoverPath.lastIndexOf("."));
                String coverPrc = videoPrcFile.getPath() + File.separator + CodecUtils.getPathKey(currentCoverPath) + coverFileSuffix;
                FileUtils.copyFile(currentCoverPath, coverPrc);
                clip.setCoverImageUri(coverPrc);

            } else if (clip.getType() == ClipType.TYPE_CLIP_EFFECT) {
                String effectPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "effects";

                File audioFile = new File(effectPath);
                if (!audioFile.exists()) {
                    audioFile.mkdirs();
                }

                effectPath = effectPath + File.separator + CodecUtils.getPathKey(clip.getPath()) + File.separator + "Data";
                File videoPrcFile = new File(effectPath);
                if (!videoPrcFile.exists()) {
                    videoPrcFile.mkdirs();

                    FileUtils.copyFolder(clip.getPath(), effectPath);
                }
                clip.setPath(effectPath);

            } else if (clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO) {
                String effectPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "effects";

                File audioFile = new File(effectPath);
                if (!audioFile.exists()) {
                    audioFile.mkdirs();
                }

                effectPath = effectPath + File.separator + CodecUtils.getPathKey(clip.getPath()) + File.separator + "Data";

                String videoPathKey = effectPath + File.separator + "effect.mp4";
                File videoPrcFile = new File(effectPath);
                if (!videoPrcFile.exists()) {
                    videoPrcFile.mkdirs();

                    FileUtils.copyFile(clip.getPath(), videoPathKey);
                }
                clip.setPath(videoPathKey);
            } else if (clip.getType() == ClipType.TYPE_CLIP_TEXT && !TextUtils.isEmpty(clip.getAnimation())) {
                //copy motion data source to project
                String motionPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "motions";

                File motionFile = new File(motionPath);
                if (!motionFile.exists()) {
                    motionFile.mkdirs();
                }

                motionPath = motionPath + File.separator + CodecUtils.getPathKey(clip.getAnimation()) + File.separator + "Data";
                File motionDataFile = new File(motionPath);
                if (!motionDataFile.exists()) {
                    motionDataFile.mkdirs();
                }

                motionPath = motionPath + File.separator + "motion.xml";

                FileUtils.copyFile(clip.getAnimation(), motionPath);

                clip.setAnimation(motionPath);
            }
        }

        //copy转场路径
        List<ClipTransition> transitions = dataSource.getOriginalTransitions();

        String transitionPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "transitions";
        File transitionFile = new File(transitionPath);
        if (!transitionFile.exists()) {
            transitionFile.mkdirs();
        }

        // Each Data copy is made once per key, and every source path is rewritten, as in the other
        // methods.
        for (ClipTransition transition : transitions) {
            String temporaryTransitionPath = transitionPath + File.separator + CodecUtils.getPathKey(transition.getSourcePath()) + File.separator + "Data";
            File trFile = new File(temporaryTransitionPath);
            if (!trFile.exists()) {
                trFile.mkdirs();
                FileUtils.copyFolder(transition.getSourcePath(), temporaryTransitionPath);
            }

            transition.setSourcePath(temporaryTransitionPath);
        }

        // Saving persists template mode 2 together with the rewritten paths.
        ProjectUtil.saveProjectAndDataSource(projectDir, duplicateProject, false);
        return duplicateProject;
    }

    /**
     * The root a clip's filter path starts with: the installed filters, or for a clip of a
     * duplicate, the source project's own filter folder.
     */
    private static String filterRoot(Context context, String projectPath, Project project, String filterPath) {
        // Installed filters live under <app external files>/resources/filters.
        String root = context.getExternalFilesDir("resources") + File.separator + "filters";
        // Comparing against root plus a separator stops a sibling folder such as filters2/... from
        // matching. Any other path falls back to the source project's filter folder without a
        // further check, so callers must pass paths that lie under one of the two roots.
        if (!filterPath.startsWith(root + File.separator)) {
            // Built from the source project's id, not the copy's.
            root = projectPath + File.separator + project.mProjectId + File.separator + "filter";
        }
        return root;
    }

    /**
     * Copies a clip's animation file into the copy's motions/<key>/Data/motion.xml and points the
     * clip at it; a clip with a null or empty animation is left unchanged. duplicateWithVideoList
     * calls it for PIP and text clips, and the file is copied on every call, even when the Data
     * folder already exists.
     */
    public static void copyAnimationToProject(Clip clip, String projectPath, Project duplicateProject) {
        if (!TextUtils.isEmpty(clip.getAnimation())) {
            String motionPath = projectPath + File.separator + duplicateProject.mProjectId + File.separator + "motions";

            File audioFile = new File(motionPath);
            if (!audioFile.exists()) {
                audioFile.mkdirs();
            }

            motionPath = motionPath + File.separator + CodecUtils.getPathKey(clip.getAnimation()) + File.separator + "Data";
            File videoPrcFile = new File(motionPath);
            if (!videoPrcFile.exists()) {
                videoPrcFile.mkdirs();
            }

            // The copied file is always named motion.xml, whatever the source file's name.
            motionPath = motionPath + File.separator + "motion.xml";

            FileUtils.copyFile(clip.getAnimation(), motionPath);

            clip.setAnimation(motionPath);
        }
    }

}
