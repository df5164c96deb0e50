/*
 * Drives the contacts search box with a debounced, multi-threaded server lookup. Each edit first
 * cancels the fragment's pending graph-search runnable. Once the text settles, any still-running
 * threads from the last query are interrupted, four fresh unstarted threads are stored on the
 * fragment, and the runnable is reposted 300 ms later. Two worker threads fill per-query result
 * lists from Parse, and one prunes temporary rows from the application's contact list. The merge
 * thread joins those three, puts at most three accounts into that list, updates the ribbon text
 * and sends two local broadcasts.
 */
package com.mivatia.ava_beta.views;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class ContactsFragment$14 implements TextWatcher {
  /**
   * Owning fragment; the handler, runnable, thread slots and application object are all reached
   * through its static accessors.
   */
  final ContactsFragment contactsFragment;

  public ContactsFragment$14(ContactsFragment contactsFragment) {
    this.contactsFragment = contactsFragment;
  }

  /**
   * Left empty because the cancel happens before the change and the reschedule after it.
   */
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Removing the pending runnable here and reposting it in afterTextChanged restarts the 300 ms
    // wait on every keystroke, so typing "anna" quickly schedules one search for the final text
    // only.
    ContactsFragment.getGraphSearchHandler(contactsFragment).removeCallbacks(ContactsFragment.getGraphSearchRunnable(contactsFragment));
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Lower-cased once and captured by every worker lambda; the exact-name query compares this
    // lower-cased text for equality with avaName.
    String query = s.toString().toLowerCase();
    // New lists on each edit, so each generation of threads writes only to its own results; the
    // merge thread reads them only after its joins.
    final ArrayList<Account> exactMatchedResults = new ArrayList<>();
    final ArrayList<Account> possibleResults = new ArrayList<>();
    // The previous generation's threads are interrupted before their slots are overwritten; a
    // merge thread blocked in join is woken by this.
    if (ContactsFragment.getRemovePreviousResults(contactsFragment) != null && ContactsFragment.getRemovePreviousResults(contactsFragment).isAlive()) {
      ContactsFragment.getRemovePreviousResults(contactsFragment).interrupt();
    }
    if (ContactsFragment.getFindMatchedResult(contactsFragment) != null && ContactsFragment.getFindMatchedResult(contactsFragment).isAlive()) {
      ContactsFragment.getFindMatchedResult(contactsFragment).interrupt();
    }
    if (ContactsFragment.getFindPossibleResults(contactsFragment) != null && ContactsFragment.getFindPossibleResults(contactsFragment).isAlive()) {
      ContactsFragment.getFindPossibleResults(contactsFragment).interrupt();
    }
    if (ContactsFragment.getMergeDeployResults(contactsFragment) != null && ContactsFragment.getMergeDeployResults(contactsFragment).isAlive()) {
      ContactsFragment.getMergeDeployResults(contactsFragment).interrupt();
    }
    // The threads are only constructed here; this watcher never calls start on them.
    ContactsFragment.setRemovePreviousResults(contactsFragment, new Thread(this::removeHiddenContacts));
    ContactsFragment.setFindMatchedResult(contactsFragment, new Thread(() -> searchExactName(query, exactMatchedResults)));
    ContactsFragment.setFindPossibleResults(contactsFragment, new Thread(() -> searchByPrefix(query, possibleResults)));
    ContactsFragment.setMergeDeployResults(contactsFragment, new Thread(() -> finishSearch(exactMatchedResults, possibleResults, query)));
    // Reposting with a 300 ms delay completes the debounce begun in beforeTextChanged.
    ContactsFragment.getGraphSearchHandler(contactsFragment).postDelayed(ContactsFragment.getGraphSearchRunnable(contactsFragment), 300);
  }

  /**
   * Drops rows whose status byte 15 or byte 4 is 1; the not-found row built in finishSearch sets
   * byte 4, so it disappears on the next edit, while requesting a contact clears both bytes and
   * keeps it out of this removal.
   */
  void removeHiddenContacts() {
    ContactsFragment.getAvaApplication(contactsFragment).getAvaContacts().removeIf(contactsItem ->
        contactsItem.getStatus()[15] == 1 || contactsItem.getStatus()[4] == 1);
  }

  /**
   * Runs only for queries of three or more characters and excludes accounts whose avaId is in the
   * friends list. It keeps just the first row, so when several accounts share the name the one
   * with the highest avaId wins. Any exception from the blocking getFirst is recorded to
   * Crashlytics and leaves the list empty.
   */
  private void searchExactName(String query, ArrayList<Account> exactMatchedResults) {
    if (query.length() >= 3) {
      ParseQuery<Account> queryExactName = ParseQuery.getQuery("Account");
      // The friends list is copied into a new ArrayList for the query constraint.
      queryExactName.whereNotContainedIn("avaId", new ArrayList<>(ContactsFragment.getAvaApplication(contactsFragment).getFriendsList()));
      queryExactName.whereEqualTo("avaName", query);
      queryExactName.addDescendingOrder("avaId");
      try {
        Account mAccount = queryExactName.getFirst();
        if (mAccount != null) {
          exactMatchedResults.add(0, mAccount);
        }
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
  }


  private void searchByPrefix(String query, ArrayList<Account> prefixResults) {
    /* Search for possible matches */
    if (query.length() >= 3) {
      // Also limited to queries of three or more characters. It ORs two friend-excluding queries:
      // userName starts with the query and avaName exists, or avaName starts with the query. A
      // failed find is recorded and adds nothing.
      ParseQuery<Account> queryByUsername = ParseQuery.getQuery("Account");
      queryByUsername.whereNotContainedIn("avaId", new ArrayList<>(ContactsFragment.getAvaApplication(contactsFragment).getFriendsList()));
      queryByUsername.whereExists("avaName");
      queryByUsername.whereStartsWith("userName", query);

      ParseQuery<Account> queryByAvaName = ParseQuery.getQuery("Account");
      queryByAvaName.whereNotContainedIn("avaId", new ArrayList<>(ContactsFragment.getAvaApplication(contactsFragment).getFriendsList()));
      queryByAvaName.whereStartsWith("avaName", query);

      ArrayList<ParseQuery<Account>> queries = new ArrayList<>();
      queries.add(queryByUsername);
      queries.add(queryByAvaName);
      ParseQuery<Account> matchingQuery = ParseQuery.or(queries);
      // Three is also the most the merge step keeps, so any further rows would be discarded.
      matchingQuery.setLimit(3);

      try {
        List<Account> matchedResults = matchingQuery.find();
        if (matchedResults != null && matchedResults.size() > 0) {
          prefixResults.addAll(matchedResults);
        }
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
  }

  /**
   * Waits for the three other threads in order. When a join is interrupted it retries once, and a
   * second interrupt makes it interrupt that worker and move on. The finally block merges whatever
   * the lists hold at that point, so an interrupted merge still publishes partial results.
   */
  private void finishSearch(ArrayList<Account> exactMatchedResults, ArrayList<Account> possibleResults, String query) {
    String previousFirstAvaCode = null;

    try {
      try {
        ContactsFragment.getRemovePreviousResults(contactsFragment).join();
      } catch (InterruptedException e) {
        try {
          ContactsFragment.getRemovePreviousResults(contactsFragment).join();
        } catch (InterruptedException e1) {
          ContactsFragment.getRemovePreviousResults(contactsFragment).interrupt();
        }
      }
      try {
        ContactsFragment.getFindMatchedResult(contactsFragment).join();
      } catch (InterruptedException e) {
        try {
          ContactsFragment.getFindMatchedResult(contactsFragment).join();
        } catch (InterruptedException e1) {
          ContactsFragment.getFindMatchedResult(contactsFragment).interrupt();
        }
      }
      try {
        ContactsFragment.getFindPossibleResults(contactsFragment).join();
      } catch (InterruptedException e) {
        try {
          ContactsFragment.getFindPossibleResults(contactsFragment).join();
        } catch (InterruptedException e1) {
          ContactsFragment.getFindPossibleResults(contactsFragment).interrupt();
        }
      }
    } finally {
      // The exact match, if any, goes first, and its avaCode is remembered so the prefix results
      // skip that account. Example: exact A with prefix A, B, C gives A, B, C; exact A with B, C,
      // D also gives A, B, C because of the cap of three. With no exact match the remembered code
      // stays null and equals never matches it.
      ArrayList<Account> finalResults = new ArrayList<>();
      if (exactMatchedResults.size() > 0) {
        finalResults.add(0, exactMatchedResults.get(0));
        previousFirstAvaCode = exactMatchedResults.get(0).getAvaCode();
      }
      if (possibleResults.size() > 0) {
        for (Account mAccount : possibleResults) {
          if (finalResults.size() < 3 && !mAccount.getAvaCode().equals(previousFirstAvaCode)) {
            finalResults.add(mAccount);
          }
        }
      }
      // Each kept account becomes a new contacts item appended to the application's list.
      if (finalResults.size() > 0) {
        for (Account mAccount : finalResults) {
          ContactsFragment.getAvaApplication(contactsFragment).getAvaContacts().add(AccessContactsHandler.createNewAvaContactsItem(ContactsFragment.getAppContext(contactsFragment), mAccount, true));
        }
      } else if (query.length() >= 3) {
        /* Query found no results */
        byte[] statuses = new byte[32];
        Arrays.fill(statuses, (byte)0);
        statuses[4] = 1;
        // Built only when nothing matched a query of three or more characters. This single row is
        // flagged with status byte 4, so the next prune removes it. Its text replaces the first
        // "%@" of the not-found string with the query, and quoteReplacement stops a "$" or "\" in
        // the query from being read as a group reference.
        com.mivatia.ava_beta.models.AvaContactsItem newFlag = new com.mivatia.ava_beta.models.AvaContactsItem(contactsFragment.getString(R.string.connect_panel_not_found).replaceFirst("%@", java.util.regex.Matcher.quoteReplacement(query)), null, null, null, null, true, null, null, statuses, -1, 0L);
        // Added at the end: index 0 is where UpdateContactsTask looks for the typed number's invite row.
        ContactsFragment.getAvaApplication(contactsFragment).getAvaContacts().add(newFlag);
      }
      // Any non-empty query shows the matching ribbon, even at one or two characters where no
      // server search ran; replace swaps every "%@" literally.
      if (query.length() > 0) {
        ContactsFragment.updateContactsRibbonText2(contactsFragment, ContactsFragment.getAppContext(contactsFragment).getString(R.string.connect_panel_contacts_matching).replace("%@", query));
      } else {
        contactsFragment.resetContactsRibbon();
      }
      // Both broadcasts go out after every search, including empty queries and failed lookups, the
      // panel update first.
      LocalBroadcastManager.getInstance(ContactsFragment.getAppContext(contactsFragment)).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
      LocalBroadcastManager.getInstance(ContactsFragment.getAppContext(contactsFragment)).sendBroadcast(new Intent("AVA WAIT FOR QUERY RESULT"));
    }
  }

  // Relays for ContactsListActionRunner (kind 0: exact name, other kinds: prefix).
  static void searchExactName(ContactsFragment$14 w, String query, ArrayList<Account> results) { w.searchExactName(query, results); }

  static void searchByPrefix(ContactsFragment$14 w, String query, ArrayList<Account> results) { w.searchByPrefix(query, results); }
  // Relay for DeferredCallRunner kind 0.
  static void finishSearch(ContactsFragment$14 watcher, ArrayList<Account> exactMatchedResults, ArrayList<Account> possibleResults, String query) {
    watcher.finishSearch(exactMatchedResults, possibleResults, query);
  }
}
