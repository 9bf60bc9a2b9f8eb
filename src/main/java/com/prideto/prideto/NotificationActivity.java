/*
 * Handles an opened push notification without showing a screen of its own, and finishes in every
 * path. When the stored "iamOn" flag says the app is running, it routes the push through the
 * current activity taken from the application object. A cancelled task or a task id leads to the
 * task list, a user id to the teams view, and anything else changes nothing. When the flag is
 * false it starts Login with autologin and the pushed task id instead.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Incoming push.
 *
 */

public class NotificationActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        
        String taskId = intent.getStringExtra("push_taskId");
        String userId = intent.getStringExtra("push_userId");
        
        boolean cancelledTask = intent.getBooleanExtra("cancelledTask", false);
        
        SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        // Read from the app's private preferences, named after the app; a missing key counts as
        // not running.
        boolean appRunning = pref.getBoolean("iamOn", false);
        
        if (appRunning == true)
        {
            Activity currentActivity = ((Prideto) getApplication()).getCurrentActivity();
            
            if (cancelledTask == true)
            {
                // The casts below rely on MainDeck holding a TaskListFragment at position 1 and a
                // TeamsFragment at position 3; outside MainDeck a cancelled-task push does
                // nothing.
                if (currentActivity instanceof MainDeck)
                {
                    if (((MainDeck) currentActivity).currentPosition == 1)
                    {
                        TaskListFragment taskListFragment = (TaskListFragment) ((MainDeck) currentActivity).currentFragment;
                        
                        taskListFragment.selectOpenSegment();
                    }
                    else
                    {
                        // The deck is not switched here; pendingSwitch, the target position and a
                        // prepared fragment are set on it instead, and the empty pendingTaskId
                        // carries no task id.
                        MainDeck mainDeck = (MainDeck) currentActivity;
                        mainDeck.pendingSwitch = true;
                        mainDeck.currentPosition = 1;
                        
                        TaskListFragment fragment = new TaskListFragment();
                        fragment.pendingTaskId = "";
                        mainDeck.currentFragment = fragment;
                    }
                }
            }
            else
            {
                // A task id takes precedence over a user id; on any activity other than MainDeck,
                // the current activity is cast to BaseFragmentActivity to open the task detail.
                if (taskId != null)
                {
                    if (currentActivity instanceof MainDeck)
                    {
                        if (((MainDeck) currentActivity).currentPosition == 1)
                        {
                            TaskListFragment taskListFragment = (TaskListFragment) ((MainDeck) currentActivity).currentFragment;
                            // The id is set before selectOpenSegment, so the fragment already
                            // holds it when the segment is selected.
                            taskListFragment.pendingTaskId = taskId;
                            taskListFragment.selectOpenSegment();
                        }
                        else
                        {
                            MainDeck mainDeck = (MainDeck) currentActivity;
                            mainDeck.pendingSwitch = true;
                            mainDeck.currentPosition = 1;
                            
                            TaskListFragment fragment = new TaskListFragment();
                            fragment.pendingTaskId = taskId;
                            mainDeck.currentFragment = fragment;
                        }
                    }
                    else
                    {
                        ((BaseFragmentActivity)currentActivity).openTaskDetail(taskId);
                    }
                }
                else if (userId != null)
                {
                    if (currentActivity instanceof MainDeck)
                    {
                        // On MainDeck a user push clears the teams when position 3 is showing and
                        // otherwise sets up a pending switch to a new TeamsFragment; on other
                        // activities it does nothing.
                        if (((MainDeck) currentActivity).currentPosition == 3)
                        {
                            ((TeamsFragment)((MainDeck) currentActivity).currentFragment).clearTeams();
                        }
                        else
                        {
                            MainDeck mainDeck = (MainDeck) currentActivity;
                            mainDeck.pendingSwitch = true;
                            mainDeck.currentPosition = 3;
                            mainDeck.currentFragment = new TeamsFragment();
                        }
                    }
                }
            }
            
            finish();
        }
        else
        {
            finish();
            Intent myIntent = new Intent(this, Login.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the task id is forwarded to Login, together with the autologin flag.
            myIntent.putExtra("autologin", true);
            myIntent.putExtra("push_taskId", taskId);
            startActivity(myIntent);
        }
    }
    
}
