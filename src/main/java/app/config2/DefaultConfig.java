/*
 * A ConfigBase subclass whose valid check always returns 0.
 */
package app.config2;

public class DefaultConfig extends ConfigBase {

	public DefaultConfig() {
	}

	@Override
	public int valid() {
		return 0;
	}
}
