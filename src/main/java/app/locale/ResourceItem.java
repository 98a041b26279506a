/*
 * A BaseResourceItem with three extra strings. The first two are turned into file names by
 * sanitizePath and served as subtitle and icon path; the third is kept as the category.
 */
package app.locale;

import android.text.TextUtils;

import app.common.FileUtils;
import app.resource.model.ItemDetails;
import app.resource.model.ResourceManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ResourceItem extends BaseResourceItem implements ItemDetails {
    public final String sourceKey;
    public final String sourceAltKey;
    public final String extraInfo;

    public ResourceItem(ResourceManager manager, String id, int level, String thiz_createTime,
                        String thiz_iconUrl, String thiz_downloadUrl, int count, String groupId,
                        String thumbPath, String title, String iconPath, String name) {
        super(manager, id, level, count, groupId, thumbPath, title, iconPath, name);

        this.sourceKey = sanitizePath(thiz_createTime);
        this.sourceAltKey = sanitizePath(thiz_iconUrl);
        this.extraInfo = thiz_downloadUrl;
    }

    @Override
    public String getSubtitle() {
        return sourceKey;
    }

    @Override
    public String getIconPath() {
        return sourceAltKey;
    }

    @Override
    public String getCategory() {
        return extraInfo;
    }

    /**
     * Never returns null. Empty input, a decoding error or any other exception yields a fresh
     * random UUID, so repeated calls on such input differ. Otherwise the input is URL-decoded as
     * UTF-8 and reduced to its file name. A trailing query is cut when the last '?' follows the
     * last '.', so a.png?v=1 gives a.png.
     */
    public static String sanitizePath(String input) {
        if (TextUtils.isEmpty(input)) {
            return UUID.randomUUID().toString();
        }

        String fileName = null;
        try {
            fileName = URLDecoder.decode(input, StandardCharsets.UTF_8.name());
            fileName = FileUtils.getFileNameFromPath(fileName);

            int dotIndex = fileName.lastIndexOf(".");
            int queryIndex = fileName.lastIndexOf("?");
            if (dotIndex < queryIndex) {
                fileName = fileName.substring(0, queryIndex);
            }
        } catch (Exception e) {
            fileName = null;
        }

        if (fileName == null) {
            fileName = UUID.randomUUID().toString();
        }
        return fileName;
    }
}
