package com.cydalin.mid.project;

import org.json.JSONObject;

/**
 * A model object that writes itself to JSON and reads itself back from it.
 */
public interface IDataSerializer {
    JSONObject toSerializer();

    void deSerializer(JSONObject src);
}
