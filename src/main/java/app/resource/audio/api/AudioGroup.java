/*
 * Audio group contract: a resource leaf exposing its single audio item.
 */
package app.resource.audio.api;

import app.resource.model.ResourceLeaf;

public interface AudioGroup extends ResourceLeaf {

  AudioItem getItem();
}
