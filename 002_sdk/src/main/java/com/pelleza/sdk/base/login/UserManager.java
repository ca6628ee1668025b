/*
 * Stores and reads login accounts for the SDK, keeping each account's fields encrypted with a key
 * derived from device data. The main store is the database from OverSeasAccountDataHelper. Older
 * sources are merged into it or migrated: the AccountDataHelper database, a delimited string in
 * shared preferences, and a database file under the app's files directory. Every write passes
 * through encryptItem and every read through decryptItem, and both must use the same cached device
 * key from getDeviceInfoStr. A separate preference file holds one encoded UserInfo per type key.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.Utility;
import com.pelleza.sdk.base.data.AccountDataHelper;
import com.pelleza.sdk.base.data.AccountItem;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.data.OverSeasAccountDataHelper;
import com.pelleza.sdk.base.data.UserInfo;
import com.pelleza.sdk.base.util.CryptoUtil;
import com.pelleza.sdk.base.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserManager
{

  /**
   * Name of the SharedPreferences file holding the legacy "more account" string read by
   * getMoreAccount and overwritten by setMoreAccount.
   */
  private static String PREFER_KEY = "htsy_infos";
  private static final String PREFER_DATA_MORE_ACCOUNT = "htsy_more_account";
  /**
   * Preference file used by saveUserToPref and getUserFromPref, with the type argument as the key.
   */
  private static String PREFER_FILE_TEMP = "user_infos";
  public static String TYPE_TEMP = "temp";
  protected static String TYPE_NORMAL = "normal";
  /**
   * Used as both the preference file name and the boolean key, so the one-time copy flag lives
   * alone in its own file.
   */
  protected static String COPY_ACCOUNT = "copy_account";

  public UserManager(Context mContext)
  {
    // AppInfo is resolved once here; getDeviceInfoStr and saveOverSeasAccount read its did,
    // screenStr and appName later.
    this.mContext = mContext;
    mAppInfo = AppInfo.getDefault(mContext);
  }

  private Context mContext = null;
  private AppInfo mAppInfo = null;
  /**
   * Device key cached on first use by getDeviceInfoStr; it stays fixed for the life of this
   * instance.
   */
  private String mDeviceInfoStr = null;

  /**
   * 返回SD卡数据
   */
  protected ArrayList<UserInfo> getUserListFromSDCard()
  {
    // A failure in parseOverSeasAccounts is swallowed, and a null result also ends as an empty
    // list, so callers always get a non-null list.
    ArrayList<AccountItem> infoList = new ArrayList<AccountItem>();
    try
    {
      infoList = parseOverSeasAccounts();
    }
    catch (Exception e)
    {
    }
    ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
    if (infoList != null)
    {
      for (int i = 0; i < infoList.size(); i++)
      {
        AccountItem item = infoList.get(i);
        UserInfo userInfo = new UserInfo();
        userInfo.userId = item.suid;
        userInfo.username = item.userName;
        userInfo.autoLoginStr = item.auto;
        userInfo.oauthToken = item.accessToken;
        userInfo.userType = item.userType;
        // Only phone-number users are returned here, unlike getUsersInfoFromSDCard, which keeps
        // every decrypted account.
        if (userInfo.isTelUser())
        {
          userList.add(userInfo);
        }
      }
    }
    return userList;
  }

  public void copyUsersToNewDirectory()
  {
    try
    {
      SQLiteDatabase database = OverSeasAccountDataHelper.getDB();
      ArrayList<AccountItem> listItems = OverSeasAccountDataHelper.loadAccounts(database);
      // Legacy accounts are imported only when the overseas store is empty, so a second call after
      // a successful import adds nothing again.
      if (listItems != null && listItems.size() == 0)
      {
        listItems = parseAccounts();
        if (listItems != null)
        {
          for (int i = 0; i < listItems.size(); i++)
          {
            UserInfo userInfo = new UserInfo();
            AccountItem item = listItems.get(i);
            userInfo.userId = item.suid;
            userInfo.username = item.userName;
            userInfo.autoLoginStr = item.auto;
            userInfo.oauthToken = item.accessToken;
            userInfo.userType = item.userType;
            // saveUserToSDCard re-encrypts each account, giving it a fresh timestamp and this
            // app's name and package.
            saveUserToSDCard(userInfo);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void copyUsersToSDCardDirectory()
  {
    try
    {
      // The flag makes this a one-time copy; it is set only after an account has been saved, so an
      // empty or missing source leaves it false and a later call tries again.
      boolean copied = getCopyAccountState(mContext);
      ArrayList<AccountItem> listItems;
      if (!copied)
      {
        listItems = parseAccountsFromAppDirectory(mContext);
        if (listItems != null)
        {
          for (int i = 0; i < listItems.size(); i++)
          {
            UserInfo userInfo = new UserInfo();
            AccountItem item = listItems.get(i);
            userInfo.userId = item.suid;
            userInfo.username = item.userName;
            userInfo.autoLoginStr = item.auto;
            userInfo.oauthToken = item.accessToken;
            userInfo.userType = item.userType;
            saveUserToSDCard(userInfo);
            saveCopyAccountState(mContext);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Reads accounts from an older database file at files/htsy/bin/<HtSyBase.mRegion>/<db name> and
   * returns the rows that pass decryptItem; any failure returns the rows gathered so far, never
   * null.
   */
  public ArrayList<AccountItem> parseAccountsFromAppDirectory(Context context)
  {
    SQLiteDatabase database = null;
    Cursor cursor_probe = null;
    boolean cursor_probe_opened = false;
    Cursor cursor = null;
    boolean cursor_opened = false;
    ArrayList<AccountItem> listItems = new ArrayList<AccountItem>();
    if (context != null)
    {
      String dbName = context.getFilesDir().getAbsolutePath() + "/htsy/bin/" + HtSyBase.mRegion + "/" + OverSeasAccountDataHelper.getDBName(context);
      String fileDir = context.getFilesDir().getAbsolutePath() + "/htsy/bin/" + HtSyBase.mRegion + "/";
      File fdata;
      try
      {
        fdata = new File(fileDir);
        // The directory is checked first because openOrCreateDatabase would create a new empty
        // database file if the path were missing.
        if (!fdata.exists())
        {
          return listItems;
        }
      }
      catch (Exception e)
      {
        return listItems;
      }
      try
      {
        database = SQLiteDatabase.openOrCreateDatabase(dbName, null);
        if (database != null)
        {
          // Probes sqlite_master for the "dn" table; a freshly created or foreign database without
          // it gives a count of 0 and an empty result.
          cursor_probe = database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + "dn" + "'", null);
          cursor_probe_opened = true;
          if (cursor_probe.moveToFirst())
          {
            if (cursor_probe.getInt(0) == 0) return listItems;
          }
          String sql = "select rowid, * from " + "dn";
          Cursor result = database.rawQuery(sql, null);
          if (result != null)
          {
            while (result.moveToNext())
            {
              AccountItem item = OverSeasAccountDataHelper.parse(result);
              // Rows that fail verification or decryption are skipped here; unlike the parse
              // methods, nothing is deleted from this file.
              AccountItem decrypted = decryptItem(mContext, item);
              if (decrypted != null)
              {
                listItems.add(decrypted);
              }
            }
            result.close();
          }
        }
      }
      catch (Exception e)
      {
        return listItems;
      }
      finally
      {
        if (cursor_probe_opened)
        {
          try
          {
            cursor_probe.close();
          }
          catch (Exception e)
          {
          }
        }
        if (cursor_opened)
        {
          try
          {
            cursor.close();
          }
          catch (Exception e)
          {
          }
        }
        // The finally block closes the probe cursor and the database on every path, including the
        // early return when the table is missing.
        if (database != null && database.isOpen())
        {
          try
          {
            database.close();
          }
          catch (Exception e)
          {
          }
        }

      }
    }
    return listItems;
  }

  protected UserInfo[] getUsersInfoFromSDCard()
  {
    UserInfo[] userList = null;
    ArrayList<AccountItem> infoList = new ArrayList<AccountItem>();
    // Unlike getUserListFromSDCard, a failure inside parseOverSeasAccounts gives a null array
    // here, so callers must check for null.
    infoList = parseOverSeasAccounts();
    if (infoList != null)
    {
      // The array has one slot per decrypted account, in the order the store returned them, with
      // no phone-user filter.
      userList = new UserInfo[infoList.size()];
      for (int i = 0; i < infoList.size(); i++)
      {
        UserInfo userInfo = new UserInfo();
        AccountItem item = infoList.get(i);
        userInfo.userId = item.suid;
        userInfo.username = item.userName;
        userInfo.autoLoginStr = item.auto;
        userInfo.oauthToken = item.accessToken;
        userInfo.userType = item.userType;
        userList[i] = userInfo;
      }
    }
    return userList;
  }

  /**
   * 删除SD卡账号
   */
  protected void delUserFromSDCard(UserInfo userInfo)
  {
    if (userInfo != null)
    {
      delAccount(mContext, userInfo.username);
    }
  }

  /**
   * 退出SD卡用户
   */
  protected void logoutUserFromSDCard(UserInfo userInfo)
  {
    if (userInfo != null)
      logoutOverSeasAccount(mContext, userInfo.userId);
  }

  protected void logoutUserFromSDCardByName(String username)
  {
    // Blank names, including names of only spaces, are ignored before any database work.
    if (username == null || username.trim().length() == 0) return;
    logoutAccountOverSeasByName(mContext, username);
  }

  private void logoutAccountOverSeasByName(Context context, String username)
  {
    if (TextUtil.isEmpty(username)) return;
    AccountItem item = new AccountItem();
    item.userName = username;
    // Names are stored as ciphertext, so the plain name is encrypted with the same key before it
    // is used as the lookup value.
    item = encryptItem(mContext, item);
    username = item.userName;

    try
    {
      SQLiteDatabase database = OverSeasAccountDataHelper.getDB();
      item = OverSeasAccountDataHelper.getAccountByName(database, username);
      // Clearing auto turns off auto-login; with auto empty, decryptItem also skips the verify
      // check, so the old verifyStr on the row does not block later reads.
      if (item != null) item.auto = "";
      OverSeasAccountDataHelper.saveAccount(database, item);
      database.close();
    }
    catch (Exception e)
    {
      return;
    }

  }

  /**
   * 保存用户到SD卡
   */
  protected void saveUserToSDCard(UserInfo userInfo)
  {
    // The fields travel through a Bundle to saveOverSeasAccount; failures are printed and not
    // rethrown.
    if (userInfo != null)
    {
      Bundle bundle = new Bundle();
      bundle.putString("userId", userInfo.userId);
      bundle.putString("username", userInfo.username);
      bundle.putString("oauthToken", userInfo.oauthToken);
      bundle.putString("autoLoginStr", userInfo.autoLoginStr);
      bundle.putString("userType", userInfo.userType);
      try
      {
        saveOverSeasAccount(mContext, bundle);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * 保存用户到配置
   */
  protected void saveUserToPref(UserInfo userInfo, String type)
  {
    // A null user stores an empty string, which getUserFromPref treats as no saved user.
    if (userInfo == null)
    {
      saveToPref(mContext, type, "");
    }
    else
    {
      JSONObject jsonObject = userInfo.toJson();
      String str = CryptoUtil.encode(jsonObject.toString());
      saveToPref(mContext, type, str);
    }
  }

  /**
   * Decodes the stored CryptoUtil string as JSON; it returns null when nothing is stored, when
   * parsing fails, or when username or autoLoginStr is empty.
   */
  public UserInfo getUserFromPref(String type)
  {
    String str = getFromPref(mContext, type);
    UserInfo userInfo = null;
    if (TextUtil.isEmpty(str)) return null;
    String info = CryptoUtil.decode(str);
    try
    {
      JSONObject jsonObject = new JSONObject(info);
      userInfo = UserInfo.parse(jsonObject);
      if (TextUtil.isEmpty(userInfo.username) || TextUtil.isEmpty(userInfo.autoLoginStr))
        return null;
    }
    catch (JSONException e)
    {
    }
    return userInfo;
  }

  /**
   * Linear search returning the first entry whose username matches exactly; the match is
   * case-sensitive, unlike the case-insensitive merges in the parse methods.
   */
  protected static UserInfo findUserFromSDCardByName(ArrayList<UserInfo> infos, String username)
  {
    if (infos == null || TextUtil.isEmpty(username)) return null;
    Iterator<UserInfo> iterator = infos.iterator();
    UserInfo info = null;
    while (iterator.hasNext())
    {
      info = iterator.next();
      if (username.equals(info.username))
      {
        return info;
      }
    }
    return null;
  }

  private void delAccount(Context context, String userName)
  {
    delOverSeasAccount(context, userName);
  }

  private ArrayList<AccountItem> parseAccounts()
  {
    return parseAccounts(null);
  }

  /**
   * Merges decrypted legacy database rows with the preference string accounts and drops duplicate
   * names. The accountItem passed in, if any, is left out of both sources and appended last.
   * Returns null on any exception.
   */
  private ArrayList<AccountItem> parseAccounts(AccountItem accountItem)
  {
    SQLiteDatabase database = null;
    try
    {
      database = AccountDataHelper.getDB();
      ArrayList<AccountItem> newListItems = new ArrayList<AccountItem>();
      ArrayList<AccountItem> listItems = AccountDataHelper.loadAccounts(database);
      for (AccountItem item : listItems)
      {
        if (item != null)
        {
          AccountItem decrypted = decryptItem(mContext, item);
          if (decrypted != null)
          {
            // The suid is compared with "" + so that a null suid becomes the text "null" instead
            // of throwing.
            if (accountItem != null && (("" + decrypted.suid).equalsIgnoreCase(accountItem.suid)))
            {
              continue;
            }
            newListItems.add(decrypted);
          }
          else
          {
            // entries that fail verification are dropped from the database
            if (item.rowid > 0)
            {
              // Rows that fail decryptItem are deleted by rowid, so an item read after the device
              // key has changed is removed for good.
              AccountDataHelper.removeAccountByRowid(database, "" + item.rowid);
            }
          }
        }
      }

      // Preference accounts are added only when no database row has the same name, ignoring case;
      // temporary accounts and the literal placeholder name are skipped.
      ArrayList<AccountItem> oldListItems = parseMoreAccounts(getMoreAccount(mContext));
      for (AccountItem item : oldListItems)
      {
        if (item == null || item.isTempAccount()) continue;
        AccountItem tOldAccountItem = item;
        if (!"临时帐号".equalsIgnoreCase(tOldAccountItem.userName)
            && (accountItem == null || !(("" + tOldAccountItem.userName).equalsIgnoreCase(accountItem.userName))))
        {
          boolean addNew = true;
          for (AccountItem tNewAccountItem : newListItems)
          {
            if (tNewAccountItem == null || tNewAccountItem.userName == null) continue;
            if (tNewAccountItem.userName.equalsIgnoreCase(tOldAccountItem.userName))
            {
              addNew = false;
              break;
            }
          }
          if (addNew) newListItems.add(tOldAccountItem);
        }
      }
      if (accountItem != null) newListItems.add(accountItem);
      if (database != null) database.close();

      if (listItems.size() > 0)
      {
        // After a non-empty legacy load the preference is overwritten with "update". That text has
        // no "-", so parseMoreAccounts returns an empty list for it from then on and the
        // preference accounts merge only once.
        setMoreAccount(mContext, "update");
      }
      return newListItems;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  private ArrayList<AccountItem> parseOverSeasAccounts()
  {
    return parseOverSeasAccounts(null);
  }

  /**
   * Same merge as parseAccounts but over the overseas store: an existing row is left out when
   * either its suid or its name matches accountItem, and the preference string is never
   * overwritten here.
   */
  private ArrayList<AccountItem> parseOverSeasAccounts(AccountItem accountItem)
  {
    SQLiteDatabase database = null;
    try
    {
      database = OverSeasAccountDataHelper.getDB();
      ArrayList<AccountItem> newListItems = new ArrayList<AccountItem>();
      ArrayList<AccountItem> listItems = OverSeasAccountDataHelper.loadAccounts(database);
      for (AccountItem item : listItems)
      {
        if (item == null) continue;
        AccountItem decrypted = decryptItem(mContext, item);
        if (decrypted != null)
        {
          if (accountItem == null)
          {
            newListItems.add(decrypted);
          }
          else
          {
            if (("" + decrypted.suid).equalsIgnoreCase(accountItem.suid) || ("" + decrypted.userName).equalsIgnoreCase(accountItem.userName))
            {
              continue;
            }
            newListItems.add(decrypted);
          }
        }
        else
        {
          // entries that fail verification are dropped from the database
          if (item.rowid > 0)
          {
            OverSeasAccountDataHelper.removeAccountByRowid(database, "" + item.rowid);
          }
        }
      }
      ArrayList<AccountItem> oldListItems = parseMoreAccounts(getMoreAccount(mContext));
      for (AccountItem item : oldListItems)
      {
        if (item == null || item.isTempAccount()) continue;
        AccountItem tOldAccountItem = item;
        if (!"临时帐号".equalsIgnoreCase(tOldAccountItem.userName)
            && (accountItem == null || !(("" + tOldAccountItem.userName).equalsIgnoreCase(accountItem.userName))))
        {
          boolean addNew = true;
          for (AccountItem tNewAccountItem : newListItems)
          {
            if (tNewAccountItem == null || tNewAccountItem.userName == null) continue;
            if (tNewAccountItem.userName.equalsIgnoreCase(tOldAccountItem.userName))
            {
              addNew = false;
              break;
            }
          }
          if (addNew) newListItems.add(tOldAccountItem);
        }
      }
      // The excluded account goes last, so a caller can replace an entry and move it to the end of
      // the list in one call.
      if (accountItem != null) newListItems.add(accountItem);
      if (database != null) database.close();
      return newListItems;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  private AccountItem encodeAccount(AccountItem accountItem)
  {
    return encryptItem(mContext, accountItem);
  }

  private void delOverSeasAccount(Context context, String userName)
  {
    // An empty name returns before any database is opened; otherwise the name is encrypted to
    // match the stored ciphertext before removal.
    if (TextUtil.isEmpty(userName)) return;
    SQLiteDatabase database = OverSeasAccountDataHelper.getDB();
    AccountItem item = new AccountItem();
    item.userName = userName;
    item = encryptItem(mContext, item);
    OverSeasAccountDataHelper.removeAccount(database, item.userName);
    database.close();
  }

  private void logoutOverSeasAccount(Context context, String userId)
  {
    if (TextUtil.isEmpty(userId)) return;
    AccountItem item = new AccountItem();
    item.suid = userId;
    item = encryptItem(mContext, item);
    userId = item.suid;

    try
    {
      SQLiteDatabase database = OverSeasAccountDataHelper.getDB();
      item = OverSeasAccountDataHelper.getAccountBySuid(database, userId);
      if (item != null) item.auto = "";
      OverSeasAccountDataHelper.saveAccount(database, item);
      database.close();
    }
    catch (Exception e)
    {
      return;
    }

  }

  private void saveOverSeasAccount(Context context, Bundle bundle)
  {
    AccountItem item = new AccountItem();
    item.suid = bundle.getString("userId");
    item.userName = bundle.getString("username");
    item.accessToken = bundle.getString("oauthToken");
    item.auto = bundle.getString("autoLoginStr");
    item.userType = bundle.getString("userType");
    // Millisecond timestamp stored as text. lastGameName and lastGamePkg record which app saved
    // the account last.
    item.timestamp = "" + System.currentTimeMillis();
    item.is_tmp_account = bundle.getString("is_tmp_account");
    item.lastGameName = mAppInfo.appName;
    item.lastGamePkg = context.getPackageName();
    saveOverSeasAccount(context, item);
  }

  /**
   * All encryption for saves happens here through encodeAccount, so the item passed in must hold
   * plain values; exceptions are swallowed silently.
   */
  private void saveOverSeasAccount(Context context, AccountItem item)
  {
    try
    {
      SQLiteDatabase database = OverSeasAccountDataHelper.getDB();
      AccountItem newItem = encodeAccount(item);
      OverSeasAccountDataHelper.saveAccount(database, newItem);
      if (database != null)
      {
        database.close();
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * 更多账号查找
   * 
   * @param list accounts joined by "&&", fields joined by "-"
   */
  private ArrayList<AccountItem> parseMoreAccounts(String list)
  {
    // Parses a list of accounts separated by "&&", with fields separated by "-"; a string with no
    // "-" gives an empty list.
    ArrayList<AccountItem> listItems = new ArrayList<AccountItem>();
    if (TextUtil.isEmpty(list) || list.indexOf("-") < 0)
    {
      return listItems;
    }
    String[] msgArr = list.split("&&");
    if (msgArr == null || msgArr.length == 0)
    {
      return listItems;
    }
    for (String msg : msgArr)
    {
      // split drops trailing empty strings, so "1-n-t-a-0-" gives five parts and is skipped; an
      // entry counts only with at least six parts, and parts after the sixth are ignored.
      String[] accounts = msg.split("-");
      int len = accounts.length;
      int pos = 0;
      AccountItem item = new AccountItem();
      if (pos < len)
      {
        item.suid = accounts[pos++];
        if (pos < len)
        {
          item.userName = accounts[pos++];
          if (pos < len)
          {
            item.accessToken = accounts[pos++];
            if (pos < len)
            {
              item.auto = accounts[pos++];
              if (pos < len)
              {
                item.is_tmp_account = accounts[pos++];
                if (pos < len)
                {
                  item.timestamp = accounts[pos++];
                  // Example: "1-a-t-x-0-99&&2-b" gives one item (suid 1, userName a, timestamp
                  // 99); the second entry has only two parts and is dropped.
                  listItems.add(item);
                }
              }
            }
          }
        }
      }
    }
    return listItems;
  }

  /**
   * Builds the device key as an md5 of the device part, screenStr and Build.MODEL, and caches it.
   * If any of these change, stored rows with a non-empty auto fail verification and are deleted by
   * the parse methods.
   */
  public String getDeviceInfoStr(Context context)
  {
    if (mDeviceInfoStr == null)
    {
      String str = "";
      // When dynamicPermissionsVersion holds, a fixed string of zeros stands in for did, and
      // getVerifyStr does the same, so the key and the check use the same inputs.
      if (Utility.dynamicPermissionsVersion(context))
      {
        str = "000000000000000" + mAppInfo.screenStr;
      }
      else
      {
        str = mAppInfo.did + mAppInfo.screenStr;
      }
      str += android.os.Build.MODEL;
      mDeviceInfoStr = "" + Utility.md5(str);
      // Later code cuts suffixes from this key, so it is padded to three spaces when shorter; with
      // length 3, the cuts at 3/3*2, 3/3 and 3/4*3 start at 2, 1 and 0.
      if (mDeviceInfoStr.length() < 3)
      {
        mDeviceInfoStr = "   ";
      }
    }
    return mDeviceInfoStr;
  }

  /**
   * Derives the check value stored in verifyStr from auto and suid. encryptItem calls it after
   * encrypting those fields, and decryptItem calls it before decrypting, so both compute it over
   * the ciphertext.
   */
  private String getVerifyStr(Context context, AccountItem accountItem)
  {
    if (accountItem == null)
    {
      return "null";
    }
    String auto = accountItem.auto;
    String suid = accountItem.suid;
    String tempStr = auto + " " + suid;
    String key = getDeviceInfoStr(context);
    String verifyStr = "";
    if (Utility.dynamicPermissionsVersion(context))
    {
      verifyStr = "" + Utility.md5("000000000000000" + "*" + tempStr);
    }
    else
    {
      verifyStr = "" + Utility.md5(mAppInfo.did + "*" + tempStr);
    }
    // The AES key is the second half of the device key: for 32 characters, substring(16) gives its
    // last 16.
    verifyStr = Utility.encryptAES(verifyStr, key.substring(key.length() / 2));
    verifyStr = "0" + verifyStr;
    // Prefixing "0" and keeping the second half shortens the value; an encrypted length of 24
    // gives 25 characters, and substring(12) keeps the last 13.
    verifyStr = verifyStr.substring(verifyStr.length() / 2);
    return verifyStr;
  }

  private AccountItem encryptItem(Context context, AccountItem accountItem)
  {
    if (accountItem == null)
    {
      return null;
    }

    // Encryption works on a new AccountItem built from the input; accessToken, timestamp and
    // is_tmp_account are left as they are.
    AccountItem newItem = new AccountItem(accountItem);
    String key = getDeviceInfoStr(context);
    // Each field gets its own key: a suffix of the device key plus a digit. For 32 characters
    // these are the last 12 plus '2', the last 22 plus '3', the last 8 plus '4', and the last
    // character plus '5' to '7'.
    newItem.auto = Utility.encryptAES(newItem.auto, key.substring(key.length() / 3 * 2) + '2');
    newItem.suid = Utility.encryptAES(newItem.suid, key.substring(key.length() / 3 * 1) + '3');
    newItem.userName = Utility.encryptAES(newItem.userName, key.substring(key.length() / 4 * 3) + '4');
    newItem.lastGameName = Utility.encryptAES(newItem.lastGameName, key.substring(key.length() - 1) + '5');
    newItem.lastGamePkg = Utility.encryptAES(newItem.lastGamePkg, key.substring(key.length() - 1) + '6');

    newItem.userType = Utility.encryptAES(newItem.userType, key.substring(key.length() - 1) + '7');

    // Computed last, after auto and suid hold ciphertext, which is what decryptItem checks
    // against.
    newItem.verifyStr = getVerifyStr(context, newItem);

    return newItem;
  }

  private AccountItem decryptItem(Context context, AccountItem accountItem)
  {
    if (accountItem == null)
    {
      return null;
    }
    AccountItem newItem;
    // The verify check applies only when auto is non-empty, so rows whose auto was cleared by the
    // logout methods still decrypt.
    if (TextUtil.isNotEmpty(accountItem.auto))
    {
      String verifyStr = getVerifyStr(context, accountItem);
      if (verifyStr.length() == 0 || verifyStr.equalsIgnoreCase("null"))
      {
        return null;
      }
      if (!verifyStr.equalsIgnoreCase(accountItem.verifyStr))
      {
        return null;
      }
    }
    // Decryption uses the same key suffixes and digits as encryptItem; changing either method
    // alone makes every stored row unreadable.
    newItem = new AccountItem(accountItem);
    String key = getDeviceInfoStr(context);
    newItem.auto = Utility.decryptAES(newItem.auto, key.substring(key.length() / 3 * 2) + '2');
    newItem.suid = Utility.decryptAES(newItem.suid, key.substring(key.length() / 3 * 1) + '3');
    newItem.userName = Utility.decryptAES(newItem.userName, key.substring(key.length() / 4 * 3) + '4');
    newItem.lastGameName = Utility.decryptAES(newItem.lastGameName, key.substring(key.length() - 1) + '5');
    newItem.lastGamePkg = Utility.decryptAES(newItem.lastGamePkg, key.substring(key.length() - 1) + '6');
    newItem.userType = Utility.decryptAES(newItem.userType, key.substring(key.length() - 1) + '7');

    // A row without a decrypted name or suid is treated as invalid; the parse methods then delete
    // it by rowid.
    if (TextUtil.isEmpty(newItem.userName) || TextUtil.isEmpty(newItem.suid)) return null;

    return newItem;
  }

  /**
   * An empty string is returned when nothing is stored, and parseMoreAccounts turns that into an
   * empty list.
   */
  private String getMoreAccount(Context context)
  {
    SharedPreferences pref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
    return pref.getString(PREFER_DATA_MORE_ACCOUNT, "");
  }

  private void setMoreAccount(Context context, String list)
  {
    SharedPreferences pref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
    pref.edit().putString(PREFER_DATA_MORE_ACCOUNT, list).commit();
  }

  private String getFromPref(Context context, String key)
  {
    SharedPreferences pref = context.getSharedPreferences(PREFER_FILE_TEMP, Context.MODE_PRIVATE);
    return pref.getString(key, "");
  }

  private void saveToPref(Context context, String key, String value)
  {
    SharedPreferences pref = context.getSharedPreferences(PREFER_FILE_TEMP, Context.MODE_PRIVATE);
    pref.edit().putString(key, value).commit();
  }

  /**
   * Defaults to false, so a fresh install runs the copy in copyUsersToSDCardDirectory once.
   */
  private boolean getCopyAccountState(Context context)
  {
    SharedPreferences pref = context.getSharedPreferences(COPY_ACCOUNT, Context.MODE_PRIVATE);
    return pref.getBoolean(COPY_ACCOUNT, false);
  }

  private void saveCopyAccountState(Context context)
  {
    SharedPreferences pref = context.getSharedPreferences(COPY_ACCOUNT, Context.MODE_PRIVATE);
    pref.edit().putBoolean(COPY_ACCOUNT, true).commit();
  }
}
