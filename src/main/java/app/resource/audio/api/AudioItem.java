/*
 * Audio item contract: a resource key that also exposes a string code.
 */
package app.resource.audio.api;

import app.resource.model.ResourceKey;

public interface AudioItem extends ResourceKey {

  String getCode();
}
