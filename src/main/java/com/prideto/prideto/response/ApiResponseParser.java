/*
 * Turns a JSON reply from the server into model objects and hands them to a ResponseCallback. The
 * constructor does all the work: it stores the raw text, picks one parse method from the
 * ApiAction, and that method runs at once, so building the object is the call. Each parse method
 * reads the "status" object first and keeps its numeric code. Only for code 200 does it read
 * "data" into Users, Tasks, Contacts, CommentItems or the string "OK"; otherwise it keeps the
 * server message. Each method ends its try/catch with one onResponse call, and a JSONException
 * turns the message into "JSON error". Timestamps go through formatTimestamp, which shares one
 * Calendar, TimeZone and SimpleDateFormat across calls.
 */
package com.prideto.prideto.response;

import android.app.Activity;
import android.content.Context;

import com.prideto.prideto.Prideto;
import com.prideto.prideto.network.ApiAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser {
    private Context context;
    private String json;
    /**
     * Stays 0 when the reply cannot be read far enough to reach status.code, so in that case the
     * callback gets 0 together with "JSON error". It is a double because it is read with
     * getDouble, and the success checks compare it exactly with 200.
     */
    private double statusCode = 0;
    /**
     * Stays "" on success, so success callbacks always get an empty message; only error codes and
     * parse failures set it.
     */
    private String message = "";
    private ResponseCallback callback;
    private Calendar calendar;
    private TimeZone timeZone;
    /**
     * The pattern gives 19-character strings: a four-digit year, month and day joined by dashes,
     * then hours on a 24-hour clock, minutes and seconds. It uses the default time zone.
     */
    private SimpleDateFormat dateFormat;

    /**
     * The callback has already run by the time this constructor returns, so the caller needs no
     * reference to the new object. context is only used by parseTaskList. A null action makes the
     * enum switch throw NullPointerException before any callback.
     */
    public ApiResponseParser(String json, ApiAction action, Context context, ResponseCallback callback) {
        this.calendar = Calendar.getInstance();
        this.timeZone = TimeZone.getDefault();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        this.json = json;
        this.context = context;
        this.callback = callback;
        
        // Several actions share a parser. SIGNUP is parsed as a login reply, so it must carry the
        // same user fields. LOGOUT, PROFILE, USER_RESEND_PWD, USER_UPDATE and any action not
        // listed only get the status check.
        switch (action) {
            case LOGIN:
                parseLogin();
                break;
                
            case SIGNUP:
                parseLogin();
                break;
                
            case LOGOUT:
                parseStatus();
                break;
            
            case PROFILE:
                parseStatus();
                break;
                
            case TEAM_LIST:
                parseTeamList();
                break;
                
            case USER_RESEND_PWD:
                parseStatus();
                break;
            
            case USER_UPDATE:
                parseStatus();
                break;
                
            case USER_PROFILE:
                parseUserProfile();
                break;
                
            case TASK_LIST:
                parseTaskList(false);
                break;
                
            case TASK_GET:
                // TASK_GET expects one task object under "data", while TASK_LIST above expects an
                // array; the flag tells parseTaskList which shape to read.
                parseTaskList(true);
                break;
                
            case CONTACT_LIST:
                parseContactList();
                break;
                
            case COMMENT_LIST:
                parseCommentList();
                break;
                
            case COMMENT_ADD:
                parseCommentAdd();
                break;
                
            case INVITE_USER:
                parseStringList();
                break;

            default:
                parseStatus();
                break;
        }
    }
    
    /**
     * val is in seconds and is scaled to milliseconds before formatting, e.g. 1500000000 becomes
     * 1500000000000. The long multiply does not overflow for any value that fits in a Date.
     */
    private String formatTimestamp(long val) {
        // Shift the calendar by the current time zone offset
        int offset = timeZone.getOffset(calendar.getTimeInMillis());
        calendar.add(Calendar.MILLISECOND, offset);

        // Format the time given in seconds
        Date date = new Date(1000 * val);
        
        return dateFormat.format(date);
    }

    /**
     * Used for LOGIN and SIGNUP. On 200 the list holds one User. On 202 it stays empty and the
     * message stays "". Any other code gives an empty list and the server message. A missing
     * required key such as ID, company, date, fullname or location ends in "JSON error" with no
     * user.
     */
    void parseLogin() {
        ArrayList<Object> list = new ArrayList<Object>();

        try {
            JSONObject obj = new JSONObject(this.json);
            JSONObject status = obj.getJSONObject("status");
            this.statusCode = status.getDouble("code");
            
            if (this.statusCode == 200) {
                JSONObject entry = obj.getJSONObject("data");
                
                User user = new User();
                user.id = entry.getString("ID");
                user.activated = entry.getInt("is_activated");
                
                // address, device_id and phone may be null in the reply and become "", so later
                // code gets a string. Other text fields are read with getString and must be
                // present.
                if (entry.isNull("address")) {
                    user.address = "";
                }
                else {
                    user.address = entry.getString("address");
                }
                // The address is the snippet of the user pin on the map.
                user.description = user.address;
                
                user.companyName = entry.getString("company");
                user.date = this.formatTimestamp(entry.getLong("date"));
                user.department = entry.getString("department");
                
                if (entry.isNull("device_id")) {
                    user.deviceId = "";
                }
                else {
                    user.deviceId = entry.getString("device_id");
                }
                
                user.name = entry.getString("fullname");
                
                if (entry.isNull("image")) {
                    // Image paths come relative, so the base URL is prefixed. A null image leaves
                    // just the base URL, which keeps imageUrl non-null.
                    user.imageUrl = "https://api.service.example/";
                }
                else {
                    user.imageUrl = "https://api.service.example/" + entry.getString("image");
                }
                
                user.inviteCount = entry.getInt("invite_count");
                user.lastLogin = this.formatTimestamp(entry.getLong("last_login"));
                user.username = entry.getString("username");
                
                if (entry.isNull("phone")) {
                    user.phone = "";
                }
                else {
                    user.phone = entry.getString("phone");
                }
                
                user.sessionKey = entry.getString("session_key");
                user.role = entry.getInt("type");
                user.userCount = entry.getInt("user_count");
                
                // location is an array with latitude at index 0 and longitude at index 1. An array
                // with fewer than two elements throws and ends in "JSON error".
                JSONArray loc = entry.getJSONArray("location");
                user.latitude = loc.getDouble(0);
                user.longitude = loc.getDouble(1);
                
                list.add(user);
            }
            else if (this.statusCode != 202) {
                this.message = status.getString("message");
            }
        } 
        catch (JSONException e) {
            message = "JSON error";
            e.printStackTrace();
        }

        // Placed after the try/catch, so it runs on success, on an error status and on a parse
        // failure alike.
        callback.onResponse(list, message, statusCode);
    }

    /**
     * Builds Task objects and marks which ones the logged-in user holds. list is declared outside
     * the try, so if one task entry throws, the tasks already added are still passed to the
     * callback, together with "JSON error".
     */
    void parseTaskList(boolean getOnly) {
        // Requires context to be an Activity whose Application is Prideto with a loaded user.
        // Otherwise this throws outside the try block and no callback is made.
        String currentUserId = ((Prideto) ((Activity) this.context).getApplication()).user.id;
        ArrayList<Object> list = new ArrayList<Object>();

        try {
            JSONObject obj = new JSONObject(this.json);
            JSONObject status = obj.getJSONObject("status");
            
            this.statusCode = status.getDouble("code");
            
            if (this.statusCode == 200) {
                // A single task comes as an object, a task list as an array
                JSONArray tasks;
                
                if (getOnly) {
                    JSONObject entry = obj.getJSONObject("data");
                    // Wrapping the single object in an array lets both actions share the loop
                    // below.
                    tasks = new JSONArray();
                    tasks.put(entry);
                }
                else {
                    tasks = obj.getJSONArray("data");
                }
                
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject entry = tasks.getJSONObject(i);
                    Task task = new Task();
                    
                    task.address = entry.getString("address");
                    task.company = entry.getString("company");
                    task.date = this.formatTimestamp(entry.getLong("date"));
                    task.department = entry.getString("department");
                    task.id = entry.getString("ID");
                    
                    JSONArray loc = entry.getJSONArray("location");
                    task.latitude = loc.getDouble(0);
                    task.longitude = loc.getDouble(1);
                    
                    task.ownerId = entry.getString("owner");

                    task.priority = entry.getString("priority");
                    
                    // startdate and deadline may be null and are only formatted when present, so
                    // those fields are left unset otherwise.
                    if (!entry.isNull("startdate")) {
                        task.startDate = this.formatTimestamp(entry.getLong("startdate"));
                    }
                    
                    if (!entry.isNull("deadline")) {
                        task.endDate = this.formatTimestamp(entry.getLong("deadline"));
                    }
                    
                    if (!entry.isNull("contact")) {
                        JSONObject contact = entry.getJSONObject("contact");

                        // The contact object only supplies ID and fn, so this User carries just an
                        // id and a name.
                        User c = new User();
                        c.id = contact.getString("ID");
                        c.name = contact.getString("fn");
                        task.contact = c;
                    }
                    
                    task.status = entry.getString("status");
                    task.title = entry.getString("data");
                    // update_time is the fallback completion time; any employee with a "completed"
                    // timestamp replaces it below.
                    task.completedAt = this.formatTimestamp(entry.getLong("update_time"));
                    
                    // Becomes true once the current user's id appears, compared ignoring case,
                    // among employees who have not rejected; it ends up in task.assignedToMe.
                    // Example: current id "u1" and employee "u1" with status "accepted" gives
                    // true, while status "rejected" sets task.rejected and leaves this false.
                    boolean inList = false;
                    ArrayList<User> emplist = new ArrayList<User>();
                    
                    // employees is an object keyed by user id rather than an array, so each key
                    // becomes the User id. The order follows the JSONObject key iterator. When
                    // employees is null, the task gets an empty user list.
                    if (!entry.isNull("employees")) {
                        JSONObject employees = entry.getJSONObject("employees");
                        Iterator<String> it = employees.keys();

                        while (it.hasNext()) {
                            String userID = it.next();
                            JSONObject e = employees.getJSONObject(userID);
    
                            User u = new User();
                            u.id = userID;
                            u.name = e.getString("fullname");
                            u.status = e.getString("status");
    
                            u.date = this.formatTimestamp(e.getLong("date"));
                            u.imageUrl = "https://api.service.example/" + e.getString("image");
    
                            // waiting, enroute, arrived and completed are each optional per
                            // employee and are only formatted when present.
                            if (!e.isNull("waiting")) {
                                u.waitingTime = this.formatTimestamp(e.getLong("waiting"));
                            }
                            
                            u.rejectReason = "";
                            
                            // A rejection marks the whole task and keeps only the rejecting user
                            // out of inList. The rejection time and reason are read only when a
                            // "rejected" timestamp exists; otherwise the reason stays empty.
                            if (u.status.equalsIgnoreCase("rejected")) {
                                if (!e.isNull("rejected")) {
                                    u.rejectedAt = this.formatTimestamp(e.getLong("rejected"));
                                    u.rejectReason = e.getString("reason");
                                }
                                
                                task.rejected = true;     // Mark the task as rejected
                            }
                            else if (!inList && currentUserId.equalsIgnoreCase(userID)) {
                                inList = true;
                            }
                            
                            if (!e.isNull("enroute")) {
                                u.enrouteAt = this.formatTimestamp(e.getLong("enroute"));
                            }
                            
                            if (!e.isNull("arrived")) {
                                u.arrivedAt = this.formatTimestamp(e.getLong("arrived"));
                            }
                            
                            // Each completion overwrites task.completedAt, so the task shows the
                            // completion time of the last completed employee iterated.
                            if (!e.isNull("completed")) {
                                u.completedAt = this.formatTimestamp(e.getLong("completed"));
                                task.completedAt = u.completedAt;
                            }
                            
                            // An employee location with a null latitude or longitude becomes 0,0
                            // instead of failing the parse, but the location array itself must
                            // exist.
                            JSONArray coord = e.getJSONArray("location");
                            if (coord.isNull(0) || coord.isNull(1)) {
                                u.latitude = 0;
                                u.longitude = 0;
                            }
                            else {
                                u.latitude = coord.getDouble(0);
                                u.longitude = coord.getDouble(1);
                            }
    
                            emplist.add(u);
                        }
                    }
                    
                    task.users = emplist;
                    task.assignedToMe = inList;
                    
                    list.add(task);
                }
            } 
            else {
                // Unlike parseLogin, every non-200 code here, 202 included, reads status.message,
                // so a reply without it ends in "JSON error".
                this.message = status.getString("message");
            }
        } 
        catch (JSONException e) {
            this.message = "JSON error";
            e.printStackTrace();
        }

        // Not reached if the cast at the top of the method threw.
        this.callback.onResponse(list, this.message, this.statusCode);
    }

    /**
     * Parses the USER_PROFILE reply into one User. Unlike parseLogin, it reads address, device_id
     * and phone without null checks, and it also reads status and the stat counters. Any code
     * other than 200 reads the server message.
     */
    void parseUserProfile() {
        ArrayList<Object> list = new ArrayList<Object>();

        try {
            JSONObject obj = new JSONObject(this.json);
            JSONObject status = obj.getJSONObject("status");
            this.statusCode = status.getDouble("code");
            
            if (this.statusCode == 200) {
                JSONObject entry = obj.getJSONObject("data");

                User user = new User();
                user.id = entry.getString("ID");
                user.activated = entry.getInt("is_activated");
                user.address = entry.getString("address");
                user.description = user.address;
                user.companyName = entry.getString("company");
                user.date = this.formatTimestamp(entry.getLong("date"));
                user.department = entry.getString("department");
                user.deviceId = entry.getString("device_id");
                user.name = entry.getString("fullname");
                
                if (entry.isNull("image")) {
                    user.imageUrl = "https://api.service.example/";
                }
                else {
                    user.imageUrl = "https://api.service.example/" + entry.getString("image");
                }
                
                user.lastLogin = this.formatTimestamp(entry.getLong("last_login"));
                user.status = entry.getString("status");
                user.username = entry.getString("username");
                
                user.phone = entry.getString("phone");
                user.sessionKey = entry.getString("session_key");
                user.role = entry.getInt("type");

                JSONArray loc = entry.getJSONArray("location");
                user.latitude = loc.getDouble(0);
                user.longitude = loc.getDouble(1);
                
                // stat must be an object with integer "waiting" and "completed" entries, or the
                // whole parse ends in "JSON error".
                JSONObject stat = entry.getJSONObject("stat");
                user.waitingCount = stat.getInt("waiting");
                user.completedCount = stat.getInt("completed");
                
                list.add(user);
            } 
            else {
                this.message = status.getString("message");
            }
        } 
        catch (JSONException e) {
            message = "JSON error";
            e.printStackTrace();
        }

        this.callback.onResponse(list, this.message, this.statusCode);
    }
    
    /**
     * Each element of the data array becomes a User. Here lastLogin comes from update_time, and
     * date is not set. Users already added stay in the list if a later element throws.
     */
    void parseTeamList() {
        ArrayList<Object> list = new ArrayList<Object>();

        try {
            JSONObject obj = new JSONObject(this.json);
            JSONObject status = obj.getJSONObject("status");
            this.statusCode = status.getDouble("code");
            
            if (this.statusCode == 200) {
                JSONArray team = obj.getJSONArray("data");
                
                for (int i = 0; i < team.length(); i++) {
                    JSONObject entry = team.getJSONObject(i);

                    User user = new User();
                    user.id = entry.getString("ID");
                    user.activated = entry.getInt("is_activated");
                    user.address = entry.getString("address");
                    user.description = user.address;
                    user.companyName = entry.getString("company");
                    user.department = entry.getString("department");
                    user.deviceId = entry.getString("device_id");
                    user.name = entry.getString("fullname");
                    user.imageUrl = "https://api.service.example/" + entry.getString("image");
                    user.lastLogin = this.formatTimestamp(entry.getLong("update_time"));
                    user.username = entry.getString("username");
                    
                    if (entry.isNull("phone")) {
                        user.phone = "";
                    }
                    else {
                        user.phone = entry.getString("phone");
                    }
                    
                    user.role = entry.getInt("type");
                    user.status = entry.getString("status");
                    // The presence status names the drawable of the online icon in the team list.
                    user.iconName = "online".equals(user.status) ? "online" : "offline";

                    JSONObject stat = entry.getJSONObject("stat");
                    user.waitingCount = stat.getInt("waiting");
                    user.completedCount = stat.getInt("completed");
                    
                    JSONArray loc = entry.getJSONArray("location");
                    user.latitude = loc.getDouble(0);
                    user.longitude = loc.getDouble(1);
                    
                    list.add(user);
                }
            } 
            else {
                this.message = status.getString("message");
            }
        } 
        catch (JSONException e) {
            message = "JSON error";
            e.printStackTrace();
        }

        this.callback.onResponse(list, this.message, this.statusCode);
    }

    /**
     * data is an object keyed by contact id, and each value becomes one Contact. Of the entry's
     * fields, only fn is required; the others are read only when not null.
     */
    void parseContactList() {
        ArrayList<Object> list = new ArrayList<Object>();

        try {
            JSONObject obj = new JSONObject(this.json);
            JSONObject status = obj.getJSONObject("status");
            this.statusCode = status.getDouble("code");
            
            if (this.statusCode == 200) {
                JSONObject contacts = obj.getJSONObject("data");
                Iterator<String> it = contacts.keys();

                while (it.hasNext()) {
                    String userID = it.next();
                    JSONObject entry = contacts.getJSONObject(userID);
                    
                    Contact contact = new Contact();
                    // Every text field starts as "" so keys absent from the entry leave empty
                    // strings instead of null.
                    contact.lastName = "";
                    contact.title = "";
                    contact.company = "";
                    contact.mobilePhone = "";
                    contact.workPhone1 = "";
                    contact.workPhone2 = "";
                    contact.otherPhone = "";
                    contact.email1 = "";
                    contact.email2 = "";
                    contact.street = "";
                    contact.city = "";
                    contact.state = "";
                    contact.zip = "";
                    contact.country = "";
                    contact.type = "";
                    contact.street2 = "";
                    contact.city2 = "";
                    contact.state2 = "";
                    contact.zip2 = "";
                    contact.country2 = "";
                    contact.type2 = "";
                    contact.notes = "";
                    
                    contact.id = userID;
                    contact.firstName = entry.getString("fn");
                    
                    // fn is split on single spaces into first and last name. "Ann Lee" gives Ann
                    // and Lee. A single word stays as firstName with lastName "". A name of only
                    // spaces splits to zero parts and is kept unchanged.
                    String[] name = contact.firstName.split(" ");
                    switch (name.length) {
                        case 0:
                        case 1:
                            // No need to do anything here
                            break;
                            
                        case 2:
                            contact.firstName = name[0];
                            contact.lastName = name[1];
                            break;
                            
                        // The last part becomes lastName and all earlier parts are joined, each
                        // followed by a space, into firstName. So "Ann Marie Lee" gives lastName
                        // "Lee" and firstName "Ann Marie " with a trailing space. Double spaces
                        // add empty parts, e.g. "Ann  Lee" gives firstName "Ann  ".
                        default:
                            String mname = "";                            
                            contact.lastName = name[name.length - 1];
                            for (int ndx = 0; ndx < name.length - 1; ndx++) {
                                mname += name[ndx] + " ";
                            }                            
                            contact.firstName = mname;
                            break;
                    }
                    
                    if (!entry.isNull("title")) {
                        contact.title = entry.getString("title");
                    }
                    
					if (!entry.isNull("adr")) {
                    	JSONArray adr = entry.getJSONArray("adr");
                        
                    	// Only the first two addresses are read: index 0 fills street, city, state, zip,
                    	// country and type, index 1 their *2 twins. "Type" (its first element) and "StreetAddress"
                    	// are required, and the rest are optional.
                    	for (int j = 0; j < adr.length() && j <= 1; j++) {

							JSONObject address = adr.getJSONObject(j);

							if (j == 0) {
								// Type must be a non-empty array and StreetAddress must be present
								// for each address read, or the parse ends in "JSON error".
								contact.type = address.getJSONArray("Type").getString(0);
							} else {
								contact.type2 = address.getJSONArray("Type").getString(0);
							}
							
							if (j == 0) {
								contact.street = address.getString("StreetAddress");
							} else {
								contact.street2 = address.getString("StreetAddress");
							}
							
							if (!address.isNull("Locality")) {
								if (j == 0) {
									contact.city = address.getString("Locality");
								} else {
									contact.city2 = address.getString("Locality");
								}
							}
							
							if (!address.isNull("Region")) {
								if (j == 0) {
									contact.state = address.getString("Region");
								} else {
									contact.state2 = address.getString("Region");
								}
							}
							
							if (!address.isNull("PostalCode")) {
								if (j == 0) {
									contact.zip = address.getString("PostalCode");
								} else {
									contact.zip2 = address.getString("PostalCode");
								}
							}
							
							if (!address.isNull("Country")) {
								if (j == 0) {
									contact.country = address.getString("Country");
								} else {
									contact.country2 = address.getString("Country");
								}
							}
                    	}
                    }
                    
                    if (!entry.isNull("note")) {
                        contact.notes = entry.getString("note");
                    }
                    
                    if (!entry.isNull("org")) {
                        JSONArray org = entry.getJSONArray("org");
                        // Only the first element of org is kept as the company.
                        contact.company = org.getString(0);
                    }
                    
                    if (!entry.isNull("tel")) {
                        JSONArray tel = entry.getJSONArray("tel");
                        
                        // Only the first two numbers are kept, so workPhone2 and otherPhone stay empty.
                        for (int j = 0; j < tel.length(); j++) {
                            switch (j) {
                                case 0:
                                    contact.mobilePhone = tel.getJSONObject(j).getString("Value");
                                    break;
                                    
                                case 1:
                                    contact.workPhone1 = tel.getJSONObject(j).getString("Value");
                                    break;
                            }
                        }
                    }
                    
                    if (!entry.isNull("email")) {
                        JSONArray email = entry.getJSONArray("email");
                        
                        // Email entries may be plain strings or objects with a "Value" key. Both
                        // forms fill email1 and email2 by position, and entries past index 1 are
                        // skipped.
                        for (int j = 0; j < email.length(); j++) {
                            if (email.get(j) instanceof JSONObject) {
                                switch (j) {
                                    case 0:
                                        contact.email1 = email.getJSONObject(j).getString("Value");
                                        break;
                                        
                                    case 1:
                                        contact.email2 = email.getJSONObject(j).getString("Value");
                                        break;
                                }
                            }
                            else {
                                switch (j) {
                                    case 0:
                                        contact.email1 = email.getString(j);
                                        break;
                                        
                                    case 1:
                                        contact.email2 = email.getString(j);
                                        break;
                                }
                            }
                        }
                    }

                    list.add(contact);
                }
            } 
            else {
                this.message = status.getString("message");
            }
        } 
        catch (JSONException e) {
            this.message = "JSON error";
            e.printStackTrace();
        }

        this.callback.onResponse(list, this.message, this.statusCode);
    }

    /**
     * Comments are read from data.comments. Each needs an owner object with ID, fullname and
     * image, plus the comment's data and date.
     */
    void parseCommentList() {
        ArrayList<Object> list = new ArrayList<Object>();

        try {
            JSONObject obj = new JSONObject(this.json);
            JSONObject status = obj.getJSONObject("status");
            this.statusCode = status.getDouble("code");
            
            if (this.statusCode == 200) {
                JSONObject data = obj.getJSONObject("data");
                JSONArray comments = data.getJSONArray("comments");

                for (int i = 0; i < comments.length(); i++) {
                    JSONObject comment = comments.getJSONObject(i);

                    JSONObject owner = comment.getJSONObject("owner");
                    CommentItem item = new CommentItem();
                    // item.id holds the owner's id, not an id of the comment itself.
                    item.id = owner.getString("ID");
                    item.fullName = owner.getString("fullname");
                    item.avatarUrl = "https://api.service.example/" + owner.getString("image");
                    item.text = comment.getString("data");
                    item.date = this.formatTimestamp(comment.getLong("date"));
                    
                    // imageUrl stays null when the comment has no image, unlike avatarUrl, which
                    // always gets the base URL prefix.
                    if (!comment.isNull("image")) {
                        item.imageUrl = "https://api.service.example/" + comment.getString("image");
                    }

                    list.add(item);
                }
            } 
            else {
                this.message = status.getString("message");
            }
        } 
        catch (JSONException e) {
            this.message = "JSON error";
            e.printStackTrace();
        }

        this.callback.onResponse(list, this.message, this.statusCode);
    }

    /**
     * On 200 the list holds one CommentItem whose id is "OK" as a success marker; the reply's data
     * is not read.
     */
    void parseCommentAdd() {
        ArrayList<Object> list = new ArrayList<Object>();

        try {
            JSONObject obj = new JSONObject(this.json);
            JSONObject status = obj.getJSONObject("status");
            this.statusCode = status.getDouble("code");
            
            if (this.statusCode == 200) {
                CommentItem item = new CommentItem();
                item.id = "OK";
                
                list.add(item);
            } 
            else {
                this.message = status.getString("message");
            }
        } 
        catch (JSONException e) {
            this.message = "JSON error";
            e.printStackTrace();
        }

        this.callback.onResponse(list, this.message, this.statusCode);
    }

    /**
     * Serves every action that only needs success or failure: the list holds the string "OK" on
     * 200 and stays empty otherwise.
     */
    void parseStatus() {
        ArrayList<Object> list = new ArrayList<Object>();

        try {
            JSONObject obj = new JSONObject(this.json);
            JSONObject status = obj.getJSONObject("status");
            this.statusCode = status.getDouble("code");
            
            if (this.statusCode == 200) {
                list.add("OK");
            } 
            else {
                this.message = status.getString("message");
            }
        } 
        catch (JSONException e) {
            this.message = "JSON error";
            e.printStackTrace();
        }

        this.callback.onResponse(list, this.message, this.statusCode);
    }
    
    /**
     * Used for INVITE_USER. A 200 reply gives "OK", and a 403 reply gives the server message. Any
     * other code replaces the message with the data entries, each followed by a comma, e.g. data
     * ["a","b"] gives "a,b,".
     */
    void parseStringList() {
        ArrayList<Object> list = new ArrayList<Object>();

        try {
            JSONObject obj = new JSONObject(this.json);
            JSONObject status = obj.getJSONObject("status");
            this.statusCode = status.getDouble("code");
            
            if (this.statusCode == 200) {
                list.add("OK");
            }
            else if (this.statusCode == 403) {
                this.message = status.getString("message");
            }
            else {
                // status.message is still read first, so a reply without it ends in "JSON error"
                // even though the value is replaced below.
                this.message = status.getString("message");
                // data must be an array for these codes; if it is missing, the catch replaces the
                // message with "JSON error".
                JSONArray data = obj.getJSONArray("data");
                
                StringBuilder build = new StringBuilder();
                for (int i = 0; i < data.length(); i++) {
                    build.append(data.getString(i)).append(",");
                }
                
                this.message = build.toString();
            }
        } 
        catch (JSONException e) {
            this.message = "JSON error";
            e.printStackTrace();
        }

        this.callback.onResponse(list, this.message, this.statusCode);
    }
}
