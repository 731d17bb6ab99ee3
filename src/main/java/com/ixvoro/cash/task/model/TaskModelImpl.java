/*
 * Runs the task requests: the task list, the daily task list, the daily detail, attendance, and
 * the login and install rewards. Each of these calls stores its listener and the Context in
 * fields, then inside ThreadManager.postAsync asks ConfigLoader for request items, naming one
 * TaskListCallback field as the continuation. That callback gets a URL from ApiEndpoints and sends
 * the items with HttpRequest.send; its ApiCallback parses the JSON reply and calls the stored
 * listener. loadVideo and loadWall skip this chain and hand off to their managers.
 */
package com.ixvoro.cash.task.model;

import android.content.Context;
import android.content.res.Resources;

import com.ixvoro.cash.bean.DailyAttendanceBean;
import com.ixvoro.cash.bean.DailyDetailBean;
import com.ixvoro.cash.bean.DailyTaskBean;
import com.ixvoro.cash.bean.DailyTasksBean;
import com.ixvoro.cash.bean.JsonStatusType;
import com.ixvoro.cash.bean.ProtocolHeader;
import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.bean.TaskResponseType;
import com.ixvoro.cash.bean.TasksBean;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.manager.VideoRewardManager;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.HttpRequest.ApiCallback;
import com.ixvoro.cash.util.HttpRequest.RequestItem;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.util.SequenceParser;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.manager.WallTaskManager;
import com.earn.giftbox.R;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All in-flight requests read one shared set of fields, so a second call of a method before its
 * reply arrives replaces the listener and Context that the first reply will use.
 */
public class TaskModelImpl implements TaskModel {
    /**
     * Used for sending, for the attendance string lookup and for the cached task JSON; every
     * public method except loadVideo and loadWall overwrites it.
     */
    private Context mContext;

    /**
     * Each listener field is written by exactly one public method and read only by that method's
     * callback chain below; it stays null until that method has run once.
     */
    private LoadTasksListener mOnLoadTasksListener;
    private DailyAttendanceListener mOnDailyAttendanceListener;
    private FbInstallListener mOnFbInstallListener;
    private FbLoginListener mOnFbLoginListener;
    private DailyDetailListener mDaliyDetailListener;
    private DailyTaskListener mOnDailyTaskListener;
    /**
     * Written by dailyAttendance, fbLogin and fbInstall; the attendance success path passes
     * whatever value is stored at reply time to showAttendance.
     */
    private int amount;

    public TaskModelImpl() {
    }

