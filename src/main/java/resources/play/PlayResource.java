/*
 * Builds one play item and, once the base constructor has set its path, throws unless that path is
 * an existing, non-empty directory, so a bad item is never created.
 */
package resources.play;

import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.mask.api.MaskItem;

import java.io.File;

public final class PlayResource extends BaseResource implements MaskItem {

    public PlayResource(String type, int level, String dir, ResourceConfig.ResourceConfigItem configItem, LocalizedStrings langStr) throws Exception {
        super(type, level, dir, configItem, langStr);
        // check data files

        File dataFile = new File(getPath());

        if (!dataFile.exists() || !dataFile.isDirectory()) {
            throw new Exception("Data is not a directory!");
        }

        File[] dataFiles = dataFile.listFiles();

        // A null listing, which File.listFiles returns on an I/O error, counts the same as an
        // empty directory.
        if (dataFiles == null || dataFiles.length <= 0) {
            throw new Exception("Data directory is empty!");
        }
    }
}
