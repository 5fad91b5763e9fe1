/*
 * Picks the upload stream for a session: DgtalkieUpStream for APPRO, ALPHA or tunnel sessions,
 * null for any other, which callers must check.
 */
package app.audio.pipeline;

import app.audio.info.AudioInfo;
import app.rentefen.model.CameraModel;

public class UpStreamFactory {
	public static UpStream create(AudioInfo session) {
		if (session.getModel() == CameraModel.APPRO ||
				session.isTunnel() ||
				session.getModel() == CameraModel.ALPHA)
			return new DgtalkieUpStream();
		return null;
	}
}
