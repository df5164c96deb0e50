/*
 * Sends a connect landing message to each saved contact that has a non-empty name and is not yet
 * in the profile's landed list. doInBackground collects the contact codes and starts an
 * asynchronous Parse lookup of the user's Account. ConnectLandingCallback with kind 0 routes the
 * result back to handleAccount, which compares the codes with the landed list and publishes one
 * PubNub message per new code. onPostExecute runs as soon as doInBackground returns, which can be
 * before the Parse lookup answers.
 */
package com.mivatia.ava_beta.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonParser;

import com.google.gson.JsonObject;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.pubnub.api.PubNub;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.models.Profile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

public class SendConnectLandingBatch
  extends AsyncTask<String, Void, Void>
{
  /**
   * Held weakly, so get() can return null once the context is collected, and that null is then
   * passed on to PubNubHandler.
   */
  private final WeakReference<Context> mContext;
  private final AvaApplication avaApplication;
  private final PubNub pubnub;
  private final String avaCode;
  private final String avaId;
  private final String userName;

  /**
   * The identity strings are read once, here; changes made to internal storage afterwards are not
   * seen by this task.
   */
  public SendConnectLandingBatch(Context context)
  {
    mContext = new WeakReference<>(context);
    avaApplication = (AvaApplication) context.getApplicationContext();
    pubnub = avaApplication.getPubNub();
    avaCode = InternalDBHandler.getString(context, "avaCode");
    avaId = InternalDBHandler.getString(context, "avaId");
    userName = InternalDBHandler.getString(context, "userName");
  }

  @Override
  public Void doInBackground(String... params)
  {
    ArrayList contactCodes = new ArrayList();
    Iterator iterator = avaApplication.getAvaContacts().iterator();
    while (iterator.hasNext())
    {
      AvaContactsItem item = ((AvaContactsItem)iterator.next());
      // Only contacts with a non-null, non-empty name contribute their code.
      if ((item.getAvaName() != null) && (item.getAvaName().length() > 0)) {
        contactCodes.add(item.getAvaCode());
      }
    }
    ParseQuery query = ParseQuery.getQuery("Account");
    // Matches the Account whose avaId column equals the stored avaCode; if several rows match, the
    // descending order decides which one comes first.
    query.whereEqualTo("avaId", this.avaCode);
    query.addDescendingOrder("avaId");
    // Including profile lets getProfile return fetched data without a second query.
    query.include("profile");
    // The callback carries this task and the code list back through onAccountFetched; any params
    // given to execute are ignored.
    query.getFirstInBackground(new ConnectLandingCallback(0, this, contactCodes));
    return null;
  }

  public static void onAccountFetched(SendConnectLandingBatch instance, ArrayList contactCodes, Account account, ParseException e)
  {
    instance.handleAccount(contactCodes, account, e);
  }

  private void handleAccount(ArrayList contactCodes, Account account, ParseException e)
  {
    // A failed or empty lookup gives a null account, and then nothing is sent and the
    // ParseException is dropped.
    if (account != null)
    {
      Profile profile = account.getProfile();
      ArrayList landedUsers = new ArrayList();
      ArrayList newUsers = new ArrayList();
      int i = 0;
      org.json.JSONArray connectLandedUsers = null;
      // A missing landed list is treated the same as an empty one.
      if (profile.getConnectLandedUsers() != null) {
        connectLandedUsers = profile.getConnectLandedUsers();
      } else {
        connectLandedUsers = new org.json.JSONArray();
      }
      if (connectLandedUsers.length() > 0) {
        for (i = 0; i < connectLandedUsers.length(); i++) {
          try
          {
            // Entries that getString rejects are skipped rather than ending the scan.
            landedUsers.add(connectLandedUsers.getString(i));
          }
          catch (JSONException ignored) {}
        }
      }
      Iterator iterator = contactCodes.iterator();
      String str;
      while (iterator.hasNext())
      {
        str = (String)iterator.next();
        // Example: contacts [A, B, C] with landed [B] give newUsers [A, C]; a code listed twice
        // among the contacts is queued twice.
        if (!landedUsers.contains(str)) {
          newUsers.add(str);
        }
      }
      // A single payload serves every recipient: the landing built from the user's code, name and
      // id, reformatted by PubNubHandler, then reparsed from its string form into a Gson
      // JsonObject.
      JsonObject payload = (JsonObject) JsonParser.parseString(PubNubHandler.reformatPayload(mContext.get(), ConnectHandler.createConnectLanding(avaCode, userName, avaId)).toString());
      iterator = newUsers.iterator();
      while (iterator.hasNext())
      {
        str = (String)iterator.next();
        // Each new contact is sent the landing on its presence channel; once it is published, its
        // code is added to the profile (addUnique) and the profile saved.
        PubNubHandler.publishConnectLanding(mContext.get(), pubnub, str + "_presence", payload, profile, str);
      }
    }
  }

  @Override
  public void onPostExecute(Void result) {
    // Runs as soon as doInBackground returns, so the flag is set whether or not any landing is
    // ever published.
    InternalDBHandler.putBoolean((Context) mContext.get(), "needTriggerConnectLanding", true);
  }
}
