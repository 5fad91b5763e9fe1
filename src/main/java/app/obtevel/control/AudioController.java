/*
 * Builds audio URLs and streams for a single shared controller, and starts speaker, microphone and
 * music requests. For each audio request it picks one of three endpoint paths from the inherited
 * camera mode: ALPHA and APPRO each have their own path, and every other mode uses the ULAW path.
 * The stream getters return null instead of throwing when anything fails. Settings and music calls
 * return at once, because each one starts a task thread that receives this controller and the
 * caller's callback. Volume reads and writes go through the same settings tasks, wrapped in
 * adapter callbacks.
 */
package app.obtevel.control;

import app.http.client.Callback;
import app.rentefen.model.CameraModel;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioController extends DeviceHttpClient {
	/**
	 * The digest paths are chosen by mode in getDigestAudioUrl and getDigestAudioSourceUrl; the
	 * plain audio paths below serve getAudioUrl.
	 */
	private static String digestUlawAudioPath = "/av2/ACAS-ULAW.cgi";
	private static String digestAlphaAudioPath = "/dgaudio.cgi";
	private static String digestApproAudioPath = "/av2/ACAS.cgi";
	private static String audioUlawPath = "/audio/ACAS-ULAW.cgi";
	private static String audioAlphaPath = "/audio.cgi";
	private static String audioApproPath = "/audio/ACAS.cgi";
	static String getMultimediaPath = "/GetMultimedia.cgi";
	static String audioConfigPath = "/audiocfg.cgi";
	/**
	 * These map keys are shared with the speaker requests: setSpeakerVolume writes KEY_ENABLE and
	 * KEY_VOLUME, and compareEnableValue reads KEY_ENABLE.
	 */
	public static String KEY_ENABLE = "enable";
	public static String KEY_VOLUME = "volume";
	public static String KEY_ITEMS = "items";
	private static AudioController instance = null;
	static String micConfigPath = "/config/mic.cgi";
	static String speakerConfigPath = "/config/speaker.cgi";
	static String systemMusicListPath = "/music/sys_music_list.cgi";
	static String systemMusicPlayPath = "/music/sys_music_play.cgi";
	static String musicStopPath = "/music/music_stop.cgi";

	private AudioController() {
		TAG = "AudioController";
	}

	/**
	 * Creates the instance on the first call and hands back that same object on every later call.
	 */
	public static AudioController getInstance() {
		if (instance == null) {
			instance = new AudioController();
		}

		return instance;
	}

	/**
	 * ALPHA and APPRO get their own paths, every other mode falls through to the ULAW path, and
	 * createHttpsConnection turns the chosen path into the returned string.
	 */
	public String getAudioUrl() {
		String url = null;
		if (mode == CameraModel.ALPHA) {
			url = audioAlphaPath;
		} else if (mode == CameraModel.APPRO) {
			url = audioApproPath;
		} else {
			url = audioUlawPath;
		}

		return createHttpsConnection(url);
	}

	/**
	 * Any exception while building the URL or opening the stream is logged and turned into a null
	 * return, so callers must null-check rather than catch.
	 */
	public InputStream getAudioStream() {
		InputStream stream = null;
		try {
			String url = getAudioUrl();
			stream = fetchStream(url);
		} catch (Exception e) {
			logError("getAudioStream", e);
		}
		return stream;
	}

	public String getDigestAudioUrl() {
		String url = null;
		if (mode == CameraModel.ALPHA) {
			url = digestAlphaAudioPath;
		} else if (mode == CameraModel.APPRO) {
			url = digestApproAudioPath;
		} else {
			url = digestUlawAudioPath;
		}
		return createHttpsConnection(url);
	}

	public InputStream getDigestAudioStream() {
		InputStream stream = null;
		try {
			String url = getDigestAudioUrl();
			stream = fetchStream(url);
		} catch (Exception e) {
			logError("getDigestAudioStream", e);
		}
		return stream;
	}

	/**
	 * Uses the same mode-to-path choice as getDigestAudioUrl, but passes the path to
	 * isLocalHttpsRedirect instead of createHttpsConnection.
	 */
	public String getDigestAudioSourceUrl() {
		String url = null;
		if (mode == CameraModel.ALPHA) {
			url = digestAlphaAudioPath;
		} else if (mode == CameraModel.APPRO) {
			url = digestApproAudioPath;
		} else {
			url = digestUlawAudioPath;
		}
		return isLocalHttpsRedirect(url);
	}

	/**
	 * Unlike the other two stream getters, this one only prints failures and does not send them to
	 * logError; the result is still null.
	 */
	public InputStream getDigestAudioSourceStream() {
		InputStream stream = null;
		try {
			String url = getDigestAudioSourceUrl();
			stream = fetchStream(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Splits on ':' and trims each piece, and null input gives null. String.split drops trailing
	 * empty pieces, so " a : b ::" yields [a, b], while "a::b" keeps the middle empty entry as [a,
	 * , b].
	 */
	final List<String> splitList(String formatUrl) {
		if (formatUrl == null) {
			return null;
		} else {
			List<String> formatList = new ArrayList<String>();
			String[] datas = formatUrl.split(":");
			for (int i = 0; i < datas.length; ++i) {
				String data = datas[i];
				data = data.trim();
				formatList.add(data);
			}

			return formatList;
		}
	}

	// Gives the callback classes of this package access to compareEnableValue
	static int getEnableState(AudioController controller, Map<String, String> params, String value) {
		return controller.compareEnableValue(params, value);
	}

	// -------------------------- get speaker
	// setting---------------------------------------------------------//
	public void fetchSettings(final SettingsCallback callback) {
		new SpeakerTask(this, callback).start();
	}

	// ------------------------- set speaker setting
	// ------------------------------------------------------//
	public void updateSettings(Map<String, Object> params, SettingsCallback callback) {
		new SpeakerSetTask(this, params, callback).start();
	}

	public void fetchAudioInfo(SettingsCallback callback) {
		new MicrophoneTask(this, callback).start();
	}

	/**
	 * Reuses the settings fetch, with the volume callback wrapped in a SpeakerResultAdapter.
	 */
	public void fetchSpeakerVolume(final VolumeCallback callback) {
		fetchSettings(new SpeakerResultAdapter(this, callback));
	}

	/**
	 * Volume 0 is sent as enable=no, volume=0. Any other value, negative ones included, is sent as
	 * enable=yes with the number as text, so 35 becomes enable=yes, volume=35.
	 */
	public void setSpeakerVolume(int volume, final BooleanCallback callback) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			if (volume == 0) {
				map.put(KEY_ENABLE, "no");
				map.put(KEY_VOLUME, "0");
			} else {
				map.put(KEY_ENABLE, "yes");
				map.put(KEY_VOLUME, String.valueOf(volume));
			}

			updateSettings(map, new BooleanResultAdapter(this, callback));
		} catch (Exception e) {
			if (callback != null) {
				callback.onResult(false);
			}

			e.printStackTrace();
			logError("setSpeakerVolume", e);
		}
	}

	/**
	 * Gives 1 when the map's enable entry equals value, 2 when it differs, and -1 when the map is
	 * null or has no enable entry. With enable=yes, asking for "yes" gives 1 and asking for "no"
	 * gives 2.
	 */
	private int compareEnableValue(Map<String, String> params, String value) {
		if (params != null && params.get(KEY_ENABLE) != null) {
			String enable = params.get(KEY_ENABLE).toString();
			return enable.equals(value) ? 1 : 2;
		} else {
			return -1;
		}
	}

	// sys_music_list
	public void setMode(final PlaylistCallback callback) {

		// Starts MusicListFetchTask and hands it the playlist callback.
		new MusicListFetchTask(this, callback).start();
	}

	// sys_music
	public void sendSettings(Map<String, Object> params, SettingsCallback callback) {
		// Returns at once; SysMusicPlayTask receives the parameter map and the callback.
		new SysMusicPlayTask(this, params, callback).start();

	}

	public void fetchAudioStatus(Callback callback) {
		new SysInfoTask(this, callback).start();

	}

	public interface BooleanCallback {
		void onResult(boolean state);
	}

	public interface PlaylistCallback {
		void onPlaylist(List<String> list);
	}

	public interface SettingsCallback {
		void onSettings(Map<String, String> params);
	}

	public interface VolumeCallback {
		void onVolume(int volume);
	}
}
