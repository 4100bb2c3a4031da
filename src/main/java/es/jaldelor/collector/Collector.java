package es.jaldelor.collector;

/**
 * Reply envelope of every mobile API call: the error flag, the server's notification, the
 * session's auth hash and the payload.
 */
public class Collector<T> {
	private boolean error;
	private String notification;
	private String authHash;
	private T data;

	public boolean isError() {
		return error;
	}

	public String getNotification() {
		return notification;
	}

	public String getAuthHash() {
		return authHash;
	}

	public T getData() {
		return data;
	}
}
