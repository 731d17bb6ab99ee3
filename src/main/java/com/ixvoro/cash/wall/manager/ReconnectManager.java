/*
 * Keeps one shared list of reconnect entries, looks entries up by package name, and opens
 * ReconnectDetailActivity for a chosen entry. The first getInstance call fixes the Context for the
 * life of the instance. The lookups find nothing until setReconnectList supplies a list, and clean
 * drops it again. A missing list makes the lookups return -1 or null rather than fail.
 */
package com.ixvoro.cash.wall.manager;

import android.content.Context;
import android.content.Intent;

import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.wall.ReconnectDetailActivity;
import com.ixvoro.cash.wall.bean.ReconnectBean;

import java.util.List;

public class ReconnectManager
{
    private static ReconnectManager instance;

    private List<ReconnectBean> reconnectList;

    private Context mContext;

    private boolean canReconnect;

    private boolean reconnecting;

    public boolean isReconnecting()
    {
        return reconnecting;
    }

    public void setReconnecting(boolean reconnecting)
    {
        this.reconnecting = reconnecting;
    }

    private ReconnectManager(Context context)
    {
        this.mContext = context;
    }

    /**
     * A null Context is accepted; openReconnectDetail then does nothing because it checks mContext
     * first.
     */
    public static ReconnectManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ReconnectManager(context);
        }

        return instance;
    }

    public void setReconnectList(List<ReconnectBean> reconnectList)
    {
        // Keeps the caller's list reference, so a later clean empties that same list object.
        this.reconnectList = reconnectList;
    }

    public void setCanReconnect(boolean canReconnect)
    {
        this.canReconnect = canReconnect;
    }

    /**
     * Returns the camp id of the first bean whose package name equals pkg. Beans without a package
     * name are skipped. Returns -1 when the list is missing, empty or has no match.
     */
    public int getCampIdByPkg(String pkg)
    {
        if (reconnectList != null && reconnectList.size() > 0)
        {
            for (ReconnectBean reconnectBean : reconnectList)
            {
                if (reconnectBean != null && reconnectBean.getPkg_name() != null)
                {
                    if (reconnectBean.getPkg_name().equals(pkg))
                    {
                        return reconnectBean.getCamp_id();
                    }
                }
            }
        }

        return -1;
    }

    // Returns the last bean in the list whose package is one of the given packages
    public ReconnectBean findReconnectByPkgs(List<String> pkgsList)
    {
        ReconnectBean reconnectBean = null;

        if (reconnectList != null && reconnectList.size() > 0)
        {
            if (pkgsList != null && pkgsList.size() > 0)
            {
                for (ReconnectBean bean : reconnectList)
                {
                    for (String pkg : pkgsList)
                    {
                        if (bean != null)
                        {
                            if (bean.getPkg_name() != null)
                            {
                                if (bean.getPkg_name().equals(pkg))
                                {
                                    reconnectBean = bean;
                                    // Leaves only the inner package loop; the outer loop goes on,
                                    // so a later matching bean replaces this one. For beans [A
                                    // with a, B with b] and pkgs [b, a], the result is B.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return reconnectBean;
    }

    public void clean()
    {
        // An empty list is left in place instead of being set to null. After clean the field is
        // either null or an empty list, and both make the lookups return -1 or null.
        if (reconnectList != null && reconnectList.size() > 0)
        {
            reconnectList.clear();
            reconnectList = null;
        }
    }

    public void openReconnectDetail(ReconnectBean reconnectBean)
    {
        try
        {
            if (mContext != null)
            {
                Intent intent = new Intent(mContext, ReconnectDetailActivity.class);
                intent.putExtra("reconnect_detail", reconnectBean);
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity, and
                // Android will not start an activity from such a Context without this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                // The event is reported only if startActivity returned normally; any exception
                // skips the report and is printed instead of reaching the caller.
                StatisticsReporter.reportEvent1205(mContext);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
