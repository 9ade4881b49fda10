/*
 * Callback through which a background task reports one of three outcomes, each with the tag naming
 * the task.
 */
package com.zallenor.asuswebstorage.listener;

/**
 * Result of a background task. tag names the task, result is what it produced.
 */
public interface AsyncTaskListener {
	void taskSuccess(Object tag, Object result);

	void taskFail(Object tag);

	void taskOtherProblem(Object tag, Object result);
}
