package com.prideto.prideto.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A task as parsed from the task list and task get responses. It travels as the "task" extra, so
 * it is Serializable. assignedToMe is true when the current user is among its non-rejected users.
 */
public class Task implements Serializable {
    public String id;
    public String title;
    public String address;
    public String company;
    public String date;
    public String department;
    public double latitude;
    public double longitude;
    public String priority;
    public String startDate;
    public String endDate;
    public User contact;
    public String status;
    public boolean rejected;
    public float distance;
    public String ownerId;
    public ArrayList<User> users;
    public boolean assignedToMe;
    public String completedAt;
    public boolean overdue;
}
