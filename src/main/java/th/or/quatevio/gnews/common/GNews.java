/*
 * Holds app-wide state in one lazily created singleton. Some of it lives only in memory: three UI
 * flags, the current user and the Firebase token, all lost when the process ends. The rest is
 * small settings kept in SharedPreferences, each in its own preferences file under a single key
 * and read back with a fixed default. CustomInterceptor and LoggingInterceptor read
 * getCurrentUser() and getFirebaseToken() on every request.
 */
package th.or.quatevio.gnews.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.Calendar;

import th.or.quatevio.gnews.model.User;

public class GNews {

    public final static String KEY_ANONYMOUS="aN0nyM0us";

    /**
     * These flags are kept only in memory, start false in each new process, and are never saved
     * here.
     */
    private boolean haveAlertInternetLoss;
    private boolean haveCeremonyTab;
    private boolean haveFollowChange;
    private static GNews instance;
    /**
     * Stays null until setFirebaseToken is called. The interceptors send it as the member token
     * header whenever a user is set.
     */
    private String firebaseToken=null;

    /**
     * A null user means no one is signed in, and both interceptors then send only the app secret
     * header.
     */
    private User user;

    public static GNews getInstance() {
        if(instance==null) instance=new GNews();
        return instance;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public boolean isHaveAlertInternetLoss() {
        return haveAlertInternetLoss;
    }

    public void setHaveAlertInternetLoss(boolean haveAlertInternetLoss) {
        this.haveAlertInternetLoss = haveAlertInternetLoss;
    }

    public boolean isHaveCeremonyTab() {
        return haveCeremonyTab;
    }

    public void setHaveCeremonyTab(boolean haveCeremonyTab) {
        this.haveCeremonyTab = haveCeremonyTab;
    }

    public boolean isHaveFollowChange() {
        return haveFollowChange;
    }

    public void setHaveFollowChange(boolean haveFollowChange) {
        this.haveFollowChange = haveFollowChange;
    }

    public User getCurrentUser() {
        return user;
    }

    public void setCurrentUser(User user) {
        this.user = user;
    }

    /**
     * commit() blocks the calling thread until the write finishes, and its boolean result is not
     * checked. Every setter below follows the same pattern.
     */
    public void saveUserNameAnonymous(Context context,String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_NAME_ANM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UNAME_ANM", name);
        editor.commit();
    }

    /**
     * Returns null when no name has been saved yet.
     */
    public String getUserNameAnonymous(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_NAME_ANM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UNAME_ANM", null);
    }


    // Builds an anonymous user name from the device id and current time
    public String createUserName(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The id and the millisecond time are joined with no separator: id "a1" at time 42 gives
        // "unknown_a142". If ANDROID_ID comes back null, Java string concatenation inserts the
        // text "null".
        return "unknown_"+androidId+Calendar.getInstance().getTimeInMillis();
    }

    // SAVE ID Anonymous
    public void saveIdAnonymous(Context context,String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_ID_ANM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ID_ANM", id);
        editor.commit();
    }

    /**
     * Returns null until saveIdAnonymous has stored a value.
     */
    public String getIdAnonymous(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_ID_ANM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("ID_ANM", null);
    }

    public void saveUserNameEmail(Context context,String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_NAME_EMAIL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UNAME_EMAIL", name);
        editor.commit();
    }
    public String getUserNameEmail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_NAME_EMAIL", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UNAME_EMAIL", null);
    }

    // Kept for the next log-in; res/xml/backup_rules.xml keeps this file out of backups.
    public void saveUserPW(Context context,String pw) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_PW", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UNAME_PW", pw);
        editor.commit();
    }
    public String getUserPW(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_PW", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UNAME_PW", null);
    }

    /**
     * getLastMemID returns null until this has been called at least once.
     */
    public void saveLastMemID(Context context,String memID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_ID_MEM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ID_MEM", memID);
        editor.commit();
    }
    public String getLastMemID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_ID_MEM", Context.MODE_PRIVATE);
        return sharedPreferences.getString("ID_MEM", null);
    }

    public void setSoundNotificationOFF(Context context,boolean offSoundNoti) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_OFF_SOUND", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("OFF_SOUND", offSoundNoti);
        editor.commit();
    }
    /**
     * Defaults to false, so notification sound counts as on until it is explicitly switched off.
     */
    public boolean getSoundNotificationOFF(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_OFF_SOUND", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("OFF_SOUND", false);
    }

    public void setHaveNewNotification(Context context,boolean haveNew) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_NEW_NOTI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("NEW_NOTI", haveNew);
        editor.commit();
    }
    /**
     * Defaults to true, so before setHaveNewNotification is ever called, a fresh install reports
     * that new notifications exist.
     */
    public boolean haveNewNotification(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_NEW_NOTI", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("NEW_NOTI", true);
    }

    public void setLastIDNotiHistory(Context context,String notiID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_NOTI_ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NOTI_ID", notiID);
        editor.commit();
    }
    /**
     * Returns null until setLastIDNotiHistory has stored an id.
     */
    public String getLastIDNotiHistory(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_USER_NOTI_ID", Context.MODE_PRIVATE);
        return sharedPreferences.getString("NOTI_ID", null);
    }

}
