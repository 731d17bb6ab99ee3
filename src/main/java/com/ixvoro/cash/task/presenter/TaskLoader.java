/*
 * Contract for loading data for a given integer task type.
 */
package com.ixvoro.cash.task.presenter;

import android.content.Context;

public interface TaskLoader {

    void loadData(Context context, int taskType);

}
