/*
 * Keeps the app's signed-in user in static state and sends account, training, exam, settings,
 * question, message, article and choice requests through the Data layer. Each call is wrapped so
 * that exceptions are printed rather than thrown. init must be given a Context before any method
 * that reads or writes the "config_business" preferences or sends a broadcast, and setDeviceToken
 * must run before login for the token to reach the server. login stores the returned UserInfo in
 * mUserInfo and in preferences, and most later calls pass mUserInfo to Data; when such a call
 * fails with error code "10" while a user is held, the class logs out and posts an EventUser on
 * the default EventBus. Several fetch methods also cache their last successful result in static
 * fields that the matching *Local getters return without making a request.
 */
package com.app.eye_candy.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.eye_candy.data.Data;
import com.app.eye_candy.event.EventUser;
import com.app.eye_candy.model.ArticleInfo;
import com.app.eye_candy.model.BroadcastItem;
import com.app.eye_candy.model.Choice;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.MessageInfo;
import com.app.eye_candy.model.QuestionInfo;
import com.app.eye_candy.model.SettingAlert;
import com.app.eye_candy.model.SystemStatistics;
import com.app.eye_candy.model.TrainResult;
import com.app.eye_candy.model.TriedResult;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.MTool;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Business {
    // data field and method
    public final static String C_REGULAR_EXPRESSION_IP = "(2[5][0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\." +
            "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\." +
            "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\." +
            "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})";
    /**
     * Eleven digits: a leading 1, then one of 3 to 9, then nine more. isMobile applies it with
     * String.matches, which needs the whole string to fit, so "13000000000" passes and
     * "12000000000" fails at the second digit.
     */
    public final static String C_REGULAR_EXPRESSION_MOBILE = "[1][3456789]\\d{9}";
    /**
     * One or more ASCII digits with no sign or separator, so "007" passes and "-7" fails.
     */
    public final static String C_REGULAR_EXPRESSION_INTEGER = "^\\d+$";
    /**
     * Either a plain run of digits, or digits, a dot and digits. "3.14" and "3" pass, while "3."
     * and ".5" fail because both sides of the dot need at least one digit.
     */
    public final static String C_REGULAR_EXPRESSION_FLOAT = "(^\\d+$)|(^\\d+\\.\\d+$)";
    /**
     * Under a whole-string match the input must be a 0 followed by 10 or 11 digits, 11 or 12
     * characters in all.
     */
    public final static String C_REGULAR_EXPRESSION_PHONE = "^0(\\d{10,11})";
    public final static String C_REGULAR_EXPRESSION_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@" +
            "([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    /**
     * Either exactly 15 digits, or 17 digits followed by a digit or an upper- or lower-case X,
     * giving 18 characters.
     */
    public final static String C_REGULAR_EXPRESSION_PERSON_NUMBER = "(^\\d{15}$)|(^\\d{17}([0-9]|[xX])$)";

    /**
     * Application context supplied by init. Every preferences read or write and every broadcast
     * goes through it, so until init runs those methods fail inside their catch and fall back to
     * null, false or no effect.
     */
    private static Context mContext = null;

    /**
     * The signed-in user, or null when nobody is signed in; a user_id of -1 also counts as signed
     * out in isLogin. It is set by login, verityToken and modifyUserInfo, cleared by logout, and
     * passed to Data by most server calls.
     */
    private static UserInfo mUserInfo = null;
    /**
     * Stays null until setDeviceToken is called; login passes whatever value it holds at that
     * moment to Data.login.
     */
    private static String mDeviceToken = null;   // 手机设备标识

    /**
     * Must run before any method that touches preferences or sends a broadcast; a later call
     * replaces the context for all of them.
     */
    public static void init(Context context) {
        mContext = context;
    }

    public static void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    // user data field and method
    public static boolean isLogin() {
        // A user counts as signed in only when mUserInfo exists and its user_id is not -1. The
        // signed-out case is reached by throwing, so each false answer also prints a stack trace.
        boolean result = false;

        try {
            if ((mUserInfo == null) ||
                    (mUserInfo.getUser_id() == -1)) {
                throw new Exception("invalid user info");
            }
            result = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Hands out the result of mUserInfo.clone() rather than the held reference. With no user held,
     * the call on null throws, the catch prints it, and null is returned.
     */
    public static UserInfo getUserInfo() {
        UserInfo result = null;

        try {
            result = mUserInfo.clone();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Shared preferences file that holds both stored users, the launch pictures and the two
     * introduction flags.
     */
    public static final String C_CONFIG_FILE_NAME = "config_business";
    /**
     * Key for the user of the current session; logout overwrites it with an empty string.
     */
    public static final String C_CONFIG_FIELD_USER_INFO_LOGIN = "field_user_info_login";

    /**
     * Writes the user as JSON under the login key via MTool.Object2Json. A null user, or one whose
     * user_id is -1, leaves strData empty, so the key is overwritten with "" rather than removed;
     * loadUserInfoLogin later reads that as no stored user. commit writes synchronously on the
     * calling thread.
     */
    public static void saveUserInfoLogin(UserInfo userInfo) {
        try {
            String strData = "";

            if (userInfo == null) {
            }
            else if (userInfo.getUser_id() == -1) {
            }
            else {
                MResult<JSONObject> resultTool = MTool.Object2Json(userInfo, null);
                JSONObject jsonObject = resultTool.getData();
                strData = jsonObject.toString();
            }

            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(C_CONFIG_FIELD_USER_INFO_LOGIN, strData);
            editor.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back what saveUserInfoLogin wrote. A missing key (null default) or the empty string
     * written for a signed-out state throws "no data" and yields null; otherwise the JSON text is
     * parsed and turned into a UserInfo by MTool.JsonObject2Object. It does not set mUserInfo, so
     * restoring the session is left to the caller.
     */
    public static UserInfo loadUserInfoLogin() {
        UserInfo result = null;

        try {
            String strData = null;

            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            strData = sharedPreferences.getString(C_CONFIG_FIELD_USER_INFO_LOGIN, null);
            if ((strData == null) || (strData.isEmpty())) {
                throw new Exception("no data");
            }

            JSONObject jsonObject = new JSONObject(strData);
            MResult<UserInfo> resultTool = MTool.JsonObject2Object(jsonObject, UserInfo.class);
            result = resultTool.getData();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Key for the most recent user who signed in. Only login writes it, so unlike the login key it
     * keeps its value after logout.
     */
    public static final String C_CONFIG_FIELD_USER_INFO_LAST = "field_user_info_last";

    /**
     * Uses the same JSON encoding and the same empty-string rule as saveUserInfoLogin, but writes
     * under the last-user key.
     */
    public static void saveUserInfoLast(UserInfo userInfo) {
        try {
            String strData = "";

            if (userInfo == null) {
            }
            else if (userInfo.getUser_id() == -1) {
            }
            else {
                MResult<JSONObject> resultTool = MTool.Object2Json(userInfo, null);
                JSONObject jsonObject = resultTool.getData();
                strData = jsonObject.toString();
            }

            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(C_CONFIG_FIELD_USER_INFO_LAST, strData);
            editor.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of loadUserInfoLogin for the last-user key; returns null when nothing was saved or
     * the text fails to parse.
     */
    public static UserInfo loadUserInfoLast() {
        UserInfo result = null;

        try {
            String strData = null;

            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            strData = sharedPreferences.getString(C_CONFIG_FIELD_USER_INFO_LAST, null);
            if ((strData == null) || (strData.isEmpty())) {
                throw new Exception("no data");
            }

            JSONObject jsonObject = new JSONObject(strData);
            MResult<UserInfo> resultTool = MTool.JsonObject2Object(jsonObject, UserInfo.class);
            result = resultTool.getData();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // regular expression method
    public static boolean isMobile(String strData) {
        // Null or empty input is rejected before matching and, like a non-match, gives false. A
        // match needs the whole string to fit the mobile pattern.
        boolean result = false;

        try {
            if ((strData == null) || (strData.isEmpty())) {
                throw new Exception("param is invalid");
            }

            result = strData.matches(C_REGULAR_EXPRESSION_MOBILE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // service data communication method
    // register data method
    public static MResult<Void> sendVerityCode4Register(final String mobile) {
        // Starts from null, so if Data throws the caller receives null rather than an MResult and
        // must check for it. No session is involved in this call.
        MResult<Void> result = null;

        try {
            result = Data.sendVerityCode4Register(mobile);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static MResult<Void> register(final String userName, final String mobile, final String passwd,
                                         final String verityCode, final String area,
                                         final String address, final int tag) {
        // Passes all seven fields to Data unchanged, tag included. Like the verification-code
        // request, it returns null when Data throws.
        MResult<Void> result = null;

        try {
            result = Data.register(userName, mobile, passwd, verityCode, area, address, tag);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // login or logout method
    public static MResult<String> login(final String mobile, final String passwd) {
        // Starts from a fresh MResult, so a caller gets an object even if Data.login throws,
        // though then setResult is never reached. On success the server's UserInfo becomes
        // mUserInfo and is written under both the login and last-user keys. On failure the
        // server's error code and text are copied across and the session is left as it was. The
        // returned data slot is never filled.
        MResult<String> result = new MResult<>();

        try {
            MResult<UserInfo> dataResult = Data.login(mobile, passwd, mDeviceToken);

            boolean bValue = dataResult.getResult();
            if (bValue) {
                mUserInfo = dataResult.getData();
                // Both saves come after the assignment because they serialize the field just set.
                saveUserInfoLogin(mUserInfo);
                saveUserInfoLast(mUserInfo);
            }
            else {
                result.setErrorCode(dataResult.getErrorCode());
                result.setErrorDesc(dataResult.getErrorDesc());
            }

            result.setResult(bValue);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Clears the session in memory and, through saveUserInfoLogin(null), overwrites the stored
     * login with an empty string; the last-user entry is kept.
     */
    public static void logout() {
        try {
            mUserInfo = null;
            saveUserInfoLogin(mUserInfo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Data whether the given user is still accepted. A true answer needs both a successful
     * request and data equal to 1, so any other number gives false. A successful reply whose data
     * is null fails on unboxing in the comparison; the catch prints it, and mUserInfo keeps its
     * previous value.
     */
    public static boolean verityToken(final UserInfo userInfo) {
        boolean result = false;

        try {
            MResult<Integer> dataResult = Data.verityToken(userInfo);

            boolean bValue = dataResult.getResult();
            if (bValue) {
                Integer iValue = dataResult.getData();
                if (iValue == 1) {
                    result = true;
                }
                else {
                    result = false;
                }
            }

            // A token the server refused leaves no one logged in; a failed request keeps the user.
            mUserInfo = (bValue && !result) ? null : userInfo.clone();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // train data method
    public static MResult<Integer> sendTriedResult(TriedResult triedResult) {
        // Sends one TriedResult for the current user. If Data throws, the caller gets the MResult
        // created here instead of null.
        MResult<Integer> result = new MResult<>();

        try {
            result = Data.sendTriedResult(mUserInfo, triedResult);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                // Most server calls below share this check. The isLogin condition means the event
                // is posted at most once per session, because logout leaves later failures seeing
                // no user.
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    // Posting comes after logout, so any subscriber that checks isLogin already
                    // sees false.
                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * page and rowCount go to Data unchanged, so their range and base are whatever Data expects.
     */
    public static MResult<List<TriedResult>> getHistoryTriedResult(final int page, final int rowCount) {
        MResult<List<TriedResult>> result = new MResult<>();

        try {
            result = Data.getHistoryTriedResult(mUserInfo, page, rowCount);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same session-expiry handling as sendTriedResult, applied to one ExamResult.
     */
    public static MResult<Integer> sendExamResult(ExamResult examResult) {
        MResult<Integer> result = new MResult<>();

        try {
            result = Data.sendExamResult(mUserInfo, examResult);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Paged exam history for the current user. Nothing is cached, so each call makes a fresh
     * request.
     */
    public static MResult<List<ExamResult>> getHistoryExamResult(final int page, final int rowCount) {
        MResult<List<ExamResult>> result = new MResult<>();

        try {
            result = Data.getHistoryExamResult(mUserInfo, page, rowCount);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reports one training project number for the current user; the value is not range-checked
     * here.
     */
    public static MResult<Void> sendTrainResult(final int trainProject) {
        MResult<Void> result = new MResult<>();

        try {
            result = Data.sendTrainResult(mUserInfo, trainProject);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Page-based history query; the overload below selects by time instead.
     */
    public static MResult<List<TrainResult>> getHistoryTrainResult(final int page, final int rowCount) {
        MResult<List<TrainResult>> result = new MResult<>();

        try {
            result = Data.getHistoryTrainResult(mUserInfo, page, rowCount);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Time-window overload. startTime and endTime are passed as given, so their unit and whether
     * the bounds are inclusive depend on Data.
     */
    public static MResult<List<TrainResult>> getHistoryTrainResult(long startTime, long endTime) {
        MResult<List<TrainResult>> result = new MResult<>();

        try {
            result = Data.getHistoryTrainResult(mUserInfo, startTime, endTime);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // setting data method
    public static MResult<Void> sendSettingAlert(SettingAlert settingAlert) {
        // Saves the alert settings on the server only; nothing is stored locally.
        MResult<Void> result = new MResult<>();

        try {
            result = Data.sendSettingAlert(mUserInfo, settingAlert);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches the current user's alert settings on each call and keeps no local copy.
     */
    public static MResult<SettingAlert> getSettingAlert() {
        MResult<SettingAlert> result = new MResult<>();

        try {
            result = Data.getSettingAlert(mUserInfo);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // user info method
    public static MResult<Void> modifyUserInfo(UserInfo userInfo) {
        // Sends the edited user exactly as passed, not mUserInfo. On success a clone of it
        // replaces the session user and is written under the login key, while the last-user key
        // keeps the value written at login.
        MResult<Void> result = new MResult<>();

        try {
            result = Data.modifyUserInfo(userInfo);

            if (result.getResult() == true) {
                mUserInfo = userInfo.clone();
                saveUserInfoLogin(mUserInfo);
            }
            else {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // question method
    public static MResult<Void> sendQuestion(QuestionInfo questionInfo) {
        // Submits one QuestionInfo for the current user, with the shared session-expiry check.
        MResult<Void> result = new MResult<>();

        try {
            result = Data.sendQuestion(mUserInfo, questionInfo);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Calls Data.getQuestionInfos, whose name differs from this method's, with the page values
     * unchanged.
     */
    public static MResult<List<QuestionInfo>> getQuestions(final int page, final int rowCount) {
        MResult<List<QuestionInfo>> result = new MResult<>();

        try {
            result = Data.getQuestionInfos(mUserInfo, page, rowCount);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // article data method
    public static MResult<List<ArticleInfo>> getArticles(final String title, final String type,
                                                         final int page, final int rowCount) {
        // Article calls pass mUserInfo, which may be null when nobody is signed in, and skip the
        // error "10" check, so a rejected session here never logs the user out.
        MResult<List<ArticleInfo>> result = new MResult<>();

        try {
            result = Data.getArticles(mUserInfo, title, type, page, rowCount);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Looks up a single article by id, with no session-expiry handling, as in the list call.
     */
    public static MResult<ArticleInfo> getArticle(final String articleID) {
        MResult<ArticleInfo> result = new MResult<>();

        try {
            result = Data.getArticle(mUserInfo, articleID);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // message method
    public static MResult<List<MessageInfo>> getMessages(final int page, final int rowCount) {
        // Paged message list for the current user, with the shared error "10" handling.
        MResult<List<MessageInfo>> result = new MResult<>();

        try {
            result = Data.getMessages(mUserInfo, page, rowCount);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends the MessageInfo back as given; any list the caller holds is not touched here.
     */
    public static MResult<Void> updateMessage(final MessageInfo messageInfo) {
        MResult<Void> result = new MResult<>();

        try {
            result = Data.updateMessage(mUserInfo, messageInfo);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The unread count comes back in the data slot; no count is kept between calls.
     */
    public static MResult<Integer> getMessageCountUnread() {
        MResult<Integer> result = new MResult<>();

        try {
            result = Data.getMessageCountUnread(mUserInfo);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the detail for one message id as a String in the data slot.
     */
    public static MResult<String> getMessageDetail(final String messageID) {
        MResult<String> result = new MResult<>();

        try {
            result = Data.getMessageDetail(mUserInfo, messageID);
            if (result.getResult() == false) {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // upload file method
    public static MResult<String> uploadFile(final String filePath, final String fileName, final String fileType) {
        // On success the returned string is written into mUserInfo as the avatar, in memory only.
        // saveUserInfoLogin is not called, so the stored login copy keeps the old avatar until
        // another save. With no user held, setAvatar on null throws, and the caught exception
        // still leaves the successful result to be returned.
        MResult<String> result = new MResult<>();

        try {
            result = Data.uploadFile(mUserInfo, filePath, fileName, fileType);
            if (result.getResult() == true) {
                String strTemp = result.getData();
                mUserInfo.setAvatar(strTemp);
            }
            else {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Requests a verification code for a password reset. Like the other calls that need no
     * session, it returns null if Data throws.
     */
    public static MResult<Void> sendVerityCode4ResetPasswd(final String mobile) {
        MResult<Void> result = null;

        try {
            result = Data.sendVerityCode4ResetPasswd(mobile);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null if Data throws. With no user held, the success branch throws on mUserInfo, and
     * the caught exception still leaves the successful result to be returned.
     */
    public static MResult<Void> changePasswd(final String passwd) {
        MResult<Void> result = null;

        try {
            result = Data.changePasswd(mUserInfo, passwd);

            // 如果修改密码成功，则需要修改保存的用户信息
            if (result.getResult() == true) {
                mUserInfo.setPassword(passwd);
                saveUserInfoLogin(mUserInfo);
            }
            else {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Resets the password by mobile and verification code; it does not touch mUserInfo or any
     * stored user.
     */
    public static MResult<Void> resetPasswd(final String mobile, final String passwd, final String verityCode) {
        MResult<Void> result = null;

        try {
            result = Data.resetPasswd(mobile, passwd, verityCode);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null if Data throws. On success only the mobile field of the session user changes
     * and the login key is rewritten; the last-user key keeps the old number.
     */
    public static MResult<Void> changeMobile(final String mobile, final String verityCode) {
        MResult<Void> result = null;

        try {
            result = Data.changeMobile(mUserInfo, mobile, verityCode);

            // 如果修改手机成功，则需要修改保存的用户信息
            if (result.getResult() == true) {
                mUserInfo.setMobile(mobile);
                saveUserInfoLogin(mUserInfo);
            }
            else {
                String error = result.getErrorCode();
                if (("10".equals(error)) && (isLogin() == true)) {
                    logout();

                    EventUser user = new EventUser(7, null);
                    EventBus.getDefault().post(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Takes no user and returns Data's reply unchanged, or null when Data throws.
     */
    public static MResult<Void> verityServer() {
        MResult<Void> result = null;

        try {
            result = Data.verityServer();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // exit app
    public static void exitApp() {
        // Broadcasts the action "base_activity_action_exit_app" to any receiver registered for it.
        // Without init, the null context throws and nothing is sent.
        try {
            Intent intent = new Intent();
            intent.setAction("base_activity_action_exit_app");
            mContext.sendBroadcast(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the context explicitly before broadcasting "service.action.blue.filter"; the Intent
     * carries only the action, with no extras.
     */
    public static void setBlueFilter() {
        try {
            if (mContext == null) {
                throw new Exception("context is invalid");
            }

            Intent intent = new Intent();
            intent.setAction("service.action.blue.filter");
            mContext.sendBroadcast(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts the alert action with no extras. Unlike setBlueFilter, it relies on the catch
     * when the context is missing.
     */
    public static void setAlert() {
        try {
            Intent intent = new Intent();
            intent.setAction("service.action.alert");
            mContext.sendBroadcast(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unwraps the MResult: the URL string on success, null on a failed request or an exception, so
     * callers cannot tell those two cases apart.
     */
    public static String getIntroductionUrl() {
        String result = null;

        try {
            MResult<String> resultData = Data.getIntroductionUrl();
            if (resultData.getResult() == true) {
                result = resultData.getData();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Last successful system statistics, null until getSystemStatistics first succeeds; a failed
     * fetch keeps the previous value.
     */
    private static SystemStatistics mSystemStatistics = null;

    public static SystemStatistics getSystemStatisticsLocal() {
        return mSystemStatistics;
    }

    /**
     * Fetches without any user and refreshes the cache only on success; the full MResult, failures
     * included, goes back to the caller.
     */
    public static MResult<SystemStatistics> getSystemStatistics() {
        MResult<SystemStatistics> result = new MResult<>();

        try {
            result = Data.getSystemStatistics();
            if (result.getResult() == true) {
                mSystemStatistics = result.getData();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Last successful choice-exam list. Both getters return this same reference rather than a new
     * list.
     */
    private static List<Integer> mListChoiceExam = null;

    /**
     * Unlike getSystemStatistics, this unwraps to the list itself. A failure and an exception both
     * come back as null, while the cache keeps its old list.
     */
    public static List<Integer> getChoiceExam() {
        List<Integer> result = null;

        try {
            MResult<List<Integer>> resultData = Data.getChoiceExam();
            if (resultData.getResult() == true) {
                mListChoiceExam = resultData.getData();
                result = mListChoiceExam;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static List<Integer> getChoiceExamLocal() {
        return mListChoiceExam;
    }

    /**
     * Broadcast lists per type, created on the first successful getBroadcastInfo. Each success
     * replaces the list for its own type only.
     */
    private static Map<Integer, List<BroadcastItem>> mMapBroadcast = null;

    /**
     * Cache lookup with no request. It returns null when the type was never fetched, and also
     * before any fetch, when reading the null map throws and is caught.
     */
    public static List<BroadcastItem> getBroadcastInfoLocal(int type) {
        List<BroadcastItem> result = null;

        try {
            result = mMapBroadcast.get(type);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches one type. For example, a successful getBroadcastInfo(2) stores the list under key 2,
     * after which getBroadcastInfoLocal(2) returns that same list while other keys are untouched.
     * A failure leaves the map as it was and returns null.
     */
    public static List<BroadcastItem> getBroadcastInfo(int type) {
        List<BroadcastItem> result = null;

        try {
            MResult<List<BroadcastItem>> resultData = Data.getBroadcastInfo(type);
            if (resultData.getResult() == true) {
                List<BroadcastItem> listData = resultData.getData();

                // Created lazily, so no map exists until a broadcast fetch succeeds.
                if (mMapBroadcast == null) {
                    mMapBroadcast = new HashMap<>();
                }
                mMapBroadcast.put(type, listData);

                result = listData;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Per-user statistics cache. It has the same SystemStatistics type as the system-wide one but
     * is filled by getUserStatistics.
     */
    private static SystemStatistics mUserStatistics = null;

    public static SystemStatistics getUserStatisticsLocal() {
        return mUserStatistics;
    }

    /**
     * Passes mUserInfo but has no error "10" check, so a rejected session here does not log the
     * user out.
     */
    public static MResult<SystemStatistics> getUserStatistics() {
        MResult<SystemStatistics> result = new MResult<>();

        try {
            result = Data.getUserStatistics(mUserInfo);
            if (result.getResult() == true) {
                mUserStatistics = result.getData();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Boolean flag key in the same preferences file; only true is ever written under it.
     */
    public static final String C_CONFIG_FIELD_VISUAL_VISION_INTRODUCE = "field_visual_vision_introduce";

    /**
     * Marks the introduction as seen; no method here resets it to false.
     */
    public static void saveVisualVisionIntroduce() {
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(C_CONFIG_FIELD_VISUAL_VISION_INTRODUCE, true);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to false when the key was never written or the context is missing, so a first run
     * reads false.
     */
    public static boolean loadVisualVisionIntroduce() {
        boolean result = false;

        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            result = sharedPreferences.getBoolean(C_CONFIG_FIELD_VISUAL_VISION_INTRODUCE, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A second one-way flag, kept separate from the visual-vision flag so each introduction is
     * tracked on its own.
     */
    public static final String C_CONFIG_FIELD_CONTRAST_INTRODUCE = "field_contrast_introduce";

    /**
     * Writes true under the contrast key with a synchronous commit.
     */
    public static void saveContrastIntroduce() {
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(C_CONFIG_FIELD_CONTRAST_INTRODUCE, true);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the contrast flag, which is false by default or after any exception.
     */
    public static boolean loadContrastIntroduce() {
        boolean result = false;

        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            result = sharedPreferences.getBoolean(C_CONFIG_FIELD_CONTRAST_INTRODUCE, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Article type names from the last successful getArtileType call.
     */
    private static List<String> mListArticleType = null;

    /**
     * Refreshes the type cache on success and returns it; a failure returns null and keeps the old
     * cache.
     */
    public static List<String> getArtileType() {
        List<String> result = null;

        try {
            MResult<List<String>> resultData = Data.getArticleType();
            if (resultData.getResult() == true) {
                mListArticleType = resultData.getData();
                result = mListArticleType;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Makes no request; returns null until getArtileType has succeeded once.
     */
    public static List<String> getArtileTypeLocal() {
        return mListArticleType;
    }

    /**
     * Key for the launch pictures, stored as a JSON array of BroadcastItem.
     */
    public static final String C_CONFIG_FIELD_LAUNCH_PIC = "field_launch_pic";

    /**
     * Serializes the list with MTool.List2Json and overwrites the stored array in full, so saving
     * a shorter list drops the old extra items.
     */
    public static void saveLaunchPic(List<BroadcastItem> listData) {
        try {
            MResult<JSONArray> resultTool = MTool.List2Json(listData, null);
            JSONArray jsonObject = resultTool.getData();
            String strData = jsonObject.toString();

            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(C_CONFIG_FIELD_LAUNCH_PIC, strData);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored array back into BroadcastItem objects. A missing or empty entry, or text
     * that fails to parse, returns null.
     */
    public static List<BroadcastItem> loadLaunchPic() {
        List<BroadcastItem> result = null;

        try {
            String strData = null;

            SharedPreferences sharedPreferences = mContext.getSharedPreferences(C_CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE);
            strData = sharedPreferences.getString(C_CONFIG_FIELD_LAUNCH_PIC, null);
            if ((strData == null) || (strData.isEmpty())) {
                throw new Exception("no data");
            }

            JSONArray jsonObject = new JSONArray(strData);
            MResult<List<BroadcastItem>> resultTool = MTool.JsonArray2ListObject(jsonObject,
                    BroadcastItem.class);
            result = resultTool.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Choice type names from the last successful getChoiceType call.
     */
    private static List<String> mListChoiceType = null;

    /**
     * Same refresh-on-success pattern as getArtileType, applied to choice types.
     */
    public static List<String> getChoiceType() {
        List<String> result = null;

        try {
            MResult<List<String>> resultData = Data.getChoiceType();
            if (resultData.getResult() == true) {
                mListChoiceType = resultData.getData();
                result = mListChoiceType;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static List<String> getChoiceTypeLocal() {
        return mListChoiceType;
    }

    /**
     * This overload takes a title but no type and lists Choice items via Data.getChoices rather
     * than articles. Overloading picks it by its three parameters, so a call with four arguments
     * reaches the ArticleInfo version.
     */
    public static MResult<List<Choice>> getArticles(final String title, final int page, final int rowCount) {
        MResult<List<Choice>> result = new MResult<>();

        try {
            result = Data.getChoices(mUserInfo, title, page, rowCount);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches a single Choice by id, passing mUserInfo without the error "10" check.
     */
    public static MResult<Choice> getChoice(final String id) {
        MResult<Choice> result = new MResult<>();

        try {
            result = Data.getChoice(mUserInfo, id);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
