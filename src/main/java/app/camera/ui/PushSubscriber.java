/*
 * Rewrites the user's server-side push folder named mpn so it holds only entries whose push token
 * equals deviceId, with their count reset, and then deletes the local push token. start sends the
 * fetch with event id 1204. onEvent rebuilds the folder from the 1204 reply and sends it back
 * under 1205. A successful 1205 reply hands token deletion to fcmListener. Each failed step
 * reports STATE_FAILED and unregisters this listener.
 */
package app.camera.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.ScheduleRoot;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.ui.base.BaseActivity;
import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.fcm.TokenListener;

public class PushSubscriber implements EventListener2
{
	Context context;
	PushSubscriber self;
	FolderList response;
	OpenApiHelper dispatcher;
	String deviceId;
	StatusCallback callback;
	TokenListener fcmListener;

	public static int STATE_INIT = 1;
	public static int STATE_FAILED = 2;
	public static int STATE_DONE = 3;

	public interface StatusCallback
	{
		void onResult(int result);
	}

	/**
	 * Registers with the dispatcher here, before start, so the listener is in place when the 1204
	 * reply arrives.
	 */
	public PushSubscriber(Context context, String id, OpenApiHelper dispatcher, StatusCallback callback)
	{
		this.dispatcher = dispatcher;
		if (this.dispatcher != null)
		{
			this.dispatcher.addListener(this);
		}
		this.deviceId = id;
		this.callback = callback;
		this.context = context;
		this.self = this;
		this.fcmListener = new app.camera.ui.StatusCallback(this);
	}

	public void unregister()
	{
		this.dispatcher.removeListener(this);
	}

	/**
	 * Returns false without sending anything if any dependency is null; true only means the fetch
	 * was sent.
	 */
	public boolean start()
	{
		if (this.dispatcher == null || this.deviceId == null || this.callback == null || this.context == null)
			return false;

		this.dispatcher.fetchUserService(1204);

		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(int eventID, Object object)
	{
		OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) object;
		// Status 533 on any reply sends id_maintenance to the activity and returns without calling
		// callback; context must be a BaseActivity for this cast.
		if (result != null && result.getStatus() == 533) {
			((BaseActivity) this.context).sendData("id_maintenance", null);
			return;
		}

		// 1204: fetchUserService 的回應, 1205: setUserService 的回應
		if (eventID == 1204)
		{
			if (result.getStatus() == 200)
			{
				// create new mpn folder
				this.response = (FolderList) result.getData();
				List<Folder> folders = this.response.getFolders();

				Folder mpnFolder = new Folder();
				mpnFolder.setName("mpn");
				List<ScheduleRoot> mpnEntries = mpnFolder.getEntries();

				// Only folders named mpn are scanned. For example, with entries for tokens A and B
				// and a deviceId of B, the new folder holds just B, with count 0.
				for (Folder folder : folders)
				{
					if (folder.getName().equals("mpn"))
					{
						List<ScheduleRoot> entries = folder.getEntries();
						for (ScheduleRoot schedule : entries)
						{
							if (schedule.courseSchedule.getPushToken().equals(this.deviceId))
							{
								schedule.courseSchedule.setCount(0);
								mpnEntries.add(schedule);
							}
						}
					}
				}

				List<Folder> subFolders = new ArrayList<Folder>();
				subFolders.add(mpnFolder);

				// The list sent back contains only the rebuilt mpn folder.
				this.dispatcher.setUserService(subFolders, 1205);
			}
			else
			{
				this.callback.onResult(PushSubscriber.STATE_FAILED);
				if (this.dispatcher != null)
					this.dispatcher.removeListener(this.self);
			}
		}
		else if (eventID == 1205)
		{
			if (result.getStatus() == 200)
			{
				// Token deletion is handed to fcmListener; nothing is reported from here on
				// success.
				PushTokenManager.getInstance().deleteToken(this.context, this.fcmListener);
			}
			else
			{
				this.callback.onResult(PushSubscriber.STATE_FAILED);
				if (this.dispatcher != null)
					this.dispatcher.removeListener(this.self);
			}
		}
	}
}
