/*
 * Wraps one Runnable so it can serve as a Parse save callback, a Task completion listener and a
 * Task failure listener. Each entry point forwards that same Runnable, with the save error, the
 * finished task or the failure, to a different handler.
 */
package com.mivatia.ava_beta.handlers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class RunnableCompletionListener implements OnCompleteListener, OnFailureListener, SaveCallback
{
   public final Runnable runnable;

   public RunnableCompletionListener(Runnable runnable)
   { this.runnable = runnable; }

   @Override
   public void done(ParseException e) { ParseHandler.runAfterSave(runnable, e); }

   @Override
   public void onComplete(Task task)
   { FirestoreHandler.callOnBoostWordsUpdateComplete(runnable, task); }

  @Override
  public void onFailure(Exception e)
  { OkHttpHandler.Companion.onTaskFailure(runnable, e); }
}
