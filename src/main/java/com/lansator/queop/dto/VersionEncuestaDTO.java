/*
 * Wraps one int survey version with a getter and setter.
 */
package com.lansator.queop.dto;

public class VersionEncuestaDTO {
	private int version;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
