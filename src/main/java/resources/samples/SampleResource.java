/*
 * One audio sample whose file paths come from its SampleInfo, with the cover and source names
 * resolved against the resource directory.
 */
package resources.samples;

import app.locale.BaseResourceInfo;
import app.resource.audio.api.AudioItem;

import java.io.File;

public final class SampleResource extends BaseResourceInfo<SampleInfo> implements AudioItem {

    public SampleResource(String key, String prefix, int level, String dir) throws Exception {
        super(key, prefix, level, dir);
        // getCode() is the sample's audio file, so construction throws when that file is missing
        // or is a directory, and the enclosing group then fails too.
        File sourceFile = new File(getCode());
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            throw new Exception("File net exist!");
        }
    }

    @Override
    public String getDisplayName() {
        return info.getName();
    }

    @Override
    public String getOwner() {
        return getPath() + "/" + info.getCover();
    }

    @Override
    public String getCode() {
        return getPath() + "/" + info.getSource();
    }

    @Override
    public Class<SampleInfo> getInfoClass() {
        return SampleInfo.class;
    }
}
