package app.video.data.db.dao;

/** The older asset store's music table; nothing of the program reads or writes it yet. */
public interface MusicDao {
}