    /**
     * Stores the listener and Context before posting so the callback chain can find them; the
     * posted Runnable reports statistic code "1957" and then requests the headers with a third
     * argument of 0, continuing in taskHeadCompleteListener.
     */
    @Override
    public void loadTasks(final Context context, LoadTasksListener loadTasksListener) {
        this.mOnLoadTasksListener = loadTasksListener;
        mContext = context;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                StatisticsReporter.reportEventWithCode1(context, "1957");
                ConfigLoader.loadTaskHeaders(context, taskHeadCompleteListener, 0);
            }
        });
    }

    /**
     * Second step of loadTasks: sends the header items to the URL keyed "36" and turns the reply
     * into one onTasksLoaded or onTasksError call.
     */
    TaskListCallback taskHeadCompleteListener = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<RequestItem> requestItems) {
            String url = ApiEndpoints.getUrl("36");
            ApiCallback api = new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((String) data);
                }

                @Override
                public void onFailure(String msg) {
                    // A transport failure passes HttpRequest's message through unchanged, under
                    // the same SERVER_IS_EXCEPTION code as an unparseable body.
                    mOnLoadTasksListener.onTasksError(TaskResponseType.SERVER_IS_EXCEPTION, msg);
                }

                public void handleSuccess(String jsonStr) {
                    // deserialize returns null when the body is not valid JSON or lacks the result
                    // or a task list; that is reported as a server error and nothing is cached.
                    TasksBean tasksBean = deserialize(jsonStr);
                    if (tasksBean == null) {
                        mOnLoadTasksListener.onTasksError(TaskResponseType.SERVER_IS_EXCEPTION, JsonStatusType.SERVER_EXCEPTION);
                        return;
                    }
                    mOnLoadTasksListener.onTasksLoaded(tasksBean.getTop_task_list(), tasksBean.getBottom_task_list(),
                            SequenceParser.parse(tasksBean.getBottom_sequence()));
                    // The raw reply is cached under "task_offers" only after a successful parse
                    // and after the listener has run, so a body that deserialize rejects never
                    // replaces the stored copy.
                    PrefUtils.putString(mContext, "task_offers", jsonStr);
                }
            };
            HttpRequest.send(mContext, url, api, requestItems);
        }
    };

    /**
     * Delegates straight to VideoRewardManager's singleton and stores no field, so the video
     * listener's calls come from that manager.
     */
    @Override
    public void loadVideo(Context context, VideoListener videoListener) {
        VideoRewardManager.getInstance(context).playRewardVideo(context,videoListener);
    }

    /**
     * Opens the integral wall through WallTaskManager's singleton and then reports through
     * reportEvent1001; no HTTP request is made and no field is stored.
     */
    public void loadWall(Context context, WallListener wallListener) {
        WallTaskManager.getInstance(context).openIntegralWall();
        StatisticsReporter.reportEvent1001(context);
    }

    /**
     * Loads headers for the given task id and continues in dailyDetailCompleteListener;
     * reportEvent4000 is called directly from this method, outside the posted Runnable.
     */
    @Override
    public void dailyDetailSign(final Context context, DailyDetailListener dailyDetailListener, final int id) {
        this.mDaliyDetailListener = dailyDetailListener;
        mContext = context;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadTaskIdHeaders(context, dailyDetailCompleteListener, id);
            }
        });
        StatisticsReporter.reportEvent4000(context);
    }

    /**
     * Sends the detail request to the URL keyed "23" and delivers the reply as a DailyDetailBean.
     */
    TaskListCallback dailyDetailCompleteListener = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<RequestItem> requestItems) {
            String url = ApiEndpoints.getUrl("23");
            ApiCallback api = new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleSuccess((String) result);
                }

                @Override
                public void onFailure(String msg) {
                    mDaliyDetailListener.showDetailError(msg);
                }

                // There is no status check here: whatever bean JsonUtils returns goes to
                // showDetail with the shared Context. A JsonSyntaxException or
                // Resources.NotFoundException is only printed, and then no listener method is
                // called.
                public void handleSuccess(String jsonStr) {
                    try {
                        DailyDetailBean json = JsonUtils.fromJson(jsonStr, DailyDetailBean.class);
                        mDaliyDetailListener.showDetail(mContext, json);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            };
            HttpRequest.send(mContext, url, api, requestItems);
        }
    };

    /**
     * Takes no task id and reports no statistic event; the reply is handled in
     * dailyTaskCompleteListener.
     */
    @Override
    public void loadDailyTask(final Context context, DailyTaskListener dailyTaskListener) {
        this.mOnDailyTaskListener = dailyTaskListener;
        mContext = context;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
              ConfigLoader.loadDailyTaskHeaders(context, dailyTaskCompleteListener);
            }
        });
    }

    /**
     * Sends to the URL keyed "55" and hands the parsed DailyTasksBean's task list to onDailyTasks.
     */
    TaskListCallback dailyTaskCompleteListener = new TaskListCallback() {

        @Override
        public void onTasksLoaded(List<RequestItem> requestItems) {
            String url = ApiEndpoints.getUrl("55");
            ApiCallback api = new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleSuccess((String) result);
                }

                @Override
                public void onFailure(String msg) {
                    mOnDailyTaskListener.onDailyTaskError(msg);
                }

                public void handleSuccess(String jsonStr) {
                    try {
                        // With no listener stored the body is dropped without being parsed.
                        if (mOnDailyTaskListener != null) {
                            DailyTasksBean dailyTasksBean = JsonUtils.fromJson(jsonStr, DailyTasksBean.class);
                            mOnDailyTaskListener.onDailyTasks(dailyTasksBean.getTasks());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            };
            HttpRequest.send(mContext, url, api, requestItems);
        }
    };

    /**
     * Stores amount so the success path can return it through showAttendance, then loads headers
     * for the id; reportEvent4000 is called directly here, as in dailyDetailSign.
     */
    @Override
    public void dailyAttendance(final Context context, DailyAttendanceListener dailyAttendanceListener, final int id, final int amount) {
        this.mOnDailyAttendanceListener = dailyAttendanceListener;
        mContext = context;
        this.amount = amount;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadTaskIdHeaders(context, dailyHeadCompleteListener, id);
            }
        });
        StatisticsReporter.reportEvent4000(context);
    }

    /**
     * Uses URL key "5", the same key as the fbLogin and fbInstall chains, which parse into the
     * same DailyAttendanceBean.
     */
    TaskListCallback dailyHeadCompleteListener = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<RequestItem> requestItems) {
            String url = ApiEndpoints.getUrl("5");
            ApiCallback api = new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((String) data);
                }

                @Override
                public void onFailure(String msg) {
                    mOnDailyAttendanceListener.onAttendanceError(TaskResponseType.SERVER_IS_EXCEPTION, msg);
                }

                public void handleSuccess(String jsonStr) {
                    try {
                        DailyAttendanceBean bean = JsonUtils.fromJson(jsonStr, DailyAttendanceBean.class);
                        // Only two statuses lead to a callback: REQUEST_SUCCESS calls
                        // showAttendance and SERVER_IS_EXCEPTION calls onAttendanceError; any
                        // other status ends here with no listener call.
                        int status = bean.getStatus();
                        if (status == JsonStatusType.REQUEST_SUCCESS) {
                            mOnDailyAttendanceListener.showAttendance(mContext, bean, amount);
                        } else if (status == JsonStatusType.SERVER_IS_EXCEPTION) {
                            String error;
                            int code;
                            // A tasktype of 3 selects the localized already_attendancy text with
                            // BUSINESS_IS_EXCEPTION; any other value, for example 2, reports
                            // JsonStatusType.SERVER_EXCEPTION with SERVER_IS_EXCEPTION.
                            if (bean.getTasktype() == 3) {
                                // getString throws Resources.NotFoundException when the id has no
                                // string; the catch below only prints it, so no error reaches the
                                // listener.
                                error = mContext.getResources().getString(R.string.already_attendancy);
                                code = TaskResponseType.BUSINESS_IS_EXCEPTION;
                            } else {
                                error = JsonStatusType.SERVER_EXCEPTION;
                                code = TaskResponseType.SERVER_IS_EXCEPTION;
                            }
                            mOnDailyAttendanceListener.onAttendanceError(code, error);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            };
            HttpRequest.send(mContext, url, api, requestItems);
        }
    };

    /**
     * Stores the listener, Context and amount, then loads headers for the id and continues in
     * fbLoginHeadCompleteListener; no statistic event is reported.
     */
    public void fbLogin(final Context context, FbLoginListener fbLoginListener, final int id, final int amount) {
        this.mOnFbLoginListener = fbLoginListener;
        mContext = context;
        this.amount = amount;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadTaskIdHeaders(context, fbLoginHeadCompleteListener, id);
            }
        });

    }

    /**
     * Success gives onLoginReward the reply's balance; both error paths use OTHER_IS_EXCEPTION,
     * and a status other than REQUEST_SUCCESS or SERVER_IS_EXCEPTION produces no callback.
     */
    TaskListCallback fbLoginHeadCompleteListener = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<RequestItem> requestItems) {
            String url = ApiEndpoints.getUrl("5");
            ApiCallback api = new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((String) data);
                }

                @Override
                public void onFailure(String msg) {
                    mOnFbLoginListener.onLoginError(TaskResponseType.OTHER_IS_EXCEPTION, msg);
                }

                public void handleSuccess(String jsonStr) {
                    try {
                        DailyAttendanceBean bean = JsonUtils.fromJson(jsonStr, DailyAttendanceBean.class);
                        int status = bean.getStatus();
                        if (status == JsonStatusType.REQUEST_SUCCESS) {
                            mOnFbLoginListener.onLoginReward(bean.getBalance());
                        } else if (status == JsonStatusType.SERVER_IS_EXCEPTION) {
                            mOnFbLoginListener.onLoginError(TaskResponseType.OTHER_IS_EXCEPTION, JsonStatusType.SERVER_EXCEPTION);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            };
            HttpRequest.send(mContext, url, api, requestItems);
        }
    };

    /**
     * The context parameter is captured by the anonymous Runnable without a final modifier, which
     * Java accepts because it is never reassigned.
     */
    @Override
    public void fbInstall(Context context, FbInstallListener fbInstallListener, final int id, final int amount) {
        this.mOnFbInstallListener = fbInstallListener;
        mContext = context;
        this.amount = amount;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadTaskIdHeaders(context, fbInstallHeadCompleteListener, id);
            }
        });
    }

    /**
     * Mirrors fbLoginHeadCompleteListener on URL key "5", reporting instead to
     * mOnFbInstallListener.
     */
    TaskListCallback fbInstallHeadCompleteListener = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<RequestItem> requestItems) {
            String url = ApiEndpoints.getUrl("5");
            ApiCallback api = new ApiCallback() {

                @Override
                public void onSuccess(Object data) {
                    handleSuccess((String) data);
                }

                @Override
                public void onFailure(String msg) {
                    mOnFbInstallListener.onInstallError(TaskResponseType.OTHER_IS_EXCEPTION, msg);
                }

                public void handleSuccess(String jsonStr) {
                    try {
                        DailyAttendanceBean bean = JsonUtils.fromJson(jsonStr, DailyAttendanceBean.class);
                        int status = bean.getStatus();
                        if (status == JsonStatusType.REQUEST_SUCCESS) {
                            mOnFbInstallListener.onInstallReward(bean.getBalance());
                        } else if (status == JsonStatusType.SERVER_IS_EXCEPTION) {
                            mOnFbInstallListener.onInstallError(TaskResponseType.OTHER_IS_EXCEPTION, JsonStatusType.SERVER_EXCEPTION);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            };
            HttpRequest.send(mContext, url, api, requestItems);
        }
    };

    /**
     * onTasksError's code is always SERVER_IS_EXCEPTION; its message is either HttpRequest's
     * failure text or JsonStatusType.SERVER_EXCEPTION.
     */
    public interface LoadTasksListener {
        void onTasksLoaded(List<TaskBaseBean> topTasks, List<TaskBaseBean> bottomTasks, List<Integer> bottomSequence);
        void onTasksError(int code, String error);
    }

    /**
     * showDetail's Context is the shared mContext field, set by the most recent call that stores
     * one.
     */
    public interface DailyDetailListener {
        void showDetail(Context context, DailyDetailBean detailBean);
        void showDetailError(String error);
    }

    /**
     * onAttendanceError's code is SERVER_IS_EXCEPTION for transport and server errors,
     * BUSINESS_IS_EXCEPTION for tasktype 3.
     */
    public interface DailyAttendanceListener {
        void showAttendance(Context context, DailyAttendanceBean dailyAttendanceBean, int amount);
        void onAttendanceError(int code, String error);
    }

    /**
     * onDailyTaskError receives only HttpRequest's failure message; parse errors are printed and
     * call neither method.
     */
    public interface DailyTaskListener {
        void onDailyTasks(List<DailyTaskBean> tasks);
        void onDailyTaskError(String error);
    }

    public interface WallListener {

    }

    /**
     * Passed as-is to VideoRewardManager.playRewardVideo; this class calls neither method itself.
     */
    public interface VideoListener {
        void showVideoError(Context context, String error);
        void onVideoComplete();
    }

    /**
     * The balance comes from DailyAttendanceBean.getBalance; every onLoginError call uses
     * OTHER_IS_EXCEPTION.
     */
    public interface FbLoginListener {
        void onLoginReward(int balance);
        void onLoginError(int code, String error);
    }

    /**
     * Same contract as FbLoginListener, fed by the install chain.
     */
    public interface FbInstallListener {
        void onInstallReward(int balance);
        void onInstallError(int code, String error);
    }

    /**
     * Parses with org.json field by field, and only the "result" object goes through Gson. The
     * response must contain "result", "top_task_list" and "bottom_task_list"; otherwise, or when
     * the body is not valid JSON, it returns null.
     */
    private TasksBean deserialize(String jsonString) {
        TasksBean bean = null;
        try {
            // Created inside the try and replaced by null in the catch, so a partly filled bean is
            // never returned.
            bean = new TasksBean();
            JSONObject json = new JSONObject(jsonString);
            bean.setResult(JsonUtils.fromJson(json.getJSONObject("result").toString(), ProtocolHeader.class));
            JSONArray topJSONTaskArray = json.getJSONArray("top_task_list");
            bean.setTop_task_list(deserializeArray(topJSONTaskArray));
            JSONArray bottomJSONTaskArray = json.getJSONArray("bottom_task_list");
            bean.setBottom_task_list(deserializeArray(bottomJSONTaskArray));
            // optString keeps a missing bottom_sequence from failing the parse; the empty string
            // it yields is what SequenceParser.parse receives.
            bean.setBottom_sequence(json.optString("bottom_sequence"));
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }



    /**
     * Missing scalar fields default to 0 or an empty string through optInt, optLong and optString.
     * Every element must be a JSON object, otherwise a NullPointerException escapes; one without a
     * "task_childrens" array gets an empty child list.
     */
    private List<TaskBaseBean> deserializeArray(JSONArray jsonArray) throws JSONException {
        List<TaskBaseBean> beans = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            TaskBaseBean taskBaseBean = new TaskBaseBean();

            JSONObject taskJson = jsonArray.optJSONObject(i);

            taskBaseBean.setTask_pannel_id(taskJson.optInt("task_pannel_id"));
            taskBaseBean.setTask_id(taskJson.optInt("task_id"));
            taskBaseBean.setTask_type_id(taskJson.optInt("task_type_id"));
            taskBaseBean.setTask_name(taskJson.optString("task_name"));
            taskBaseBean.setTask_icon(taskJson.optString("task_icon"));
            taskBaseBean.setTask_tags_icon(taskJson.optString("task_tags_icon"));
            taskBaseBean.setTask_desc(taskJson.optString("task_desc"));
            taskBaseBean.setTask_amount(taskJson.optInt("task_amount"));
            taskBaseBean.setTask_is_dir(taskJson.optInt("task_is_dir"));
            taskBaseBean.setTask_childs_imp_size(taskJson.optInt("task_childs_imp_size"));
            taskBaseBean.setTask_show_more(taskJson.optInt("task_show_more"));

            JSONArray childArray = taskJson.optJSONArray("task_childrens");
            // A missing task_childrens is replaced by an empty JSONArray so Gson is given "[]"
            // rather than no text.
            List<WallTaskBean> childrens = JsonUtils.fromJsonType((childArray != null ? childArray : new JSONArray()).toString(), new TypeToken<List<WallTaskBean>>() {
            }.getType());
            // The bean holds its own new ArrayList rather than the list JsonUtils returned.
            List<WallTaskBean> l = new ArrayList<>();
            l.addAll(childrens);

            taskBaseBean.setTask_childrens(l);
            taskBaseBean.setRemain_time(taskJson.optLong("remain_time"));
            taskBaseBean.setTask_ad_pid(taskJson.optString("task_ad_pid"));
            taskBaseBean.setTask_title_tips(taskJson.optString("task_title_tips"));
            taskBaseBean.setAmount_inc_per(taskJson.optInt("amount_inc_per"));
            taskBaseBean.setTask_banner(taskJson.optString("task_banner"));

            beans.add(taskBaseBean);

        }

        return beans;
    }

}
