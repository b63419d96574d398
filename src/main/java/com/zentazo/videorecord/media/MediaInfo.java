/*
 * Describes one media item; equals and hashCode use only id, so two items with the same id but
 * different paths count as duplicates in sets and maps.
 */
package com.zentazo.videorecord.media;

public class MediaInfo {
	public int id;
	public int duration;
	public String thumbPath;
	public String filePath;
	public int type;
	public String mimeType;
	public String title;
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof MediaInfo) {
			final MediaInfo e = (MediaInfo) o;
			return id == e.id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
