/*
 * Outcome of one GDHttpClient request: status 0 with the reply text, or -1 with a message.
 */
package com.lanralor.core.http;

public class ResponeResult {
	private int status;
	private String result;

	public ResponeResult(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
