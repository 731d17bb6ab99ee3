/*
 * Parses one push payload from the server, records timing and identity values in
 * PreferencesManager, and shows a notification through NotificationHelper. parse works through
 * nested key checks, and a missing key stops it at that point while keeping any preferences
 * already written. When the payload is complete, it copies the parsed fields into a fresh
 * PushMessage. That copy is shown at once with the launcher icon, or after BitmapLoadTask fetches
 * iconUrl. The getters expose only fields that parse sets or that the icon callback fills in.
 */
package com.zz.push.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zz.push.image.BitmapCallback;
import com.zz.push.image.BitmapLoadTask;
import com.zz.push.notification.NotificationHelper;
import com.zz.push.util.PreferencesManager;
import com.zz.push.util.ResourceUtils;
import com.zz.push.util.StringUtil;

import org.json.JSONObject;

public class PushMessage {
    public String id;
    public String iconUrl;
    public String title;
    public String content;
    public int action;
    public String param;
    public String extra;
    public Bitmap icon;
    public int next;                //间隔时间，单位毫秒
    public int needHead;            //是否需要头部

    public boolean warmSound = false;
    public boolean warmVibrate = false;
    public boolean warmLights = false;

    /**
     * Returns true only when next, n_head and message are present, along with an m_id that
     * StringUtil.isValid accepts, m_title, m_content, m_action and m_warm. A null object returns
     * false without writing anything.
     */
    public boolean parse(Context context, JSONObject jsonObject){
        boolean ret = false;
        if(jsonObject != null){
            // The last-push time is written as soon as the object is non-null, even if parsing
            // stops later.
            PreferencesManager.getInstance(context).putLong(
                    "push_sdk_last_push_time",
                    System.currentTimeMillis());
            if(jsonObject.has("next")){
                // next arrives in minutes and is stored in milliseconds: 5 gives 5*1000*60 =
                // 300000. The int product overflows above 35791 minutes.
                next = jsonObject.optInt("next")*
                        1000*60;
                // A value of 0, including a non-numeric value that optInt turns into 0, leaves the
                // previously stored interval untouched.
                if(next != 0){
                    PreferencesManager.getInstance(context).putLong(
                            "push_sdk_server_interval_time", next
                    );
                }
                if(jsonObject.has("n_head")){
                    // need_head is stored even when no valid message follows.
                    needHead = jsonObject.optInt("n_head");
                    PreferencesManager.getInstance(context).putInt(
                            "need_head",
                            needHead);
                    if(jsonObject.has("message")){
                        // message must be a JSON object. For any other value optJSONObject yields
                        // null, and the has call that follows fails.
                        JSONObject json = jsonObject.optJSONObject("message");
                        if(json.has("m_id") && StringUtil.isValid(json.optString("m_id"))){
                            id = json.optString("m_id");
                            // m_icon is optional. optString gives "" when it is absent, which
                            // selects the launcher-icon branch below.
                            iconUrl = json.optString("m_icon");
                            if(json.has("m_title")){
                                title = json.optString("m_title");
                                if(json.has("m_content")){
                                    content = json.optString("m_content");
                                    if(json.has("m_action")){
                                        String a = json.optString("m_action");
                                        // "1", "2" and "3" map to those ints. An empty string or
                                        // any other text, such as "4" or " 1", gives -1.
                                        if(TextUtils.isEmpty(a)){
                                            action = -1;
                                        } else if(a.equals("1")){
                                            action = 1;
                                        } else if(a.equals("2")){
                                            action = 2;
                                        } else if(a.equals("3")){
                                            action = 3;
                                        } else {
                                            action = -1;
                                        }
                                        // m_param is optional. Without it, param keeps its
                                        // previous value, which is null on a new instance.
                                        if(json.has("m_param")){
                                            param = json.optString("m_param");
                                        }
                                        // m_warm must be present for parse to return true or show
                                        // anything, even when its value is empty.
                                        if(json.has("m_warm")){
                                            String warm = json.optString("m_warm");
                                            if(!TextUtils.isEmpty(warm)){
                                                // m_warm is matched by substring, so "13" sets
                                                // sound and lights. Flags that are already true are
                                                // never cleared.
                                                if(warm.contains("1")){
                                                    warmSound = true;
                                                }
                                                if(warm.contains("2")){
                                                    warmVibrate = true;
                                                }
                                                if(warm.contains("3")){
                                                    warmLights = true;
                                                }
                                            }
                                            // ret is set before the notification is built. true
                                            // therefore means the payload was accepted, not that
                                            // an icon loaded or a notification appeared.
                                            ret = true;
                                            if(!TextUtils.isEmpty(id)){
                                                PreferencesManager.getInstance(context).putString(
                                                        "before_notification_id", id);
                                            }

                                            //load and show notification
                                            if(!TextUtils.isEmpty(iconUrl)){
                                                // The callback runs on the UI thread after the
                                                // download. If loading fails, deliverBitmap skips
                                                // the null and no notification is shown.
                                                new BitmapLoadTask(context, iconUrl, new BitmapCallback() {
                                                    @Override
                                                    public void onBitmapLoaded(Object object) {
                                                        // This also sets the outer instance's icon, so
                                                        // getIcon returns the downloaded image once it
                                                        // arrives.
                                                        icon = (Bitmap) object;
                                                        // The copy takes the outer fields as they are when
                                                        // the callback runs. next, needHead and iconUrl are
                                                        // not copied.
                                                        PushMessage pushMessage = new PushMessage();
                                                        pushMessage.id = id;
                                                        pushMessage.content = content;
                                                        pushMessage.title = title;
                                                        pushMessage.icon = icon;
                                                        pushMessage.action = action;
                                                        pushMessage.param = param;
                                                        pushMessage.extra = extra;
                                                        pushMessage.warmSound = warmSound;
                                                        pushMessage.warmVibrate = warmVibrate;
                                                        pushMessage.warmLights = warmLights;
                                                        NotificationHelper.showNotification(context, pushMessage);
                                                    }
                                                }).execute(new String[0]);
                                            } else {
                                                // Without an icon URL, the copy is shown
                                                // synchronously on the calling thread, using the
                                                // ic_launcher drawable that ResourceUtils finds by
                                                // name.
                                                PushMessage pushMessage = new PushMessage();
                                                pushMessage.id = id;
                                                pushMessage.content = content;
                                                pushMessage.title = title;
                                                pushMessage.icon = BitmapFactory.decodeResource(
                                                        context.getResources(),
                                                        ResourceUtils.getDrawableId(context, "ic_launcher"));
                                                pushMessage.action = action;
                                                pushMessage.param = param;
                                                pushMessage.extra = extra;
                                                pushMessage.warmSound = warmSound;
                                                pushMessage.warmVibrate = warmVibrate;
                                                pushMessage.warmLights = warmLights;
                                                NotificationHelper.showNotification(context, pushMessage);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getAction() {
        return action;
    }

    public String getParam() {
        return param;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
