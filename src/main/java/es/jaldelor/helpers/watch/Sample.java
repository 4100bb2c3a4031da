package es.jaldelor.helpers.watch;

/** Una muestra de los relojes: grupo, instante en ms y mensaje */
public class Sample {
	private final int groupId;
	private final long timestamp;
	private final String message;

	public Sample(int groupId, long timestamp, String message) {
		this.groupId = groupId;
		this.timestamp = timestamp;
		this.message = message;
	}

	public int getGroupId() {
		return groupId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getMessage() {
		return message;
	}
}
