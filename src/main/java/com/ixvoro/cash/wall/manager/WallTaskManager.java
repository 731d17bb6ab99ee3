/*
 * Holds a shared list of offer-wall tasks for package lookups, and opens the wall and task-detail
 * screens with the Context from the first getInstance call. Activation requests go to a new
 * IntegralwallModelImpl on each call, using that call's Context. getCampIdByPkg finds nothing
 * until setTaskList has been called, and clean drops the list.
 */
package com.ixvoro.cash.wall.manager;

import android.content.Context;
import android.content.Intent;

import com.ixvoro.cash.common.ReportHelper;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.wall.IntegralwallActivity;
import com.ixvoro.cash.wall.WallDetailActivity;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.model.IntegralwallModelImpl;

import java.util.List;

public class WallTaskManager
{
    private static WallTaskManager instance;

    private Context mContext;

    private List<WallTaskBean> taskList;

    private WallTaskManager(Context context)
    {
        this.mContext = context;
    }

    public static WallTaskManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new WallTaskManager(context);
        }

        return instance;
    }

    public void setTaskList(List<WallTaskBean> taskList)
    {
        this.taskList = taskList;
    }

    public void openIntegralWall()
    {
        try
        {
            if (mContext != null)
            {
                Intent intent = new Intent(mContext, IntegralwallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getCampIdByPkg(String pkg)
    {
        if (taskList != null && taskList.size() > 0)
        {
            for (WallTaskBean taskBean : taskList)
            {
                if (taskBean != null)
                {
                    if (taskBean.getApp() != null)
                    {
                        // Compares the package with the offer's mobile_app_id. The first matching
                        // task in list order wins, and -1 means there was no match or no list.
                        if (taskBean.getApp().getMobile_app_id().equals(pkg))
                        {
                            return taskBean.getApp().getCamp_id();
                        }
                    }
                }
            }
        }

        return -1;
    }

    public void activateIntegralTask(Context context, int campId)
    {
        // Each call builds a fresh model, so activations share no state here and no result comes
        // back to the caller.
        new IntegralwallModelImpl(context).activateIntegral(context, campId);
    }

    public void activateReconnectTask(Context context, int campId)
    {
        new IntegralwallModelImpl(context).activateReconnect(context, campId);
    }

    public void openTaskDetail(WallTaskBean wallTaskBean)
    {
        try
        {
            if (mContext != null)
            {
                Intent intent = new Intent(mContext, WallDetailActivity.class);
                // The whole task, including its offer, goes into the Intent as a Serializable
                // under the key wall_detail.
                intent.putExtra("wall_detail", wallTaskBean);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                // Both reports run only after startActivity has returned. Any exception from them
                // or from starting the screen is caught and printed, and never reaches the caller.
                ReportHelper.report(mContext, "1001", String.valueOf(wallTaskBean.getApp().getCamp_id()));
                StatisticsReporter.reportEvent1004(mContext);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void clean()
    {
        // Empties the list object itself before dropping the reference, so a list the caller still
        // holds is emptied too; an empty list stays set.
        if (taskList != null && taskList.size() > 0)
        {
            taskList.clear();
            taskList = null;
        }
    }
}
