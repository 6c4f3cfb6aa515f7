package com.welnemex.sdk.frame.info;

/**
 * An error the SDK reports to a callback: a state code and its message.
 */
public class ErrorInfo {

	/**
	 * Both values are kept as given. A null msg prints as "null" in toString.
	 */
	public ErrorInfo(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "ErrorInfo [state=" + state + ", msg=" + msg + "]";
	}

	private final int state;
	private final String msg;
}
