/*
 * Sends one connect landing message to a single user id unless the user's profile already lists
 * that id as landed. doInBackground only starts an asynchronous Parse lookup of the user's Account
 * and its profile, then returns. The anonymous callback reads the landed list and, if the id is
 * absent, builds the landing payload and publishes it on that id's presence channel through
 * PubNubHandler. All of that runs later, inside the Parse callback.
 */
package com.mivatia.ava_beta.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonParser;

import com.google.gson.JsonObject;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pubnub.api.PubNub;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Profile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

public class SendConnectLandingIndividual
  extends AsyncTask<Void, Void, Void>
{
  private final String avaCode;
  private final String avaId;
  private final PubNub pubnub;
  private final String userName;
  /**
   * Used three ways: as the value checked against the landed list, as the channel prefix, and as
   * the value passed to be recorded after publishing.
   */
  private final String connectLandingUserId;
  private final WeakReference<Context> mContext;

  public SendConnectLandingIndividual(Context context, String connectLandingUserId)
  {
    mContext = new WeakReference<>(context);
    AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
    pubnub = avaApplication.getPubNub();
    this.connectLandingUserId = connectLandingUserId;
    avaCode = InternalDBHandler.getString(context, "avaCode");
    avaId = InternalDBHandler.getString(context, "avaId");
    userName = InternalDBHandler.getString(context, "userName");
  }

  @Override
  public Void doInBackground(Void... params)
  {
    ParseQuery query = ParseQuery.getQuery("Account");
    // Same lookup as the batch task: the Account whose avaId column equals the stored avaCode,
    // with its profile included.
    query.whereEqualTo("avaId", this.avaCode);
    query.addDescendingOrder("avaId");
    query.include("profile");
    query.getFirstInBackground(new GetCallback<ParseObject>()
    {
      @Override
      public void done(ParseObject object, ParseException e)
      {
        // A null object means no match or a failed query; in either case nothing is sent and the
        // error is ignored.
        if (object != null)
        {
          Profile profile = ((Account)object).getProfile();
          ArrayList landedUsers = new ArrayList();
          int i = 0;
          org.json.JSONArray connectLandedUsers = null;
          // A missing landed list is treated as empty, so the landing is sent.
          if (profile.getConnectLandedUsers() != null) {
            connectLandedUsers = profile.getConnectLandedUsers();
          } else {
            connectLandedUsers = new org.json.JSONArray();
          }
          if (connectLandedUsers.length() > 0) {
            for (i = 0; i < connectLandedUsers.length(); i++) {
              try
              {
                // Entries that getString rejects are skipped.
                landedUsers.add(connectLandedUsers.getString(i));
              }
              catch (JSONException ignored) {}
            }
          }
          // Exact string match: with landed ["u1", "u2"] and id "u2", nothing is sent.
          if (!landedUsers.contains(connectLandingUserId))
          {
            // By the time the callback runs the context may have been collected, and then get()
            // yields null for both calls below.
            WeakReference contextRef = mContext;
            JsonObject payload = (JsonObject) JsonParser.parseString(PubNubHandler.reformatPayload((Context)contextRef.get(), ConnectHandler.createConnectLanding(avaCode, userName, avaId)).toString());

            // Sent on the user's presence channel; once published, the id joins the profile's list.
            PubNubHandler.publishConnectLanding((Context)contextRef.get(), pubnub, connectLandingUserId + "_presence", payload, profile, connectLandingUserId);
          }
        }
      }
    });
    // Returns before the callback fires, so the task finishes before any publishing happens.
    return null;
  }
}
