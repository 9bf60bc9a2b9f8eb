package com.prideto.prideto.response;

import java.io.Serializable;

/**
 * A user as parsed from the login, profile, team and task responses. It travels as the "user"
 * extra, so it is Serializable. role is 1 agent, 2 team leader, 3 manager.
 */
public class User implements Serializable {
    public String id;
    public String name;
    public String imageUrl;
    public int role;
    public String companyName;
    public String rejectedAt;
    public String enrouteAt;
    public String arrivedAt;
    public String completedAt;
    public int waitingCount;
    public int completedCount;
    public String status;
    public String lastLogin;
    public String email;
    public String username;
    public String sessionKey;
    public String password;
    public int activated;
    public String address;
    public String date;
    public String department;
    public String deviceId;
    public String phone;
    public int inviteCount;
    public int userCount;
    public double latitude;
    public double longitude;
    public String waitingTime;
    public String rejectReason;
    public float distance;
    public boolean selected;
    public String description;
    public String iconName;
}
