/*
 * Callbacks the target fragment receives when calendar loading starts and finishes.
 */
package ru.quavetia.pregnancy.task;

public interface TaskListener {
	public void onLoadFinished();
	void onLoadStarted();
}
