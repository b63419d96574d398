/*
 * Holds one recorded clip's state value and time interval as plain public fields.
 */
package com.zentazo.videorecord.recordclip;

public class RecordClipModel {
	public int state;
	public long timeInterval;
}
