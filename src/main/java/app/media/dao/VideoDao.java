/*
 * Declares queries by type and by url, deletion by url, and varargs insertion of progress records.
 */
package app.media.dao;

import app.model.ProgressInfo;

import java.util.List;

public interface VideoDao {

    List<ProgressInfo> findByType(int value);

    List<ProgressInfo> findByUrl(String value);

    int deleteByUrl(String value);

    void insert(ProgressInfo... entities);
}
