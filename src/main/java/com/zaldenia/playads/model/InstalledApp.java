/*
 * Plain holder for one installed app's package, version, and install and update times.
 */
package com.zaldenia.playads.model;

public class InstalledApp {

	public String packageName;
	public String versionName;
	public long firstInstallTime;
	public long lastUpdateTime;

}
