/*
 * Callback contract: implementers receive each RunningData passed to handleRunningData.
 */
package cn.ac.bravilia.tiwtesports.map.handler;

import cn.ac.bravilia.tiwtesports.map.model.RunningData;

public interface RunningDataHandler {
	public abstract void handleRunningData(RunningData runningData);
}
