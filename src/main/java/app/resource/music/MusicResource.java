/*
 * Wraps one downloaded music record and builds its single MusicInfo item from the record's root
 * path, name, level and path.
 */
package app.resource.music;

import app.locale.ResourceConfigWrapper;
import app.resource.install2.DbResource;
import app.resource.sticker.api.StickerGroup;

/**
 * Music res.
 */
public final class MusicResource extends ResourceConfigWrapper implements StickerGroup {

    /**
     * Information.
     */
    public final MusicInfo info;

    /**
     * Constructor.
     *
     * @param dbResource Download item.
     */
    public MusicResource(DbResource dbResource) throws Exception {
        super(dbResource);

        // This runs after super so that the wrapper's path getters are usable, and a missing
        // source file throws out of this constructor.
        info = new MusicInfo(getRootPath(), getName(), this.getLevel(), this.getPath());
    }

    @Override
    public MusicInfo getItem() {
        return info;
    }
}
