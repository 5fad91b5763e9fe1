/*
 * Base for talk controllers, holding the session, tag and mode that subclasses read through the
 * protected getters.
 */
package app.talk;

import app.audio.info.AudioInfo;

public abstract class BaseController {
	protected AudioInfo session;
	String tag;
	int mode;
	public final String name = "BaseController";

	public void setSession(AudioInfo session) {
		this.session = session;
	}

	protected int getMode() {
		return mode;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	protected String getTag() { return tag; }
}
