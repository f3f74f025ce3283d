package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import com.elvenor.advlib.__remote__.ui.incite.IAppStore;

import java.util.ArrayList;
import java.util.List;

/** A group of tasks of the task centre (type, title, description, its tasks). */
public class TaskGrade {
    private int type;
    private String title;
    private String description;
    private List<IAppStore> apps = new ArrayList<>();

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<IAppStore> getApps() {
        return apps;
    }
}
