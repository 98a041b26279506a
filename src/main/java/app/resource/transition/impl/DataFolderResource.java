/*
 * Transition item whose constructor checks that the item's path holds a Data subdirectory with at
 * least one entry, and throws otherwise. Any instance that finishes construction had such a
 * directory at that moment.
 */
package app.resource.transition.impl;

import app.locale.BaseResource;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.transition.api.TransitionItem;

import java.io.File;

public final class DataFolderResource extends BaseResource implements TransitionItem {

  public DataFolderResource(String name, int group, String rootPath, ResourceConfig.ResourceConfigItem item,
          LocalizedStrings title) throws Exception {
    super(name, group, rootPath, item, title);

    // This relies on the super call having already set the path that getDataDirectory reads.
    File file = new File(getDataDirectory());
    if (!file.exists() || !file.isDirectory()) {
      throw new Exception("Data is not a directory!");
    }

    // listFiles returns null on an I/O error, so a null result is rejected in the same way as an
    // empty folder.
    File[] subs = file.listFiles();
    if (subs == null || subs.length <= 0) {
      throw new Exception("Data directory is empty!");
    }
  }

  @Override
  public String getDataDirectory() {
    // Built by plain concatenation, so a path of /a/b gives /a/b/Data.
    return getPath() + "/Data";
  }
}
