package app.media.dao;

/**
 * Base for reads of the active_info table; ActiveInfoDaoImpl supplies the SQL behind each method.
 */
public abstract class ActiveInfoDao {

    // Sums the count column over rows whose record_time lies between start and end, inclusive.
    public abstract int sumCountBetween(String start, String end);

}
