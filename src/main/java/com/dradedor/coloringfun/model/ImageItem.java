/*
 * Describes one selectable picture: the asset path to show, a name (the catalog fills it with the
 * category) and whether it is enabled.
 */
package com.dradedor.coloringfun.model;

public class ImageItem {
	private String path;
	private boolean enabled;
	private String name;

	public ImageItem(String path, String name, boolean enabled) {
		setPath(path);
		setName(name);
		setEnabled(enabled);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
