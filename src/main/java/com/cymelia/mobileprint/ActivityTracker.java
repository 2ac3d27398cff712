/*
 * Tracks an application's live activities through lifecycle callbacks. Created activities join a
 * set and destroyed ones leave it, while resume and pause set and clear a single current activity.
 * Every read and write of this state is synchronized on the tracker, and the save, start and stop
 * callbacks do nothing.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public abstract class ActivityTracker implements Application.ActivityLifecycleCallbacks
{
  private Set activities;
  private Activity resumedActivity;
  
  public ActivityTracker()
  {
    this.activities = new HashSet();
    this.resumedActivity = null;
  }
  
  public synchronized Activity[] getActivities()
  {
    // Returns a fresh array copy, so callers can iterate it outside the lock while later callbacks
    // keep changing the set.
    return (Activity[]) this.activities.toArray(new Activity[0]);
  }
  
  public synchronized boolean hasResumedActivity()
  {
    return this.resumedActivity != null;
  }
  
  @Override
  public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState)
  {
    this.activities.add(activity);
  }
  
  @Override
  public synchronized void onActivityDestroyed(Activity activity)
  {
    this.activities.remove(activity);
  }
  
  @Override
  public synchronized void onActivityPaused(Activity activity)
  {
    // Clears the field whichever activity paused. The platform pauses the outgoing activity before
    // resuming the next one, so the following resume sets it again.
    this.resumedActivity = null;
  }
  
  @Override
  public synchronized void onActivityResumed(Activity activity)
  {
    this.resumedActivity = activity;
  }
  
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState)
  {
  }
  
  @Override
  public void onActivityStarted(Activity activity)
  {
  }
  
  @Override
  public void onActivityStopped(Activity activity)
  {
  }
}
