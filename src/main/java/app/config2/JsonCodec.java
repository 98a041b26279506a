package app.config2;

import d.i.d.v;

/**
 * Fixes the type parameter of v to String and adds no members.
 */
public class JsonCodec extends v<String> {

}
