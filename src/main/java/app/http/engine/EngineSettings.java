package app.http.engine;

/**
 * The tunnel engine's global mode and state under the name the proxy manager uses; they are held by
 * {@link TunnelConfig}.
 */
public class EngineSettings extends TunnelConfig {
}
