package com.hs.bf.web.admin.webservice.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Castor XML binding bean: the activities of a web service configuration, one operation each. */
public class Activities implements Serializable {
    private List _activityList = new ArrayList();

    /** Castor adds each {@code activity} element read. */
    public void addActivity(Activity activity) {
        _activityList.add(activity);
    }

    public Activity getActivity(int index) {
        return (Activity) _activityList.get(index);
    }

    public Activity[] getActivity() {
        return (Activity[]) _activityList.toArray(new Activity[_activityList.size()]);
    }

    public int getActivityCount() {
        return _activityList.size();
    }
}
