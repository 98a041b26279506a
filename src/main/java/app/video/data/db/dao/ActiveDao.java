package app.video.data.db.dao;

/** The older asset store's active table; nothing of the program reads or writes it yet. */
public interface ActiveDao {
}
