package app.common.util.id;

import java.util.UUID;

/** Ids for new model items. */
public class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
