/*
 * Static, process-wide record of the version CountryDbHelper upgraded from; -1 means no upgrade
 * ran.
 */
package com.ixvoro.cash.reward.db;

public class UpgradeState {
	/** previousVersion的初始值，不为-1则表明经历了版本更新 */
	public static int previousVersion = -1;
}
