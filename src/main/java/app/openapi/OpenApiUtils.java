package app.openapi;

import android.os.AsyncTask;

/**
 * Holds the reply of one OpenApiHelper call. It reaches the listeners as the data of
 * EventListener2.onEvent, with the call's fixed id as the event type.
 */
public class OpenApiUtils
{
	/**
	 * status is the HTTP status (200 success, 533 maintenance, 452/463/464/465/425 refusals, -1 when
	 * no answer came). errorCode and requestCode both hold the int the caller passed with the call.
	 */
	public static class ApiResult
	{
		Integer status = Integer.valueOf(-1);
		Integer errorCode;
		String errorMessage;
		Object data;
		String body = "";
		String url;
		AsyncTask<?, ?, ?> task;

		public Integer getStatus()
		{
			return status;
		}

		public Integer getErrorCode()
		{
			return errorCode;
		}

		public int getRequestCode()
		{
			return errorCode.intValue();
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		public Object getData()
		{
			return data;
		}

		public String getBody()
		{
			return body;
		}

		public String getUrl()
		{
			return url;
		}

		public AsyncTask<?, ?, ?> getTask()
		{
			return task;
		}
	}
}
