/*
 * Delivers string key-value data to a Handler as one Message. Each constructor builds a Bundle and
 * send posts it, so creating the object is the whole action and nothing is kept. The handler then
 * runs the message on its own thread.
 */
package com.ixnovio.relib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * Sends the handler one message whose data holds the given keys and values as strings.
 */
public class ThreadMessageHandler
{
	public ThreadMessageHandler(String key, String value, Handler handler)
	{
		Bundle data = new Bundle();
		data.putString(key, value);
		send(data, handler);
	}

	public ThreadMessageHandler(Map<String, String> keysAndValues, Handler handler)
	{
		Bundle data = new Bundle();
		for (Map.Entry<String, String> entry : keysAndValues.entrySet())
			data.putString(entry.getKey(), entry.getValue());
		send(data, handler);
	}

	private void send(Bundle data, Handler handler)
	{
		// obtainMessage takes a pooled message whose target is already this handler.
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
